/*
 * Action menu opened for result by the device screen. The device-management, edit and study
 * options each return result code -1 with one boolean extra and close, and the caller turns that
 * flag into a screen change; close and the study course option finish without setting a result.
 */
package net.tordavan.app.hyw.ui.devices;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.ui.study.DpStudyModelOneActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;

public class DpDeviceMoreActionActivity extends BaseActivity {
	private String TAG = "DpDeviceMoreActionActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "====onCreate======");
		setContentView(R.layout.dp_activity_kongtiao_more_action);
	}

	public void onClickClose(View v) {
		finish();
	}

	public void clickDeviceManage(View v) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isDeviceManage", true);
		setResult(-1, bundle);
		finish();
	}

	public void clickEditMode(View v) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isEdit", true);
		setResult(-1, bundle);
		finish();
	}

	public void clickStudyMode(View v) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isStudyMode", true);
		setResult(-1, bundle);
		finish();
	}

	public void clickStudyCourse(View v) {
		finish();
		DpUIHelper.jump(this, DpStudyModelOneActivity.class);
	}

	public void clickRecovery(View v) {

	}

	public void clickDelete(View v) {

	}

	/**
	 * Every way out, including the result-returning options, ends with the close animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.activity_close);
	}
}
