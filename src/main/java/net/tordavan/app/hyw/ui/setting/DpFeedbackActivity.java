/*
 * Sends the text typed in the feedback box through addfeedback and shows a thank-you dialog on
 * success. onApiStart shows the spinner and loading dialog and disables submit. onApiSuccess,
 * onApiFailure and onParseError each undo all three, so the button works again whatever the
 * outcome. Pressing OK in the thank-you dialog closes the screen.
 */
package net.tordavan.app.hyw.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.widget.DpConfirmDialog;
import net.tordavan.app.hyw.widget.DpTopbarView;

public class DpFeedbackActivity extends BaseActivity {
	private DpTopbarView topbar;
	private EditText content_et;
	private Button submitBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_activity_feedback);
		initView();
	}
	
	/**控件初始化*/
	private void initView() {
		topbar = (DpTopbarView) findViewById(R.id.topbar);
		topbar.setTitle(getString(R.string.feedback))
			.setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this));
		
		content_et = (EditText) findViewById(R.id.content);
		submitBtn = (Button) findViewById(R.id.submit);
	}
	
	/**提交*/
	public void onSubmit(View v){
		// Surrounding spaces are trimmed, and the text is sent with no further check here.
		String content = content_et.getText().toString().trim();
		ac.api.addfeedback(content, this);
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
		hideLoadingDlg();//end
		submitBtn.setEnabled(true);
		if(res.isOK()){
			showThankDialog();
		}else{
			// A non-OK result goes to the shared error handler, and the screen stays open for
			// another try.
			ac.handleErrorCode(_activity, res.error_code);
		}
	}
	
	@Override
	public void onApiFailure(Throwable t, int errorNo, String strMsg, String tag) {
		super.onApiFailure(t, errorNo, strMsg, tag);
		topbar.hideProgressBar();
		hideLoadingDlg();//end
		submitBtn.setEnabled(true);
	}
	
	@Override
	public void onParseError(String tag) {
		super.onParseError(tag);
		topbar.hideProgressBar();
		hideLoadingDlg();//end
		submitBtn.setEnabled(true);
	}

	/**显示谢谢提示对话框*/
	public void showThankDialog(){
		DpConfirmDialog dialog = new DpConfirmDialog(this, R.style.confirm_dialog);
		dialog.config(getString(R.string.dialog_feedback_title),
						getString(R.string.dialog_feedback_tip),
						getString(R.string.ok),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						});
		dialog.show();
	}
	
}
