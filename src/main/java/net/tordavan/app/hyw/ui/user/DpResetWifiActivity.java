/*
 * Lets the user send new Wi-Fi credentials to a device and waits for the device to confirm them.
 * The SSID field is filled from the phone's current Wi-Fi connection and refilled by WifiReceiver
 * whenever connectivity changes. On submit, connect() logs in to the device socket with its
 * hardware number, starts one of two esptouch tasks depending on isNew, and arms a 60-second
 * timeout through time(). The outcome arrives in onSuccess as a "reply" result; an "ok" before the
 * timeout writes the SSID and password into the hardware bean and returns it as RESULT_OK. The
 * flags isModifying and isTimeOut are shared by submit, the timeout runnable and the reply
 * handler.
 */
package net.tordavan.app.hyw.ui.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.espressif.iot.esptouch.EsptouchAsyncTask;
import com.espressif.iot.esptouch_v2_0.EsptouchAsyncTask_V2_0;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.api.command.ResultObj;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpHardWare;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.FDDataUtils;
import net.tordavan.app.hyw.widget.DpTopbarView;

public class DpResetWifiActivity extends BaseActivity {

	private DpTopbarView topbar;

	private EditText ssid_et;
	private ImageView moreWifi_iv;

	private EditText pwd_et;

	private CheckBox togglePwdVisible_cb;
	/**
	 * Runs when isNew is true; moldEsptouchAsyncTask (V2_0) runs otherwise, and the reply handler
	 * and onDestroy stop whichever one is non-null.
	 */
	EsptouchAsyncTask mEsptouchAsyncTask;

	private Handler handler;
	private Runnable runnable;

	/**
	 * Set only by the timeout runnable and reset by time(); a later "ok" reply is still reported
	 * as a failure while this is true.
	 */
	boolean isTimeOut = false;
	/**
	 * Guards onSubmit against a second attempt while one is running; cleared on a validation
	 * error, on timeout and on every reply.
	 */
	boolean isModifying = false;

	DpHardWare mDpHardWare;

	WifiReceiver mWifiReceiver = new WifiReceiver();

