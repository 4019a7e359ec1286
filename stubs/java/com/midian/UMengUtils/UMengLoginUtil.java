// Stand-in for the maker's UMeng wrapper module (not served): sign-in with a social platform
// account (QQ, WeChat). Those sign-in services are not here, so every sign-in ends, through the
// listener, as failed; it never reports a signed-in user. Only the members the app calls.
package com.midian.UMengUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMengLoginUtil {

	private static final String TAG = "UMengLoginUtil";

	private static UMengLoginUtil instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private DataListener dataListener;

	public interface DataListener {
		void onStart(SHARE_MEDIA media);

		void onSuccess(SHARE_MEDIA media, String uid, String userName, String headUrl, String sex);

		void onFail(SHARE_MEDIA media);
	}

	/** One shared util; this stand-in needs no activity. */
	public static synchronized UMengLoginUtil getInstance(Activity activity) {
		if (instance == null) {
			instance = new UMengLoginUtil();
		}
		return instance;
	}

	public void setDataListener(DataListener dataListener) {
		this.dataListener = dataListener;
	}

	/** onStart, then onFail, both on the main looper. */
	public void login(final SHARE_MEDIA media) {
		Log.w(TAG, "sign-in with " + media + " not available (stand-in)");
		final DataListener l = dataListener;
		if (l == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				l.onStart(media);
				l.onFail(media);
			}
		});
	}

	/** Drops the listener and any answer not yet delivered (the app calls it when its screen ends). */
	public void clear() {
		mainHandler.removeCallbacksAndMessages(null);
		dataListener = null;
	}

	/** The SDK takes the platform apps' answers here; no platform app is ever started by this stand-in. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
