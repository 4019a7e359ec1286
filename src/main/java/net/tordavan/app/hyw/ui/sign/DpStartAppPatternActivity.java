/*
 * Checks a drawn gesture against the stored one for a device before sending that device an unlock
 * command. On create it asks PatternTimeUtil whether input is allowed. If not, the title shows the
 * remaining minutes and the pattern view refuses touch. On a match, the MD5 of the drawn pattern
 * equals the stored value for the equipment number, and the screen finishes and calls jdt_contorl
 * for that number. Mismatches and view errors share one countdown, and the fifth failure records a
 * timeout and disables input. The forget link opens login with the equipment and a pattern_login
 * flag.
 */
package net.tordavan.app.hyw.ui.sign;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.ui.common.DpLoginActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.Md5Utils;
import net.tordavan.app.hyw.widget.DpTopbarView;
import net.tordavan.app.hyw.widget.LocusPasswordView;

/**
 * 进入App验证手势密码
 */

public class DpStartAppPatternActivity extends BaseActivity {

    private LocusPasswordView mLocusView;
    private Handler mHandler;
    private DpTopbarView topbar;

    /**
     * Remaining tries, decremented before display. Failures one to four show 4, 3, 2 and 1, and
     * the fifth, reached at 1, triggers the lockout.
     */
    private int errorMax = 5;

    private TextView tvTitle;
    private TextView tvMsg;
    /**
     * True means input is allowed. It is read once in onCreate and set false only by the lockout
     * in isDisparity.
     */
    private boolean isErrorTimeout = true;

    private DpEquipment res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_start_app_pattern);
        Log.i("kkk", "DpStartAppPatternActivity");
        mHandler = new Handler();
        //设置setErrorTimeout在这获得
        isErrorTimeout = PatternTimeUtil.getInstance().isTimeout(this);

        res = (DpEquipment) getIntent().getSerializableExtra("equipment");
        initView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        topbar = (DpTopbarView) findViewById(R.id.topbar);
        topbar.setTitle(getString(R.string.pattern_password))
                .setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this));

        //isErrorTimeout:允许使用:true    禁止使用:false
        if (isErrorTimeout) {
            tvTitle.setText(getString(R.string.enter_pattern_password));
            tvTitle.setTextColor(Color.BLACK);
        } else {
            // In a lockout the title shows the minute count from PatternTimeUtil through the
            // pattern_error_minute_format string.
            int i = PatternTimeUtil.getInstance().getTimeoutMinute(this);
            tvTitle.setText(String.format(getString(R.string.pattern_error_minute_format), i));
            tvTitle.setTextColor(Color.RED);
        }
        tvMsg = (TextView) findViewById(R.id.tv_msg);
        tvMsg.setText(getString(R.string.forget_pattern_password));
        tvMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goForgetPattern();
            }
        });
        mLocusView = (LocusPasswordView) findViewById(R.id.locus_pwd_view);
        mLocusView.setOnCompleteListener(new LocusPasswordView.OnCompleteListener() {

            @Override
            public void onComplete(String password) {
                PatternTimeUtil.getInstance().getTimeoutMinute(DpStartAppPatternActivity.this);
                Log.i("kkk", "i = " + PatternTimeUtil.getInstance().getTimeoutMinute(DpStartAppPatternActivity.this));
                // Only hashes are compared: the drawn pattern is hashed with Md5Utils and checked
                // against the stored value for this equipment number.
                if (Md5Utils.md5(password).equals(SignPwdConfigManager.getInstance(_activity).getPatternPassword(res.getEquipment_no()))) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "equipment");
                    bundle.putSerializable("equipment", res);
                    // finish() only schedules closing, so the unlock command and tip below still
                    // run.
                    finish();
                    ac.deviceControl.jdt_contorl(res.getEquipment_no(),"jdt-o", "unlock");
                    showControlTip(getString(R.string.control_error));
                } else {
                    // Only a mismatch marks the view as wrong; the onError path goes straight to
                    // isDisparity.
                    mLocusView.markError();
                    isDisparity();
                }
            }

            @Override
            public void onError(String error) {
                isDisparity();
            }
        });


        //isErrorTimeout:允许使用:true    禁止使用:false
        if (isErrorTimeout) {
            // The touch state follows the lockout flag read at start, so a screen opened during a
            // lockout refuses input.
            mLocusView.enableTouch();
        } else {
            mLocusView.disableTouch();
        }
    }

    private void goForgetPattern() {
        Log.i("kkk", "DpStartAppPatternActivity_forget");
        Bundle bundle = new Bundle();
        bundle.putBoolean("pattern_login", true);
        bundle.putSerializable("equipment", res);
        // This activity is not finished here, so returning from login comes back to this gate.
        DpUIHelper.jump(this, DpLoginActivity.class , bundle);
    }

    private void isDisparity() {

        // While more than one try is left, the count is decremented and shown in red for one
        // second. Otherwise the screen locks.
        if (errorMax > 1) {
            tvTitle.setText(String.format(getString(R.string.pattern_error_num_format), --errorMax));
            tvTitle.setTextColor(Color.RED);
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    tvTitle.setText(getString(R.string.enter_pattern_password));
                    tvTitle.setTextColor(Color.BLACK);
                }
            }, 1000);
        } else {

            //此时已禁止使用App
            tvTitle.setText(getString(R.string.pattern_error_max));
            isErrorTimeout = false;
            // Saves PatternTimeUtil's current time through setErrorTimeout before input is
            // disabled.
            SignPwdConfigManager.getInstance(this).setErrorTimeout(PatternTimeUtil.getInstance().getTime());
            tvTitle.setTextColor(Color.RED);
            mLocusView.disableTouch();
            mLocusView.OutOfTime();
            Log.i("kkk", "disableTouch()");
        }

    }
}
