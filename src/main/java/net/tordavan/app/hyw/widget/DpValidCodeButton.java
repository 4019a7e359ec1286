/*
 * Turns a RadioButton into a send-verification-code button with a countdown. Checking it validates
 * the phone number from the EditText given to config. If the number is valid, a runnable ticks
 * once a second, sends the code request through ac.api on its first tick and counts the label
 * down. resetValidCode stops the ticks, unchecks the button and restores its label; it runs when
 * the countdown ends and on any API failure, parse error or unsuccessful result.
 */
package net.tordavan.app.hyw.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.api.ApiCallback;
import net.tordavan.app.hyw.app.DpAppContext;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.Func;

/**
 * 验证码按钮.
 * 
 */
public class DpValidCodeButton extends RadioButton implements ApiCallback {

	private Handler handler;

	private Runnable runnable;

	private EditText phone_et;

	private DpAppContext ac;

	private Context context;

	public DpValidCodeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public String getCode() {
		return code;
	}

	public void config(EditText phone_et, String url) {
		this.phone_et = phone_et;
		this.url = url;
	}

	public DpValidCodeButton(Context context) {
		super(context);

		init(context);
	}

	private String url = "http://app.example/HOMEPRO/sendcode";

	/**
	 * Countdown length in seconds, and the value num holds before the first tick. That first tick
	 * is the one that sends the request.
	 */
	public static int MAX = 60;

	private int num = MAX;

	private String code = "";

	private void init(final Context context) {
		this.context = context;
		ac = (DpAppContext) context.getApplicationContext();
		setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Unchecking re-enters this listener and stops here, and that includes the
				// setChecked(false) calls in this class.
				if (!isChecked) {
					return;
				}

				// Without config, phone_et is null and the button only shows the empty-phone
				// message.
				if (phone_et == null
						|| TextUtils.isEmpty(phone_et.getText().toString()
								.trim())) {
					DpUIHelper
							.t(context,
									ac.getResources().getString(
											R.string.phone_cannot_empty));
					if (isChecked()) {
						setChecked(false);
					}
					return;
				}

				if (!Func.isMobileNO(phone_et.getText().toString().trim())) {
					DpUIHelper.t(context,
							ac.getResources().getString(R.string.phone_format_error));

					if (isChecked()) {
						setChecked(false);
					}
					return;
				}

				// A new handler and runnable are made each time the button is checked.
				// resetValidCode removes only the latest one.
				handler = new Handler();

				runnable = new Runnable() {
					@Override
					public void run() {

						if (num == MAX) {

							// 如果为第一次点击时, 进行数据加载
							loadData();
						}

						// Trace from 60: the first tick sends the request and shows 59, and later
						// ticks show 58 down to 1. The tick after 1 resets the button, about 60
						// seconds in all.
						if (num > 1) {
							num--;
							setText(String.format("%s"+ac.getResources().getString(R.string.second), num));
							handler.postDelayed(this, 1000);
						} else {
							resetValidCode();
						}
					}
				};

				if (isChecked) {
					// A delay of 0 runs the first tick on the next pass of this thread's message
					// loop, not inside the listener.
					handler.postDelayed(runnable, 0); // 开始
				}
			}
		});

		resetValidCode();
	}

	private void loadData() {
		ac.api.sendCode(phone_et.getText().toString().trim(), this);
	}

	/***************/
	/** 以下为与api交互的代码 **/
	/***************/
	@Override
	public void onApiStart(String requestTag) {

	}

	@Override
	public void onApiLoading(long bytesWritten, long contentLength,
			String requestTag) {

	}

	@Override
	public void onApiSuccess(DpResult res, String requestTag) {
		// On success the countdown keeps running, so the user cannot ask again until it ends.
		if (res.isOK()) {
			DpUIHelper.t(context, ac.getResources().getString(R.string.valid_send_success));
		} else {
			DpUIHelper.t(context, ac.getResources().getString(R.string.valid_send_fail));
			resetValidCode();
		}
	}

	@Override
	public void onApiFailure(Throwable error, int errorNo,
			String strMsg, String requestTag) {
		DpUIHelper.t(context, ac.getResources().getString(R.string.net_error));
		resetValidCode();
	}

	@Override
	public void onParseError(String requestTag) {
		DpUIHelper.t(context, ac.getResources().getString(R.string.parser_error));
		resetValidCode();
	}

	private void resetValidCode() {
		// Both are null when init calls this before any check, so then it only sets the unchecked
		// state and the label.
		if (handler != null && runnable != null) {
			handler.removeCallbacks(runnable);
		}

		setChecked(false);
		setText(ac.getResources().getString(R.string.auth_code));

		num = MAX;
		code = "";
	}

	/**
	 * 可设置参数的使用方式
	 * 
	 * @param url
	 *            对应的url
	 */
	public void config(int w, int h, String url) {
		this.url = url;
	
	}

}