	/**
	 * Rewrites the SSID field on each connectivity change, replacing anything the user typed.
	 */
	class WifiReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			if (TextUtils.equals(intent.getAction(), CONNECTIVITY_CHANGE_ACTION)) {
				ssid_et.setText(getssid());
			}
		}
	}

	int t;
	ListView wifiList;
	LinearLayout wifiList_ll;

	EsptouchAsyncTask_V2_0 moldEsptouchAsyncTask;
	boolean isNew = false;

	public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_activity_reset_wifi);
		initView();
		registerSocketBroadCast();
	}

	private void initView() {
		// Bean passed in under the "hardware" key; on success it is updated and returned under the
		// same key.
		mDpHardWare = (DpHardWare) getIntent().getSerializableExtra("hardware");

		topbar = (DpTopbarView) findViewById(R.id.topbar);

		topbar.setTitle(mDpHardWare.getTitle()).setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this));

		ssid_et = (EditText) findViewById(R.id.ssid);

		moreWifi_iv = (ImageView) findViewById(R.id.moreWifi);
		moreWifi_iv.setOnClickListener(moreWifiClickListener);

		pwd_et = (EditText) findViewById(R.id.pwd);

		togglePwdVisible_cb = (CheckBox) findViewById(R.id.togglePwdVisible);
		togglePwdVisible_cb.setOnCheckedChangeListener(onPwdVisibleCheckedChangeListener);

		// hardware numbers starting with '0' use the newer esptouch protocol
		if (mDpHardWare != null && mDpHardWare.getHardware_no().length() > 0) {
			// Example: hardware number "0A12" starts with '0', so isNew is true and
			// EsptouchAsyncTask is used; "1A12" selects EsptouchAsyncTask_V2_0.
			isNew = "0".equals("" + mDpHardWare.getHardware_no().charAt(0));
		}

		ssid_et.setText(getssid());

		wifiList_ll = (LinearLayout) findViewById(R.id.wifiList_ll);

		wifiList = (ListView) findViewById(R.id.wifiList);

		registerDateTransReceiver();

	}

	//注册广播
	private void registerDateTransReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(CONNECTIVITY_CHANGE_ACTION);
		// The receiver registered here is unregistered in onDestroy, so the two calls must stay
		// paired.
		filter.setPriority(1000);
		registerReceiver(mWifiReceiver, filter);
	}

	/**
	 * Returns "" when Wi-Fi is not enabled, when there is no connection info or when the SSID is
	 * "<unknown ssid>". Android reports names in quotes, so "\"Home\"" becomes "Home".
	 */
	private String getssid() {
		WifiManager wifiMgr = (WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		int wifiState = wifiMgr.getWifiState();
		String s = "";
		if (WifiManager.WIFI_STATE_ENABLED == wifiState) {
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			s = wifiInfo != null ? wifiInfo.getSSID() : "";
			if ("<unknown ssid>".equals(s)) {
				s = "";
			}
			s = s.replaceAll("\"", "");

		}
		return s;
	}

	private CompoundButton.OnCheckedChangeListener onPwdVisibleCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			String pwd = pwd_et.getText().toString().trim();

			// Checked shows the password as plain text. Changing the transformation method moves
			// the cursor, so the selection is set again afterwards.
			if (isChecked) {
				pwd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				pwd_et.setSelection(pwd.length());
			} else {
				pwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			pwd_et.setSelection(pwd.length());
		}
	};

	/**
	 * Checks the SSID first, then the password. For example, SSID "Home" with an empty password
	 * shows "pwd" plus the can_not_empty text and clears isModifying so the user can retry.
	 */
	public void onSubmit(View view) {
		if (!isModifying) {
			isModifying = true;
			String pwd = pwd_et.getText().toString().trim();
			String ssid = ssid_et.getText().toString().trim();
			if (TextUtils.isEmpty(ssid)) {
				isModifying = false;
				DpUIHelper.t(_activity, "ssid" + getString(R.string.can_not_empty));
			} else if (TextUtils.isEmpty(pwd)) {
				isModifying = false;
				DpUIHelper.t(_activity, "pwd" + getString(R.string.can_not_empty));
			} else {

				// The loading dialog stays up until a reply arrives or the timeout fires; both
				// paths hide it.
				showLoadingDlg();
				connect(ssid, pwd);
			}
		}
	}

	/**
	 * Arms or re-arms the 60-second failure timeout. The runnable is created once and reused, and
	 * removeCallbacks before postDelayed keeps at most one timeout pending.
	 */
	private void time() {
		isTimeOut = false;
		t = 0;

		if (handler == null) {
			handler = new Handler();
		}
		if (runnable == null) {
			runnable = new Runnable() {
				@Override
				public void run() {
					isTimeOut = true;
					isModifying = false;
					DpUIHelper.t(_activity, getString(R.string.modify_fail));
					hideLoadingDlg();
					// After a timeout, deviceControl is asked to connect the socket again.
					ac.deviceControl.socketConnect();
					handler.removeCallbacks(runnable);
				}

			};
		}
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 60000);
	}

	@Override
	protected void onSuccess(ResultObj mResultObj) {
		super.onSuccess(mResultObj);
		if (ac.resultUtil.checkOneResult(mResultObj, "login")) {
			if ("ok".equals(ac.resultUtil.getFirst())) {
				System.out.println("登录成功");
			} else {
				System.out.println("登录失败");
			}
		} else if (ac.resultUtil.checkOneResult(mResultObj, "reply")) {

			// Any reply cancels the timeout and stops both esptouch tasks before the result is
			// checked.
			if (handler != null)
				handler.removeCallbacks(runnable);
			if (mEsptouchAsyncTask != null) {
				mEsptouchAsyncTask.stop();
			}
			if (moldEsptouchAsyncTask != null) {
				moldEsptouchAsyncTask.stop();
			}
			if ("ok".equals(ac.resultUtil.getFirst())) {
				isModifying = false;
				hideLoadingDlg();
				if (isTimeOut) {
					System.out.println("连接失败");
					DpUIHelper.t(_activity, getString(R.string.modify_fail));
				} else {
					// The credentials saved are read from the fields when the reply arrives,
					// trimmed the same way as in onSubmit.
					mDpHardWare.setWifi_account(ssid_et.getText().toString().trim());
					mDpHardWare.setWifi_password(pwd_et.getText().toString().trim());
					System.out.println("连接成功");
					DpUIHelper.t(_activity, getString(R.string.modify_device_success));
					Intent intent = new Intent();
					intent.putExtra("hardware", mDpHardWare);
					setResult(RESULT_OK, intent);
					finish();
				}
			} else {
				isModifying = false;
				hideLoadingDlg();
				System.out.println("连接失败");
				DpUIHelper.t(_activity, getString(R.string.modify_fail));
			}
		} else if (ac.resultUtil.checkOneResult(mResultObj, "dowdat")) {
			//分包发送
			int count = FDDataUtils.getInteger(mResultObj.getPacketCount());
			int no = FDDataUtils.getInteger(mResultObj.getPacketNo());
			System.out.println("count:::::::" + count + "no" + no);
		}
	}


	/**
	 * Order matters: the socket login with the hardware number comes before the broadcast task
	 * starts, and the timeout is armed last.
	 */
	private void connect(String ssid, String pwd) {
		System.out.println("mDpHardWare.getHardware_no()::::::::" + mDpHardWare.getHardware_no() + "ssid::::::" + ssid);

		ac.deviceControl.socketLogin(mDpHardWare.getHardware_no());

		if (isNew) {
			mEsptouchAsyncTask = new EsptouchAsyncTask(this);
			mEsptouchAsyncTask.execute(ssid, pwd);
		} else {
			moldEsptouchAsyncTask = new EsptouchAsyncTask_V2_0(this);
			moldEsptouchAsyncTask.execute(ssid, pwd);
		}
		time();
	}

	private void reConnect(String ssid, String pwd) {
		System.out.println("mDpHardWare.getHardware_no()::::::::" + mDpHardWare.getHardware_no() + "ssid::::::" + ssid);
		if (isNew) {
			mEsptouchAsyncTask.execute(ssid, pwd);
		} else {
			moldEsptouchAsyncTask.execute(ssid, pwd);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWifiReceiver != null) {
			unregisterReceiver(mWifiReceiver);
		}

		if (handler != null && runnable != null) {
			handler.removeCallbacks(runnable);
		}

		if (mEsptouchAsyncTask != null) {
			mEsptouchAsyncTask.stop();
		}

		if (moldEsptouchAsyncTask != null) {
			moldEsptouchAsyncTask.stop();
		}
	}

	private View.OnClickListener moreWifiClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

}
