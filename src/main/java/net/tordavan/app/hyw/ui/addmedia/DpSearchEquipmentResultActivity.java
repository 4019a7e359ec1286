/*
 * Shows the id and default name of the device found by the search, and registers it through
 * ac.api.addEquipment when the bind button is pressed. The API reply decides the next screen. An
 * equipment_exist error shows a toast and returns to DpMain. An OK addEquipment reply tells the
 * socket (only when ac.is_host()), builds a DpEquipment from the same default name and subtitle,
 * and opens the edit screen with bind passed on.
 */
package net.tordavan.app.hyw.ui.addmedia;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.FileNotFoundException;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpAddEquipmentResult;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.hyw.ui.main.DpMain;
import net.tordavan.app.hyw.utils.DpUIHelper;

public class DpSearchEquipmentResultActivity extends BaseActivity {
	TextView ID;
	TextView name;
	String type;
	String equipment_no;
	String otherType;
	String style;
	boolean bind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_activity_search_device_result);
		initView();
	}

	private void initView() {
		ID = (TextView) findViewById(R.id.ID);
		name = (TextView) findViewById(R.id.name);
		type = getIntent().getStringExtra("type");
		style = getIntent().getStringExtra("style");
		otherType = getIntent().getStringExtra("otherType");
		equipment_no = getIntent().getStringExtra("equipment_no");
		bind = getIntent().getBooleanExtra("bind", false);
		ID.setText("id:" + equipment_no);
		name.setText(ac.deviceControl.getDefaultNameMap(type));
	}

	public void onClickBound(View view) {
		addDevice();
	}

	private void addDevice() {
		try {
			System.out.println("type::::::::" + type + "otherType" + otherType);
			Log.i("tag", "有运行方法===");
			// Sends the same default name and subtitle for type that the local DpEquipment record
			// receives below.
			ac.api.addEquipment(ac.hardware_id, "", ac.xid, equipment_no, ac.deviceControl.getDefaultNameMap(type), ac.deviceControl.getDefaultSubTitleMap(type), "1", "", type, otherType, this);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onApiSuccess(DpResult res, String tag) {
		super.onApiSuccess(res, tag);
		Log.i("tag", "收到信息===");
		Log.i("tag", "结果========" + res.isOK());
		// Checked independently of the tag, so an equipment_exist error from any request jumps to
		// DpMain.
		if (!res.isOK() && res.error_code.equals("equipment_exist")) {
			DpUIHelper.t(this, "你已经添加过了，不能重复添加");
			DpUIHelper.jump(_activity, DpMain.class);
		}
		if (res.isOK() && "addEquipment".equals(tag)) {
			Log.i("tag", "添加设备===");
			DpAddEquipmentResult mDpAddEquipmentResult = (DpAddEquipmentResult) res;
			if (ac.is_host())
				ac.deviceControl.equipment_socket(ac.xid, equipment_no, type, "add");
			DpEquipment mDpEquipment = new DpEquipment();
			mDpEquipment.setEquipment_id(mDpAddEquipmentResult.getEquipment_id());
			mDpEquipment.setEquipment_no(equipment_no);
			mDpEquipment.setTitle(ac.deviceControl.getDefaultNameMap(type));
			mDpEquipment.setSubtitle(ac.deviceControl.getDefaultSubTitleMap(type));
			mDpEquipment.setIco_num("1");
			mDpEquipment.setType(type);
			Bundle bundle = new Bundle();
			// The edit screen reads this "addequipment" type, not the device type, which travels
			// inside the serialized equipment.
			bundle.putString("type", "addequipment");
			bundle.putBoolean("bind", bind);
			bundle.putSerializable("equipment", mDpEquipment);
			DpUIHelper.jumpForResult(_activity, DpEditEquipmentActivty.class, bundle, 1000);
			ac.ischange = true;
		}
	}
}
