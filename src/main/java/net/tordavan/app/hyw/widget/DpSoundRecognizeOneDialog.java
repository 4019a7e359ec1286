/*
 * Runs one speech-recognition session in a dialog and shows the outcome on pages of a ViewFlipper.
 * show(0) starts the SpeechRecognizer. Volume callbacks animate fifteen bar views, and each
 * partial result is parsed to text and handed to the RecogniazeDealCallback, which returns a
 * command. All three delayed runnables share mHandler, and every outcome path removes all three
 * before posting, so only the newest outcome stays pending.
 */
package net.tordavan.app.hyw.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.ui.devices.RecogniazeDealCallback;
import net.tordavan.app.hyw.utils.AnimationHelper;
import net.tordavan.app.hyw.utils.JsonParser;

public class DpSoundRecognizeOneDialog extends Dialog implements
		View.OnClickListener {

	private Context context;
	TextView text;
	ViewFlipper vfliapper;
	View contentView;

	/**
	 * Bar views img_1 to img_15, in that order. soundControlView indexes them 0 to 14 in step with
	 * oldlist and newlist.
	 */
	List<View> list;
	/**
	 * Holds the last scale given to each bar, which is where its next animation starts. Both
	 * arrays start at 0, so the first animation grows each bar from 0.
	 */
	float[] oldlist = new float[15];
	float[] newlist = new float[15];

	// 语音识别
	private SpeechRecognizer mIat;

	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			System.out.println("code::::::" + code);

		}
	};

	/**
	 * Command returned by the callback. successRunnable shows it and closeRunnable clears it.
	 */
	String cmd;

	private RecognizerListener mRecognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
			System.out.println("onBeginOfSpeech");

		}

		@Override
		public void onError(SpeechError arg0) {
			System.out.println("SpeechError" + arg0);
			// Clears any outcome pending from an earlier result, then schedules the failure page
			// at 2000 ms and closing at 3000 ms.
			mHandler.removeCallbacks(failRunnable);
			mHandler.removeCallbacks(successRunnable);
			mHandler.removeCallbacks(closeRunnable);
			mHandler.postDelayed(failRunnable, 2000);
			mHandler.postDelayed(closeRunnable, 3000);
			changeView(1);

		}

		@Override
		public void onEndOfSpeech() {

		}

		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {

		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Only results with isLast false reach printResult; the final callback is ignored.
			if (!isLast) {
				printResult(results);
			}
		}

		@Override
		public void onVolumeChanged(int volume, byte[] arg1) {
			System.out.println("volume" + volume);
			soundControlView(volume);

		}

	};
	/**
	 * Bound to the constructing thread's Looper, so every runnable below runs on that thread.
	 */
	Handler mHandler = new Handler();

	Runnable successRunnable = new Runnable() {

		@Override
		public void run() {
			changeView(3);
			text.setText(cmd);

		}
	};
	Runnable failRunnable = new Runnable() {

		@Override
		public void run() {
			changeView(2);
		}
	};
	Runnable closeRunnable = new Runnable() {
		
		@Override
		public void run() {
			// dismiss does not fire the cancel listener, so the recognizer is cancelled and
			// stopped here as well.
			cmd="";
			dismiss();
			if (mIat!=null) {
				
				mIat.cancel();
				mIat.stopListening();
			}
		}
	};
	

	public DpSoundRecognizeOneDialog(Context context) {
		super(context, R.style.confirm_dialog);
		// The context must implement RecogniazeDealCallback, or this cast throws
		// ClassCastException. The themed constructor skips this and leaves the callback null, so
		// printResult then does nothing.
		mrecogniazeDealCallback=(RecogniazeDealCallback)context;
		init(context);
	}
	RecogniazeDealCallback mrecogniazeDealCallback;

	public DpSoundRecognizeOneDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.CENTER;

		w.setAttributes(lp);

		setCanceledOnTouchOutside(true);
		contentView = View.inflate(context, R.layout.dp_dialog_sound_recognize_one, null);
		setContentView(contentView);

		text = (TextView) contentView.findViewById(R.id.text);
		vfliapper = (ViewFlipper) contentView.findViewById(R.id.viewFlipper);
		// 语音识别

		mIat = SpeechRecognizer.createRecognizer(context, mInitListener);

		// 声音控件
		list = new ArrayList<View>();
		View view1 = contentView.findViewById(R.id.img_1);
		list.add(view1);

		View view2 = contentView.findViewById(R.id.img_2);
		list.add(view2);

		View view3 = contentView.findViewById(R.id.img_3);
		list.add(view3);

		View view4 = contentView.findViewById(R.id.img_4);
		list.add(view4);

		View view5 = contentView.findViewById(R.id.img_5);
		list.add(view5);

		View view6 = contentView.findViewById(R.id.img_6);
		list.add(view6);

		View view7 = contentView.findViewById(R.id.img_7);
		list.add(view7);

		View view8 = contentView.findViewById(R.id.img_8);
		list.add(view8);

		View view9 = contentView.findViewById(R.id.img_9);
		list.add(view9);

		View view10 = contentView.findViewById(R.id.img_10);
		list.add(view10);

		View view11 = contentView.findViewById(R.id.img_11);
		list.add(view11);

		View view12 = contentView.findViewById(R.id.img_12);
		list.add(view12);

		View view13 = contentView.findViewById(R.id.img_13);
		list.add(view13);

		View view14 = contentView.findViewById(R.id.img_14);
		list.add(view14);

		View view15 = contentView.findViewById(R.id.img_15);
		list.add(view15);

		for (float f : newlist) {

		}

		// Back press, or a touch outside (enabled above), cancels the dialog, and this stops the
		// recognizer too.
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				if (mIat != null) {

					mIat.cancel();
					mIat.stopListening();
				}

			}
		});

	}

	
	public void show(int step) {
		super.show();
		// Only step 0 starts listening. Any other step just shows the page with that index.
		if (step==0) {
			mIat.startListening(mRecognizerListener);
		}
		vfliapper.setDisplayedChild(step);
	}

	
	public void changeView(int step) {

		vfliapper.setDisplayedChild(step);
	}

	@Override
	public void onClick(View view) {

	}

	
	private void soundControlView(int volume) {
		// Volume is clamped to 1 so that silence still gives the bars a small random range.
		// Example: volume 10 gives scales 1 + [0,1) * 10 / 5, so between 1 and 3; volume 0 becomes
		// 1, giving 1 to 1.2.
		if (volume < 1) {
			volume = 1;
		}
		for (int i = 0; i < 15; i++) {
			oldlist[i] = newlist[i];
			newlist[i] = (float) (1 + Math.random() * volume / 5);
			AnimationHelper.soundAnimator(list.get(i), 500, oldlist[i],
					newlist[i]);
		}

	}

	//结果处理
	private void printResult(RecognizerResult results) {
		// The result JSON is turned into plain text before the callback maps it to a command.
		String text = JsonParser.parseIatResult(results.getResultString());
		System.out.println("text::::::::" + text);
		if (mrecogniazeDealCallback!=null) {
			cmd=mrecogniazeDealCallback.resutlDeal(text);
			// Both branches show page 1 at once and close at 3000 ms. An empty or null command
			// gets page 2 at 2000 ms; any other command gets page 3 with its text.
			if (TextUtils.isEmpty(cmd)) {
				mHandler.removeCallbacks(failRunnable);
				mHandler.removeCallbacks(successRunnable);
				mHandler.removeCallbacks(closeRunnable);
				mHandler.postDelayed(failRunnable, 2000);
				mHandler.postDelayed(closeRunnable, 3000);
				changeView(1);
			} else {
				mHandler.removeCallbacks(failRunnable);
				mHandler.removeCallbacks(successRunnable);
				mHandler.removeCallbacks(closeRunnable);
				mHandler.postDelayed(successRunnable, 2000);
				mHandler.postDelayed(closeRunnable, 3000);
				changeView(1);
			}
		}
	}

}
