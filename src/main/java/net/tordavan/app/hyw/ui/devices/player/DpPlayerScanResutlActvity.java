/*
 * Shows the result of a scanned player code and lets the user register that player as equipment.
 * init() checks the scanned text and, when it is accepted, calls deviceControl.addPlayer. Socket
 * replies then arrive in onSuccess, which shows or hides the bind view and may mark the player as
 * already bound. The add button calls addDevice(), whose API reply lands in onApiSuccess; that
 * method opens the edit screen and later calls toplayer. isEnable and hasBind are set along these
 * paths and decide what the add button does.
 */
package net.tordavan.app.hyw.ui.devices.player;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.FileNotFoundException;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.api.command.ResultObj;
import net.tordavan.app.hyw.base.BaseFragmentActivity;
import net.tordavan.app.hyw.bean.DpAddEquipmentResult;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.hyw.ui.main.DpMain;
import net.tordavan.app.hyw.utils.DpUIHelper;

public class DpPlayerScanResutlActvity extends BaseFragmentActivity implements
		View.OnClickListener {
	private Button back, add;
	private TextView result, bind;
	String device_no = "";
	String type = "";
	String otherType = "";
	String equipment_no = "";
	/**
	 * True only when init() accepted the scanned code; while false, the add button gives a tip and
	 * never calls addDevice().
	 */
	boolean isEnable = false;
	/**
	 * Set when a socket reply or the server says the player is already bound; once true, add no
	 * longer calls addDevice().
	 */
	boolean hasBind = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dpplayer_sacnresult);
		// The receiver must be in place before init() asks the player, or its reply can be lost.
		registerSocketBroadCast();
		init();
	}

	private void init() {
		back = (Button) findViewById(R.id.finish);
		add = (Button) findViewById(R.id.btn_add);
		result = (TextView) findViewById(R.id.scan_result);
		bind = (TextView) findViewById(R.id.bind);
		bind.setOnClickListener(this);
		back.setOnClickListener(this);
		add.setOnClickListener(this);
		// The intent must carry a "result" extra, or the split below throws.
		device_no = getIntent().getStringExtra("result");
		String[] split = device_no.split("_");
		// A code equal to ac.xid is accepted as it is only when ac.is_host() is true, and the
		// whole code becomes otherType.
		if (device_no.equals(ac.xid) && ac.is_host()) {
			isEnable = true;
			otherType = device_no;
			ac.deviceControl.addPlayer(device_no);
		} else {
			// Any other code must split into exactly two parts on "_". For example, "JOYRILL_ABC"
			// gives otherType "ABC". "A_B_C" gives three parts, and "JOYRILL_" gives one because
			// split drops trailing empty strings, so both are rejected.
			if (split.length == 2) {
				if (split[0].equals("JOYRILL")) {
					isEnable = true;
					otherType = split[1];
					ac.deviceControl.addPlayer(otherType);
				} else {
					isEnable = false;
					DpUIHelper.t(this, getString(R.string.player_tip2));
					bind.setVisibility(View.GONE);
				}
			} else {
				isEnable = false;
				DpUIHelper.t(this, getString(R.string.player_tip2));
				bind.setVisibility(View.GONE);
			}
		}

		// These extras go unchanged into addEquipment and the saved DpEquipment, whatever the scan
		// check decided.
		type = getIntent().getStringExtra("type");
		equipment_no = getIntent().getStringExtra("equipment_no");
		Log.i("kkk", "type2=" + type + "equipment_no2=" + equipment_no
				+ "otherType2=" + otherType);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finish:
			finish();
			break;
		case R.id.btn_add:
			if (isEnable) {
				if (!hasBind) {
					addDevice();
				} else {
					DpUIHelper.t(this, getString(R.string.player_tip3));
				}
			} else {
				DpUIHelper.t(this, getString(R.string.player_tip4));
				bind.setVisibility(View.GONE);
			}
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	private void addDevice() {
		try {
			System.out.println("type::::::::" + type + "otherType"
					+ otherType);
			Log.i("tag", "有运行方法===");
			// The name and subtitle maps and the icon number "1" sent here must match what
			// onApiSuccess puts into DpEquipment, since both are built from type.
			ac.api.addEquipment(ac.hardware_id, "", ac.xid, equipment_no,
					ac.deviceControl.getDefaultNameMap(type),
					ac.deviceControl.getDefaultSubTitleMap(type), "1", "",
					type, otherType, this);
		} catch (FileNotFoundException e) {
			// A failed call only prints the trace; no tip is shown and hasBind stays as it was.
			e.printStackTrace();
		}
	}

	@Override
	public void onApiSuccess(DpResult res, String tag) {
		super.onApiSuccess(res, tag);
		Log.i("tag", "收到信息===");
		Log.i("tag", "结果========" + res.isOK());
		// A rejection with error_code "equipment_exist" marks the player as bound and jumps to
		// DpMain; other errors are not handled here.
		if (!res.isOK()) {
			if (res.error_code.equals("equipment_exist")) {
				DpUIHelper
						.t(this, getString(R.string.player_tip5));
				DpUIHelper.jump(_activity, DpMain.class);
				hasBind = true;
			}
		}
		// Only successful replies tagged "addEquipment" go on; other tags that reach this callback
		// are skipped.
		if (res.isOK() && "addEquipment".equals(tag)) {
			Log.i("tag", "添加设备===");
			DpAddEquipmentResult mDpAddEquipmentResult = (DpAddEquipmentResult) res;

			if (ac.is_host()) {
				ac.deviceControl.equipment_socket(ac.xid, equipment_no, type,
						"add");
			}
			DpEquipment mDpEquipment = new DpEquipment();
			mDpEquipment.setEquipment_id(mDpAddEquipmentResult
					.getEquipment_id());
			mDpEquipment.setEquipment_no(equipment_no);
			mDpEquipment.setTitle(ac.deviceControl.getDefaultNameMap(type));
			mDpEquipment.setSubtitle(ac.deviceControl
					.getDefaultSubTitleMap(type));
			mDpEquipment.setIco_num("1");
			mDpEquipment.setType(type);
			Bundle bundle = new Bundle();
			bundle.putString("type", "addequipment");
			bundle.putSerializable("equipment", mDpEquipment);
			// Request code 1000 marks the result that comes back from the edit screen.
			DpUIHelper.jumpForResult(_activity,
					DpEditEquipmentActivty.class, bundle, 1000);

			// The one-second wait runs on its own thread, so the sleep never blocks the UI thread;
			// toplayer then gets the otherType chosen in init().
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
						ac.deviceControl.toplayer(otherType);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
			ac.ischange = true;
		}
	}

	@Override
	protected void onSuccess(ResultObj mResultObj) {
		super.onSuccess(mResultObj);
		// Only messages with non-empty content are parsed; the content is split on "/", and only
		// its first field is checked.
		if (mResultObj != null && !TextUtils.isEmpty(mResultObj.getContent())) {
			if ("reply".equals(mResultObj.getCommand())) {
				String[] split = mResultObj.getContent().split("\\/");
				// For "reply", a first field of "ok" shows the bind view. Any other first field
				// hides it and sets hasBind, so later add clicks show a tip instead of calling
				// addDevice().
				if (split[0].equals("ok")) {
					bind.setVisibility(View.VISIBLE);
				} else {
					bind.setVisibility(View.GONE);
					DpUIHelper.t(this, getString(R.string.player_tip3));
					hasBind = true;
				}
			}
            // Both checks run for each message, but a command matches at most one of them; an
            // "online" message whose first field is not "no" changes nothing.
            if ("online".equals(mResultObj.getCommand())) {
                String[] split = mResultObj.getContent().split("\\/");
                if (split[0].equals("no")) {//第一个值为 no 表示不在线
                    bind.setVisibility(View.GONE);
                    DpUIHelper.t(this, getString(R.string.yk_not_online));
                }
            }
		}
	}

}
