/*
 * Reads the type, equipment_no and otherType extras from the starting intent and logs them.
 * onClickNext passes the fixed "player", equipment_no and otherType to
 * DpMipcaActivityCapture.gotoActivity, and onClickCancel finishes the screen.
 */
package net.tordavan.app.hyw.ui.devices.player;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseFragmentActivity;
import net.tordavan.app.hyw.ui.common.DpMipcaActivityCapture;

public class DpPlayerAddActivity extends BaseFragmentActivity {
	private String type;
	private String otherType;
	private String equipment_no;
	private Button next, back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_add_player);
		init();
	}

	private void init() {
		type = getIntent().getStringExtra("type");
		equipment_no = getIntent().getStringExtra("equipment_no");
		otherType = getIntent().getStringExtra("otherType");
		Log.i("kkk", "type=" + type + "equipment_no=" + equipment_no
				+ "otherType=" + otherType);
	}

	/**
	 * The fixed "player" goes in the place where the type extra could go; the type field read in
	 * init() is not passed on.
	 */
	public void onClickNext(View v) {
		DpMipcaActivityCapture.gotoActivity(this, "player", equipment_no, otherType);
	}

	public void onClickCancel(View v) {
		finish();
	}
}
