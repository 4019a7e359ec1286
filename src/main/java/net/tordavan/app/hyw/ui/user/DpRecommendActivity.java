/*
 * Shows the user's invite code from ac and lets them copy it or share a link made from
 * DpUrls.SHARE_URL plus the code. The copy and share buttons are hidden when the code is empty.
 * onActivityResult forwards results to UMengShareUtil so the share flow can finish.
 */
package net.tordavan.app.hyw.ui.user;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.midian.UMengUtils.UMengShareUtil;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpUrls;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.widget.DpShareDialog;
import net.tordavan.app.hyw.widget.DpTopbarView;

public class DpRecommendActivity extends BaseActivity implements View.OnClickListener {

	private DpTopbarView topbar;
	TextView code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dp_activity_recommend_awards);
		initView();
	}

	String share_url = "";

	private void initView() {
		topbar = (DpTopbarView) findViewById(R.id.topbar);
		topbar.setTitle(R.string.recommend_title)
				.setLeftImageButton(R.drawable.dp_ic_back_green,
						DpUIHelper.finish(this));
		code = (TextView) findView(R.id.code);
		code.setText(ac.invite_code);
		// Built even when the code is empty; the share handler checks the code again before using
		// it.
		share_url = DpUrls.SHARE_URL + ac.invite_code;
		findViewById(R.id.copy).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
		if(TextUtils.isEmpty(ac.invite_code)){
			findViewById(R.id.copy).setVisibility(View.GONE);
			findViewById(R.id.share).setVisibility(View.GONE);
		}
	}

	/**
	 * Puts the content on the system clipboard with surrounding whitespace trimmed.
	 */
	public static void copy(String content, Context context) {
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
	}

	/**
	 * Reads the clipboard's current text and returns it trimmed.
	 */
	public static String paste(Context context) {
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		return cmb.getText().toString().trim();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.copy:
			// Copies the text shown in the view, which initView set to ac.invite_code.
			copy(code.getText().toString(), _activity);
			DpUIHelper.t(_activity, getResources().getString(R.string.copy_success));
			break;
		case R.id.share:
			// Repeats the empty-code check, so a share tap does nothing without a code even if the
			// button were visible.
			if(!TextUtils.isEmpty(ac.invite_code)){
			DpShareDialog dialog = new DpShareDialog(this, R.style.bottom_dialog);
			dialog.showForRecommend(share_url);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every result on, whatever the request code, so the share library can handle
		// replies from the share apps it launched.
		UMengShareUtil.getInstance(_activity).onActivityResult(requestCode, resultCode, data);
	}
}
