/*
 * Shows a one-field text editor titled by the caller's "title" and prefilled with its "content".
 * The OK button returns the trimmed text under "content" with RESULT_OK and closes the page.
 */
package net.tordavan.app.hyw.ui.common;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.widget.DpTopbarView;

public class DpCInputActivity extends BaseActivity {
	private DpTopbarView topbar;
	private EditText content_et;
	private String title;
	private String content;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_activity_user_profile_edit);
		title = mBundle.getString("title");
		content = mBundle.getString("content");
		initView();
	}

	private void initView() {
		topbar = (DpTopbarView) findViewById(R.id.topbar);
		topbar.setTitle(title).setLeftImageButton(R.drawable.dp_ic_back_green,DpUIHelper.finish(this))
		      .setRightText(getString(R.string.ok), rightClickListener);
		content_et = (EditText) findViewById(R.id.content);
		content_et.setHint(getString(R.string.please_input) + title);
		content_et.setText(content);
		// Puts the cursor at the end of the text; "content" must be present in the bundle or this
		// call throws.
		content_et.setSelection(content.length());
	}



	private View.OnClickListener rightClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Trimming means text made only of spaces comes back as an empty string.
			String content = content_et.getText()
			                           .toString()
			                           .trim();
			Bundle bundle = new Bundle();
			bundle.putString("content", content);
			setResult(RESULT_OK, bundle);
			finish();
		}
	};
}
