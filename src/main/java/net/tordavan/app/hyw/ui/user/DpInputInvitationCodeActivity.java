/*
 * Takes an invitation code and sends it with inviteUser. A loading dialog is shown until the reply
 * arrives. On success a toast appears and the screen closes. On "sharing_code_error" a failure
 * toast appears and the screen stays open for another try. Any other failure simply closes it. The
 * skip text also closes the screen.
 */
package net.tordavan.app.hyw.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.widget.DpTopbarView;

public class DpInputInvitationCodeActivity extends BaseActivity implements View.OnClickListener {

	private DpTopbarView topbar;
	EditText code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dp_activity_input_invitation_code);
		initView();
	}

	String share_url = "";

	private void initView() {
		topbar = (DpTopbarView) findViewById(R.id.topbar);
		topbar.setTitle(R.string.input_invitation_code).setLeftImageButton(R.drawable.dp_ic_back_green,DpUIHelper.finish(this)).
		 setRightText(R.string.skip,DpUIHelper.finish(this));		
		code = (EditText) findView(R.id.input);
		findViewById(R.id.ok).setOnClickListener(this);
	}

	@Override
	public void onApiSuccess(DpResult res, String tag) {
		super.onApiSuccess(res, tag);

		// Dismissed before the reply is examined, so every outcome clears the loading dialog.
		hideLoadingDlg();
		if (res.isOK()) {

			DpUIHelper.t(_activity,
					getString(R.string.tip_invitation_code_success));
			finish();
		} else if ("sharing_code_error".equals(res.error_code)) {
			DpUIHelper.t(_activity, getString(R.string.tip_invitation_code_fail));
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ok:
			String codestr = code.getText().toString();
			// An empty field only shows a toast; no request is made and no loading dialog opens.
			if (TextUtils.isEmpty(codestr)) {
				DpUIHelper.t(_activity, getString(R.string.tip_invitation_code_empty));
			}else{
				this.showLoadingDlg();
				ac.api.inviteUser(codestr, this);
			}
			break;

		default:
			break;
		}
	}

}
