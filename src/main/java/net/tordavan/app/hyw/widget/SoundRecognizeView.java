/*
 * Voice-command overlay that pairs a draggable reveal circle with the recording panel and drives a
 * speech recognizer. Releasing the circle expands it; when the expansion finishes, the panel is
 * shown and listening starts. Volume updates animate the bars, and each non-final result is parsed
 * and handed to the activity's RecogniazeDealCallback. Closing stops the recognizer, snapshots the
 * panel into the circle view and shrinks it back. isShow, set between expansion and collapse,
 * makes the overlay swallow touches that its children leave unhandled.
 */
package net.tordavan.app.hyw.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import net.tordavan.app.hyw.ui.devices.RecogniazeDealCallback;
import net.tordavan.app.hyw.utils.JsonParser;

/**
 * When created in code, adds itself to the activity's decor view on construction, stacking the
 * voice panel under the circle animation.
 */
public class SoundRecognizeView extends FrameLayout {
	public SoundRecognizeView(Context context) {
		super(context);
		_activity = (Activity) context;
		// The hosting activity must implement RecogniazeDealCallback or this cast throws; the two
		// XML constructors leave the callback null, so printResult then does nothing.
		mrecogniazeDealCallback = (RecogniazeDealCallback) _activity;
		init();
	}

	public SoundRecognizeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		_activity = (Activity) context;
		mInflated = true;
		init();
	}

	public SoundRecognizeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_activity = (Activity) context;
		mInflated = true;
		init();
	}

	public static void init(Context context) {
		new SoundRecognizeView(context);

	}

	SoundRecognizeControlView mSoundRecognizeControlView;
	SoundRecognizeDrawView mSoundRecognizeDrawView;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(widthSpecSize, heightSpecSize);
	}

	private void init() {
		mSoundRecognizeControlView = new SoundRecognizeControlView(_activity, new SoundRecognizeControlView.CallBack() {

			@Override
			public void tryAgain() {
				// Retry returns the flipper to the recording screen and listens again; the panel's
				// own click handler has already restarted the bars.
				mSoundRecognizeControlView.changeView(0);
				if (mSoundRecognizeControlView.getStep() == 0) {
					mIat.startListening(mRecognizerListener);
				}
			}

			@Override
			public void close() {
				if (mIat != null) {
					mIat.stopListening();
					mIat.cancel();
				}
				mSoundRecognizeControlView.setVisibility(View.GONE);
				// The drawing cache enabled below lets the panel's current look become the
				// circle's bitmap, so the collapse shows the panel shrinking away.
				mSoundRecognizeDrawView.setBitmap(mSoundRecognizeControlView.getDrawingCache());
				mSoundRecognizeDrawView.setVisibility(View.VISIBLE);
				mSoundRecognizeDrawView.startRoomOut();
			}
		});
		mSoundRecognizeControlView.setDrawingCacheEnabled(true);
		mSoundRecognizeDrawView = new SoundRecognizeDrawView(_activity, new SoundRecognizeDrawView.Callback() {

			@Override
			public void roomOutfinish() {
				enableOtherViewTouch();
			}

			@Override
			public void roomInfinish() {
				disenableOtherViewTouch();
				mSoundRecognizeControlView.start();
				mSoundRecognizeControlView.changeView(0);
				mSoundRecognizeControlView.setVisibility(View.VISIBLE);
				mSoundRecognizeDrawView.setVisibility(View.GONE);
				if (mSoundRecognizeControlView.getStep() == 0) {
					mIat.startListening(mRecognizerListener);
				}
			}
		});
		mSoundRecognizeControlView.setVisibility(View.GONE);
		// Delayed 20 ms so layout can run and give the overlay its size before the solid-colour
		// starting bitmap is created from getWidth and getHeight.
		mSoundRecognizeControlView.postDelayed(new Runnable() {

			@Override
			public void run() {
				Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(Color.parseColor("#ff30B880"));
				mSoundRecognizeDrawView.setBitmap(bitmap);
			}
		}, 20);

		FrameLayout fm = (FrameLayout) _activity.getWindow().getDecorView();
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null) {
			parent.removeView(SoundRecognizeView.this);
		}
		addView(mSoundRecognizeControlView);
		addView(mSoundRecognizeDrawView);
		// Views created in code attach themselves to the window's decor view; inflated ones are
		// placed by their layout.
		if (!mInflated) {
			fm.addView(SoundRecognizeView.this);
		}

		mIat = SpeechRecognizer.createRecognizer(_activity, mInitListener);
	}

	boolean isShow;

	private void enableOtherViewTouch() {
		isShow = false;
	}

	private void disenableOtherViewTouch() {
		isShow = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While the panel is up, returning true consumes touches so they do not reach views below
		// the overlay.
		return super.onTouchEvent(event) || isShow;
	}

	private Activity _activity;
	private boolean mInflated;
	private SpeechRecognizer mIat;
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			System.out.println("code::::::" + code);
		}
	};
	private RecognizerListener mRecognizerListener = new RecognizerListener() {

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			System.out.println("volume" + volume);
			mSoundRecognizeControlView.soundControlView(volume);
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Only partial results are parsed; the result delivered with isLast set is ignored.
			if (!isLast) {
				printResult(results);
			}

		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

		}

		@Override
		public void onError(SpeechError error) {
			System.out.println("SpeechError" + error);
			// Removing both pending runnables before posting keeps a single outcome queued, so the
			// latest error or result decides which screen appears two seconds later.
			mHandler.removeCallbacks(failRunnable);
			mHandler.removeCallbacks(successRunnable);
			mHandler.postDelayed(failRunnable, 2000);
			mSoundRecognizeControlView.changeView(1);
		}

		@Override
		public void onEndOfSpeech() {

		}

		@Override
		public void onBeginOfSpeech() {
			System.out.println("onBeginOfSpeech");

		}
	};

	Handler mHandler = new Handler();

	Runnable successRunnable = new Runnable() {

		@Override
		public void run() {
			// cmd is read when the runnable runs, so it shows the command from the latest result.
			mSoundRecognizeControlView.setText(cmd);
			mSoundRecognizeControlView.changeView(3);
		}
	};
	Runnable failRunnable = new Runnable() {

		@Override
		public void run() {
			mSoundRecognizeControlView.changeView(2);
		}
	};
	String cmd;
	String text;
	RecogniazeDealCallback mrecogniazeDealCallback;

	/**
	 * An empty command from the activity counts as failure. Either way screen 1 appears at once,
	 * and the fail (2) or success (3) screen follows after 2000 ms unless a newer result or error
	 * replaces it.
	 */
	private void printResult(RecognizerResult results) {
		text = JsonParser.parseIatResult(results.getResultString());
		System.out.println("text::::::::" + text);
		if (mrecogniazeDealCallback != null) {
			cmd = mrecogniazeDealCallback.resutlDeal(text);
			if (TextUtils.isEmpty(cmd)) {
				mHandler.removeCallbacks(failRunnable);
				mHandler.removeCallbacks(successRunnable);
				mHandler.postDelayed(failRunnable, 2000);
				mSoundRecognizeControlView.changeView(1);
			} else {
				mHandler.removeCallbacks(failRunnable);
				mHandler.removeCallbacks(successRunnable);
				mHandler.postDelayed(successRunnable, 2000);
				mSoundRecognizeControlView.changeView(1);
			}
		}
	}

}
