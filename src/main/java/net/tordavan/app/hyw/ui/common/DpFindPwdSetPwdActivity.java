/*
 * Second step of password recovery: the new password, entered twice, is sent through
 * updatePassword with the phone and validCode from mBundle. DpFindPwdActivity puts those keys in
 * the bundle it starts this screen with. While the request runs, progress shows and submit is
 * disabled, and each reply callback restores both.
 */
package net.tordavan.app.hyw.ui.common;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.widget.DpTopbarView;

public class DpFindPwdSetPwdActivity extends BaseActivity {

	private EditText pwd_et, pwd_again_et;
	private Button submitBtn;
	private DpTopbarView topbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_activity_findpwd_setpwd);
		initView();
	}

	private void initView() {
		topbar = (DpTopbarView) findViewById(R.id.topbar);
		topbar.setTitle(getString(R.string.forget_password))
			  .setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this));
		pwd_et = (EditText) findViewById(R.id.pwd);
		pwd_again_et = (EditText) findViewById(R.id.pwd_again);
		submitBtn = (Button) findViewById(R.id.submit);
	}

	public void onSubmit(View view) {
		String pwd = pwd_et.getText().toString().trim();
		String pwd_again = pwd_again_et.getText().toString().trim();
		// Both entries are trimmed before sending.
		ac.api.updatePassword(pwd, pwd_again, mBundle.getString("phone"), mBundle.getString("validCode"), this);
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
			// On success both reset screens close, back to the login screen, to sign in with the new
			// password.
			setResult(RESULT_OK);
			finish();
		} else {
			// Replies that are not OK are handed to the app context by error code, and this screen
			// stays open for another try.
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
}
