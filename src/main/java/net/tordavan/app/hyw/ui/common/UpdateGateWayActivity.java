/*
 * Shows the installed and latest firmware versions of the gateway passed in the "hardware" extra
 * and lets the user start an upgrade. One button serves two roles, chosen by isUpdate: it queries
 * the version over the API, or it sends the upgrade command over the device socket. refresh sets
 * isUpdate by comparing the two version strings from the getHardwareVersion reply. onSuccess
 * reports upgrade progress from the socket, and after a restart reply it queries the version
 * again.
 */
package net.tordavan.app.hyw.ui.common;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.api.command.ResultObj;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpHaradWareVersion;
import net.tordavan.app.hyw.bean.DpHardWare;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.FDDataUtils;
import net.tordavan.app.hyw.widget.DpTopbarView;

public class UpdateGateWayActivity extends BaseActivity {

	DpHardWare mDpHardWare;
	TextView cur_version, tip, new_version;
	Button update;
	/**
	 * False means the button re-queries the version; true, set only by refresh when the new code
	 * is higher, means it starts the upgrade.
	 */
	boolean isUpdate;
	DpTopbarView topbar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_gate_way);
		// The gateway from the "hardware" extra; its hardware number keys every API call and
		// socket check below.
		mDpHardWare = (DpHardWare) getIntent().getSerializableExtra("hardware");
		
		topbar = (DpTopbarView) findViewById(R.id.topbar);
		topbar.setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this))
		.setTitle(R.string.update_gateway).setLeft(R.string.back);
		
		cur_version = (TextView) findViewById(R.id.cur_version);
		tip = (TextView) findViewById(R.id.tip);
		new_version = (TextView) findViewById(R.id.new_version);
		update = (Button) findViewById(R.id.update);
		update.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(isUpdate){
					ac.deviceControl.upDateGateWay(mDpHardWare.getHardware_no());
					// The button stays disabled until a "fail" upgrade result or the next refresh
					// turns it back on.
					update.setEnabled(false);
					ViewHelper.setAlpha(update, 0.5f);
				}else{
					showControlTipDlg();
					ac.api.getHardwareVersion(mDpHardWare.getHardware_no(), UpdateGateWayActivity.this);
				}	
			}
		});
		init();
		registerSocketBroadCast();
		// Wait dialog closed by onApiSuccess when the version reply arrives.
		showControlTipDlg();
		ac.api.getHardwareVersion(mDpHardWare.getHardware_no(), UpdateGateWayActivity.this);
		Log.i("kkk", "网关的设备号==="+mDpHardWare.getHardware_no());
	}
	
	@Override
	protected void onSuccess(ResultObj mResultObj) {
		super.onSuccess(mResultObj);
		// Upgrade status from the socket: "upgrading" and "ok" only toast, while "fail" also
		// re-enables the button.
		if (ac.resultUtil.checkOneResultForGateway(mResultObj,
				mDpHardWare.getHardware_no(), "upgrad")) {
			if ("upgrading".equals(ac.resultUtil.getFirst())) {
				DpUIHelper.t(_activity, getString(R.string.tip_updateing));
			} else if ("ok".equals(ac.resultUtil.getFirst())) {
				DpUIHelper.t(_activity, getString(R.string.tip_success));
			}else if ("fail".equals(ac.resultUtil.getFirst())) {
				DpUIHelper.t(_activity, getString(R.string.tip_fail));
				ViewHelper.setAlpha(update, 1);
				update.setEnabled(true);
			}
		} else if (ac.resultUtil.checkOneResultForGateway(mResultObj,
				mDpHardWare.getHardware_no(), "reply") && "ok".equals(ac.resultUtil.getFirst())) {
			// An "ok" reply means the gateway restarted, so the version is fetched again to
			// refresh the display.
			DpUIHelper.t(_activity, getString(R.string.tip_restart));
			ac.api.getHardwareVersion(mDpHardWare.getHardware_no(), UpdateGateWayActivity.this);
		}
	}
	
	@Override
	public void onApiSuccess(DpResult res, String tag) {
		super.onApiSuccess(res, tag);
		// hideControlTipDlg runs before the OK check so the wait dialog closes on failure too.
		if ("getHardwareVersion".equals(tag)) {
			hideControlTipDlg();
			if (res.isOK()) {
				DpHaradWareVersion mDpHaradWareVersion = (DpHaradWareVersion) res;
				refresh(mDpHaradWareVersion.getContent().getOld_version(), mDpHaradWareVersion.getContent().getVersion());
			} else {
				ac.handleErrorCode(_activity, res.error_code);
			}
		}
	}
	
	public void init() {
		isUpdate = false;
		update.setText(getResources().getString(R.string.query_update));
	}
	
	public void refresh(String curStr, String newStr) {
		// Version strings containing either marker are treated as an old gateway: both versions
		// are shown but the button stays disabled.
		if(curStr.contains("joyrill") || curStr.contains("TailiXU")){
			update.setEnabled(false);
			ViewHelper.setAlpha(update, 0.5f);
			cur_version.setText(curStr);
			tip.setText(getResources().getString(R.string.query_new_version));
			new_version.setVisibility(View.VISIBLE);
			new_version.setText(newStr);
			DpUIHelper.t(_activity, getString(R.string.tip_old_gateway));
			return;
		}
		cur_version.setText(curStr);
		// Compares the last four characters of each string; both strings need at least four
		// characters, or substring throws. If they end in "0105" and "0107" and convert to 105 and
		// 107, isUpdate becomes true.
		int curCode = FDDataUtils
				.getInteger(curStr.substring(curStr.length() - 4, curStr.length()));
		int newCode = FDDataUtils
				.getInteger(newStr.substring(newStr.length() - 4, newStr.length()));
		// Equal codes count as up to date.
		if (newCode > curCode) {
			isUpdate = true;
		} else {
			isUpdate = false;
		}
		Log.i("kkk", "curStr=="+curStr);
		Log.i("kkk", "curCode=="+curCode);
		Log.i("kkk", "newCode=="+newCode);
		if(isUpdate) {
			tip.setText(getResources().getString(R.string.query_new_version));
			new_version.setVisibility(View.VISIBLE);
			new_version.setText(newStr);
			update.setText(getResources().getString(R.string.right_now_update));
		}else {
			tip.setText(getResources().getString(R.string.is_new_version));
			new_version.setVisibility(View.GONE);
			update.setText(getResources().getString(R.string.query_update));
		}
		// Re-enables the button disabled by a started upgrade or by the old-gateway branch of an
		// earlier reply.
		ViewHelper.setAlpha(update, 1);
		update.setEnabled(true);
	}

}
