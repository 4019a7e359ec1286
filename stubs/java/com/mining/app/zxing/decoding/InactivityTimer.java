// Replacement for the zxing capture module (not served): finishes the scanner activity after five minutes without a scan.
package com.mining.app.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class InactivityTimer {
	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finishActivity = new Runnable() {
		@Override
		public void run() {
			activity.finish();
		}
	};

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	/** Something happened: the five minutes start again. */
	public void onActivity() {
		handler.removeCallbacks(finishActivity);
		handler.postDelayed(finishActivity, INACTIVITY_DELAY_MS);
	}

	public void shutdown() {
		handler.removeCallbacks(finishActivity);
	}
}
