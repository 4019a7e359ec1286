package net.tordavan.app.hyw.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.tordavan.app.hyw.R;

/**
 * Small waiting dialog: a spinning progress view and a message. The layout given to the
 * constructor must hold a TextView with the id message and a progress view with the id
 * progressBar.
 */
public class LoadingDialog extends Dialog {

	private TextView message_tv;

	private View progress;

	public LoadingDialog(Context context, int layout, int style) {
		super(context, style);
		setContentView(layout);
		message_tv = (TextView) findViewById(R.id.message);
		progress = findViewById(R.id.progressBar);
	}

	/**
	 * Shows the spinner with the message (no text line for an empty message).
	 */
	public void showMessage(String message) {
		progress.setVisibility(View.VISIBLE);
		setMessage(message);
		if (!isShowing()) {
			show();
		}
	}

	/**
	 * Shows only the message, e.g. the result of a command the spinner was waiting for.
	 */
	public void showMessageAndHideProgress(String message) {
		progress.setVisibility(View.GONE);
		setMessage(message);
		if (!isShowing()) {
			show();
		}
	}

	private void setMessage(String message) {
		message_tv.setText(message);
		message_tv.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
	}
}
