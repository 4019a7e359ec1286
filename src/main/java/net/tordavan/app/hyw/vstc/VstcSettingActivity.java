/*
 * Shows a static settings layout; no logic beyond inflating vstc_setting_activity.
 */
package net.tordavan.app.hyw.vstc;

import android.os.Bundle;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseActivity;

public class VstcSettingActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vstc_setting_activity);
	}

}
