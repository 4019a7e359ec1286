/*
 * First step of password recovery: the phone number and verification code are checked locally,
 * then by the server through validateCode. On an OK reply the same phone and code go in a bundle
 * to DpFindPwdSetPwdActivity, started for result 1000. This screen closes when that one reports
 * RESULT_OK. onApiStart disables submit and shows progress, and each of onApiSuccess, onApiFailure
 * and onParseError restores both.
 */
package net.tordavan.app.hyw.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.Func;
import net.tordavan.app.hyw.widget.DpTopbarView;
import net.tordavan.app.hyw.widget.DpValidCodeButton;

public class DpFindPwdActivity extends BaseActivity {


	private EditText phone_et,
					 validCode_et;
	private DpValidCodeButton getValidCode;

	private Button submitBtn;

	//临时存储，用于传递数据
	private String tempPhone,
				   tempValidCode;

	private DpTopbarView topbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_activity_findpwd);
		intView();
	}

	private void intView() {
		topbar = (DpTopbarView) findViewById(R.id.topbar);
		topbar.setTitle(getString(R.string.forget_pwd))
				.setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this));

		phone_et = (EditText) findViewById(R.id.phone);
		validCode_et = (EditText) findViewById(R.id.validCode);
		submitBtn = (Button) findViewById(R.id.submit);
		getValidCode = (DpValidCodeButton) findViewById(R.id.getValidCode);
		// Ties the code button to the phone field and to the address it requests codes from.
		getValidCode.config(phone_et, "http://api.example/HOMEPRO/sendcode");
	}

	public void onSubmit(View view){
		String phone, validCode;
		phone = phone_et.getText().toString().trim();
		validCode = validCode_et.getText().toString().trim();
		// Checks run in order: empty phone, phone format, then empty code. The first failure shows
		// its message and stops the submit.
		if (TextUtils.isEmpty(phone)) {
			DpUIHelper.t(this, getString(R.string.phone_cannot_empty));
			return;
		}
		if (!Func.isMobileNO(phone)) {
			DpUIHelper.t(this, getString(R.string.phone_format_error));
			return;
		}
		if (TextUtils.isEmpty(validCode)) {
			DpUIHelper.t(this, getString(R.string.verification_cannot_empty));
			return;
		}
		// Kept because onApiSuccess receives only the result, yet must forward the phone and code
		// that were validated.
		tempPhone = phone;
		tempValidCode = validCode;
		ac.api.validateCode(phone, validCode, this);
	}

	@Override
	public void onApiStart(String tag) {
		super.onApiStart(tag);
		topbar.showProgressBar();
		showLoadingDlg();
		submitBtn.setEnabled(false);
	}

	@Override
	public void onApiSuccess(DpResult res, String tag) {
		super.onApiSuccess(res, tag);
		topbar.hideProgressBar();
		hideLoadingDlg();
		submitBtn.setEnabled(true);
		if (res.isOK()) {
			Bundle bundle = new Bundle();
			bundle.putString("phone", tempPhone);
			bundle.putString("validCode", tempValidCode);
			DpUIHelper.jumpForResult(_activity, DpFindPwdSetPwdActivity.class, bundle, 1000);
		} else {
			// Replies that are not OK are handed to the app context by error code.
			ac.handleErrorCode(_activity, res.error_code);
		}
	}

	@Override
	public void onApiFailure(Throwable t, int errorNo, String strMsg, String tag) {
		super.onApiFailure(t, errorNo, strMsg, tag);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The new password was set (DpFindPwdSetPwdActivity): back to the login screen.
		if (requestCode == 1000 && resultCode == RESULT_OK) finish();
	}
}
