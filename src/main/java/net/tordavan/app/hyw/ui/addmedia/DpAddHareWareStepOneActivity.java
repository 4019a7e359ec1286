/*
 * Lets the user pick one of two gateway setup modes and opens the matching next screen. Tapping
 * either choice image swaps the check drawables and records the mode in state, which starts at 1,
 * so the QR choice is preselected. The next button opens the Wi-Fi screen with an "ap" extra for
 * mode 2. For mode 1 it probes the camera and opens the capture screen for a result with request
 * code 1000, or reports an error code if the probe fails. A separate text link opens the hardware
 * configuration screen.
 */
package net.tordavan.app.hyw.ui.addmedia;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.ui.common.DpMipcaActivityCapture;
import net.tordavan.app.hyw.utils.DpUIHelper;

/**
 * add the host
 *
 */
public class DpAddHareWareStepOneActivity extends BaseActivity implements View.OnClickListener {

    private ImageView indicatorLight;
    private Button btn;
    /**
     * 1 means the QR choice and 2 the AP choice; onClick is the only place that changes it.
     */
    private int state = 1;
    private ImageView qr;
    private ImageView ap;
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_add_haredware_step_one);
        intView();
        startTwinke();
    }

    private void intView() {
        qr = (ImageView) findViewById(R.id.qr_check);
        ap = (ImageView) findViewById(R.id.ap_check);
        btn = (Button) findViewById(R.id.next);
        textView = (TextView) findViewById(R.id.config_hardware);

        qr.setOnClickListener(this);
        ap.setOnClickListener(this);
        btn.setOnClickListener(this);
        textView.setOnClickListener(this);
    }

    private ObjectAnimator animator;

    /**
     * Builds an alpha pulse for v without starting it: 500 ms from transparent to opaque, then
     * reversed, repeating forever, so one full blink takes 1000 ms.
     */
    private ObjectAnimator getIndicatorLightAnim(View v) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 0f, 1f);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(500);
        return animator;
    }

    private void startTwinke() {
    }

    private void stopTwinke() {
        animator.cancel();
    }

    public void onClickCancel(View view) {
        finish();
    }

    public void onClickNext(View view) {
        if (check()) {
            DpUIHelper.jumpForResult(this, DpMipcaActivityCapture.class, 1000);
        } else {
            ac.handleErrorCode(_activity, "please_open_camera_permission");
        }
    }

    /**
     * Checks whether the camera can be opened.
     */
    public boolean check() {
        Camera mCamera = null;
        boolean mIsOpenCameraSure = true;
        try {
            // Opening the camera and reading its parameters serves as the probe: any exception
            // thrown by open or getParameters makes the result false.
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            if (mParameters == null) {
                mIsOpenCameraSure = false;
            } else {
                // The camera is released at once, because only the probe result is needed here.
                mCamera.release();
            }
        } catch (Exception e) {
            mIsOpenCameraSure = false;
        }

        return mIsOpenCameraSure;
    }

    /**
     * For mode 2 the next button skips the camera probe and passes ap=true to the Wi-Fi screen;
     * any other state goes through onClickNext.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.qr_check:
            qr.setImageResource(R.drawable.ap_check);
            ap.setImageResource(R.drawable.ap_uncheck);
            state = 1;
            break;
        case R.id.ap_check:
            ap.setImageResource(R.drawable.ap_check);
            qr.setImageResource(R.drawable.ap_uncheck);
            state = 2;
            break;
        case R.id.config_hardware:
            DpUIHelper.jump(this, HardWareConfigActivity.class);
            break;
        case R.id.next:
            if (state == 2) {
                Intent i = new Intent(this, DpAddHardWareConnectWifiActivity.class);
                i.putExtra("ap", true);
                startActivity(i);
            } else
                onClickNext(view);
            break;
        }
    }

}
