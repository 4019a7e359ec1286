/*
 * Shows the first screen for adding a host: cancel closes it, and next opens the
 * DpMipcaActivityCapture screen through its gotoActivity helper, passing the mode string "host".
 */
package net.tordavan.app.hyw.ui.addmedia;

import android.os.Bundle;
import android.view.View;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.ui.common.DpMipcaActivityCapture;

/**
 * add the host
 *
 */
public class DpAddHostStepOneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_add_host_step_one);
    }

    public void onClickCancel(View view) {
        finish();
    }

    public void onClickNext(View view) {
        DpMipcaActivityCapture.gotoActivity(this, "host");
    }
}
