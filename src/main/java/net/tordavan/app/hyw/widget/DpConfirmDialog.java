package net.tordavan.app.hyw.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import net.tordavan.app.hyw.R;

/**
 * Centered dialog with a title, a message, optional input boxes and a cancel and an ok button.
 * <p>
 * Inputs, all hidden until toggled: input (text, e.g. a lock password), input2 with its label
 * (a user name beside a user code, shown by config(title, msg, label, ok, listener)), input3 (a
 * Wi-Fi password) and input4 (a decimal number).
 * <p>
 * Listeners given with a button run as they are: the caller dismisses the dialog when its input
 * is accepted. Only config(title, msg, ok, listener), config(titleRes, msgRes, listener) and the
 * static makeText helpers close the dialog themselves before calling back. A button without a
 * listener just closes the dialog.
 */
public class DpConfirmDialog extends Dialog {

	private Context context;
	private TextView title_tv;
	private TextView message_tv;
	private EditText input_et;
	private View input2_ll;
	private TextView input2_label_tv;
	private EditText input3_et;
	private EditText input4_et;
	private TextView cancel_tv;
	private TextView ok_tv;
	private View btn_divider;

	public DpConfirmDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		w.setAttributes(lp);
		setCanceledOnTouchOutside(true);

		View contentView = View.inflate(context, R.layout.dp_dialog_confirm, null);
		setContentView(contentView);

