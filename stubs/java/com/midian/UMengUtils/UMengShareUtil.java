// Stand-in for the maker's UMeng wrapper module (not served): sharing to social platforms. The
// platforms' apps and accounts are not here, so every share ends, through the listener, as not
// done (cancel code). Only the members the app calls.
package com.midian.UMengUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class UMengShareUtil {

	private static final String TAG = "UMengShareUtil";
	/** The SDK's code for a share that did not happen (cancelled); 200 would be success. */
	private static final int CODE_CANCEL = 40000;

	private static UMengShareUtil instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private UMengShareUtilListener listener;

	public interface UMengShareUtilListener {
		void onStart();

		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}

	/** One shared util; this stand-in needs no activity. */
	public static synchronized UMengShareUtil getInstance(Activity activity) {
		if (instance == null) {
			instance = new UMengShareUtil();
		}
		return instance;
	}

	public void setUMengShareUtilListener(UMengShareUtilListener listener) {
		this.listener = listener;
	}

	/** onStart, then onComplete with the cancel code, both on the main looper. */
	public void share(final SHARE_MEDIA platform, ShareContent content) {
		Log.w(TAG, "share to " + platform + " not available (stand-in): " + content);
		final UMengShareUtilListener l = listener;
		if (l == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				l.onStart();
				l.onComplete(platform, CODE_CANCEL, new SocializeEntity());
			}
		});
	}

	/** The SDK takes the platform apps' answers here; no platform app is ever started by this stand-in. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
