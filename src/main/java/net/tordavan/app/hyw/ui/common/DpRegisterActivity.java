/*
 * Runs the sign-up screen. It reads the phone number, the password typed twice and the
 * verification code, then passes them to the shared api's register call along with the device id
 * and any invitation code. onApiStart locks the submit button and shows progress, and each of the
 * success, failure and parse-error callbacks undoes that. A good result saves the account and
 * user, opens the main screen and then the invitation-code screen, and closes this one. A
 * "sharing_code_error" result gets its own toast, and any other error code goes to the app's
 * shared handler.
 */
package net.tordavan.app.hyw.ui.common;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.FileNotFoundException;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.bean.DpUser;
import net.tordavan.app.hyw.ui.main.DpMain;
import net.tordavan.app.hyw.ui.user.DpInputInvitationCodeActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.widget.DpTopbarView;
import net.tordavan.app.hyw.widget.DpValidCodeButton;

public class DpRegisterActivity extends BaseActivity {

    private EditText phone_et, pwd_et, pwd_again_et, validCode_et;

    private Button submitBtn;

    private DpTopbarView topbar;

    private DpValidCodeButton getValidCode;

    /**
     * This is passed to register and checked after a successful sign-up. It is package-visible,
     * and nothing in this class assigns it.
     */
    String invitationCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_register);

        initView();
    }

    private void initView() {
        topbar = (DpTopbarView) findViewById(R.id.topbar);
        topbar.setTitle(getString(R.string.register))
                .setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this));

        phone_et = (EditText) findViewById(R.id.phone);
        pwd_et = (EditText) findViewById(R.id.pwd);
        pwd_again_et = (EditText) findViewById(R.id.pwd_again);
        validCode_et = (EditText) findViewById(R.id.validCode);

        submitBtn = (Button) findViewById(R.id.submit);

        getValidCode = (DpValidCodeButton) findViewById(R.id.getValidCode);
        // Ties the verification-code button to the phone field and to the send-code endpoint.
        getValidCode.config(phone_et, "http://app.vendor.example/HOMEPRO/sendcode");
    }

    /**
     * None of the four trimmed values is checked here. They go straight to register, and any
     * rejection comes back through onApiSuccess as an error code.
     */
    public void onSubmit(View view) {
        String phone = phone_et.getText().toString().trim();
        String pwd = pwd_et.getText().toString().trim();
        String pwd_again = pwd_again_et.getText().toString().trim();
        String validCode = validCode_et.getText().toString().trim();
        try {
            // The three nulls fill register parameters this screen does not supply, and this
            // activity receives the callbacks. register declares FileNotFoundException, and the
            // catch answers it with the missing-picture toast.
            ac.api.register(phone, pwd, pwd_again, validCode, getDeviceId_2(), null, null, null, invitationCode, this);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            DpUIHelper.t(_activity, getString(R.string.pic_is_not_exist));
        }
    }

    private String getDeviceId_2() {
        TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    @Override
    public void onApiStart(String tag) {
        super.onApiStart(tag);
        topbar.showProgressBar();
        showLoadingDlg();
        // Disabling the button blocks a second submission while the request runs. Every end
        // callback below turns it back on.
        submitBtn.setEnabled(false);
    }

    @Override
    public void onApiSuccess(DpResult res, String tag) {
        super.onApiSuccess(res, tag);
        topbar.hideProgressBar();
        hideLoadingDlg();
        submitBtn.setEnabled(true);
        if (res.isOK()) {
            // The phone field is read again at this point, so the saved account is whatever the
            // field holds now.
            ac.saveAccount(phone_et.getText().toString().trim());
            // The cast assumes a successful register response is a DpUser.
            ac.saveUserInfo((DpUser) res);
            DpUIHelper.jump(_activity, DpMain.class);
            // The two jumps run in order, so the invitation-code screen opens on top of the main
            // screen.
            DpUIHelper.jump(_activity, DpInputInvitationCodeActivity.class);
            if (!TextUtils.isEmpty(invitationCode)) {
                DpUIHelper.t(_activity, getString(R.string.tip_invitation_code_success));
            }

            // Closing here keeps Back from returning to the sign-up form.
            finish();
        } else {

            if ("sharing_code_error".equals(res.error_code)) {
                DpUIHelper.t(_activity, getString(R.string.tip_invitation_code_fail));
            } else {
                ac.handleErrorCode(_activity, res.error_code);
            }
        }
    }

    @Override
    public void onApiFailure(Throwable t, int errorNo, String strMsg, String requestTag) {
        super.onApiFailure(t, errorNo, strMsg, requestTag);
        topbar.hideProgressBar();
        hideLoadingDlg();
        submitBtn.setEnabled(true);
    }

    @Override
    public void onParseError(String tag) {
        super.onParseError(tag);
        topbar.hideProgressBar();
        hideLoadingDlg();
        submitBtn.setEnabled(true);
    }

}