		title_tv = (TextView) findViewById(R.id.title);
		message_tv = (TextView) findViewById(R.id.message);
		input_et = (EditText) findViewById(R.id.input);
		input2_ll = findViewById(R.id.input2_ll);
		input2_label_tv = (TextView) findViewById(R.id.input2_label);
		input3_et = (EditText) findViewById(R.id.input3);
		input4_et = (EditText) findViewById(R.id.input4);
		cancel_tv = (TextView) findViewById(R.id.cancel);
		ok_tv = (TextView) findViewById(R.id.ok);
		btn_divider = findViewById(R.id.btn_divider);
	}

	private void setTexts(String title, String message) {
		title_tv.setText(title);
		message_tv.setText(message);
		message_tv.setVisibility(message == null ? View.GONE : View.VISIBLE);
	}

	/**
	 * Binds a button: text and listener; a null listener closes the dialog.
	 */
	private void setButton(TextView button, String text, final View.OnClickListener listener) {
		button.setVisibility(View.VISIBLE);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				} else {
					dismiss();
				}
			}
		});
	}

	/**
	 * Binds a button that closes the dialog first and then calls the listener.
	 */
	private void setClosingButton(TextView button, String text, final View.OnClickListener listener) {
		setButton(button, text, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}

	private void showBothButtons(boolean both) {
		cancel_tv.setVisibility(both ? View.VISIBLE : View.GONE);
		btn_divider.setVisibility(both ? View.VISIBLE : View.GONE);
	}

	/**
	 * Two buttons with the caller's texts and listeners.
	 */
	public DpConfirmDialog config(String title, String message, String cancelText, String okText,
			View.OnClickListener cancelListener, View.OnClickListener okListener) {
		setTexts(title, message);
		showBothButtons(true);
		setButton(cancel_tv, cancelText, cancelListener);
		setButton(ok_tv, okText, okListener);
		return this;
	}

	/**
	 * Cancel closes; ok closes and then calls the listener.
	 */
	public DpConfirmDialog config(String title, String message, String okText, View.OnClickListener okListener) {
		setTexts(title, message);
		showBothButtons(true);
		setButton(cancel_tv, context.getString(R.string.cancel), null);
		setClosingButton(ok_tv, okText, okListener);
		return this;
	}

	public DpConfirmDialog config(int titleResId, int messageResId, View.OnClickListener okListener) {
		return config(context.getString(titleResId), context.getString(messageResId),
				context.getString(R.string.ok), okListener);
	}

	/**
	 * Shows the input2 row: label beside the input2 box (e.g. a user code beside its name). Cancel
	 * closes; ok calls the listener, which reads input2 and closes.
	 */
	public DpConfirmDialog config(String title, String message, String inputLabel, String okText,
			View.OnClickListener okListener) {
		setTexts(title, message);
		input2_ll.setVisibility(View.VISIBLE);
		input2_label_tv.setText(inputLabel);
		showBothButtons(true);
		setButton(cancel_tv, context.getString(R.string.cancel), null);
		setButton(ok_tv, okText, okListener);
		return this;
	}

	/**
	 * Title and input (shown with toggleInput) without message; ok calls the listener, which reads
	 * the input and closes.
	 */
	public DpConfirmDialog config(String title, View.OnClickListener okListener) {
		setTexts(title, null);
		showBothButtons(true);
		setButton(cancel_tv, context.getString(R.string.cancel), null);
		setButton(ok_tv, context.getString(R.string.ok), okListener);
		return this;
	}

	/**
	 * A prompt (as the title) over the inputs; ok calls the listener, which reads an input and
	 * closes.
	 */
	public DpConfirmDialog config2(String message, String okText, View.OnClickListener okListener) {
		setTexts(message, null);
		showBothButtons(true);
		setButton(cancel_tv, context.getString(R.string.cancel), null);
		setButton(ok_tv, okText, okListener);
		return this;
	}

	/**
	 * One button only, with the caller's listener (the dialog stays open until the listener
	 * closes it).
	 */
	public DpConfirmDialog config_notAdd(String title, String message, String btnText,
			View.OnClickListener btnListener) {
		setTexts(title, message);
		showBothButtons(false);
		setButton(ok_tv, btnText, btnListener);
		return this;
	}

	/**
	 * Two buttons with their own listeners: ok on the right, the second choice on the left.
	 */
	public DpConfirmDialog configForCouseDialog(String title, String message, String okText,
			View.OnClickListener okListener, String secondText, View.OnClickListener secondListener) {
		setTexts(title, message);
		showBothButtons(true);
		setButton(cancel_tv, secondText, secondListener);
		setButton(ok_tv, okText, okListener);
		return this;
	}

	public DpConfirmDialog toggleInput(boolean isShown) {
		input_et.setVisibility(isShown ? View.VISIBLE : View.GONE);
		return this;
	}

	public DpConfirmDialog toggleInput3(boolean isShown) {
		input3_et.setVisibility(isShown ? View.VISIBLE : View.GONE);
		return this;
	}

	public DpConfirmDialog toggleInput4(boolean isShown) {
		input4_et.setVisibility(isShown ? View.VISIBLE : View.GONE);
		return this;
	}

	public String getInput() {
		return input_et.getText().toString();
	}

	public String getInput3() {
		return input3_et.getText().toString();
	}

	public String getInput4() {
		return input4_et.getText().toString().trim();
	}

	/**
	 * Shows a cancel/ok dialog; ok closes it and calls the listener.
	 */
	public static void makeText(Context context, String title, String message, String okText,
			View.OnClickListener okListener) {
		new DpConfirmDialog(context, R.style.confirm_dialog).config(title, message, okText, okListener).show();
	}

	/**
	 * As makeText, with the message given in five parts that are shown joined (e.g. a sentence
	 * around a device name and an account).
	 */
	public static void makeText(Context context, String title, String message1, String message2,
			String message3, String message4, String message5, String okText, View.OnClickListener okListener) {
		makeText(context, title, message1 + message2 + message3 + message4 + message5, okText, okListener);
	}

	/**
	 * Prompt for a gateway firmware update: cancel closes; ok closes and calls the listener.
	 */
	public static void makeTextForUpdateNetDialog(Context context, String message, String cancelText,
			String okText, View.OnClickListener okListener) {
		final DpConfirmDialog dialog = new DpConfirmDialog(context, R.style.confirm_dialog);
		dialog.setTexts(context.getString(R.string.warm_prompt), message);
		dialog.showBothButtons(true);
		dialog.setButton(dialog.cancel_tv, cancelText, null);
		dialog.setClosingButton(dialog.ok_tv, okText, okListener);
		dialog.show();
	}
}
