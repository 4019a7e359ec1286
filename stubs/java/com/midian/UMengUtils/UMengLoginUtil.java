// Stand-in for the maker's UMeng wrapper module (not served): sign-in with a social platform
// account (QQ, WeChat). No platform is asked: the signed-in identity is the text of the system
// property standin.signin.user, "uid,nickname,picture address,sex" (e.g.
// -Dstandin.signin.user=qq-1001,Tom,,1), handed to the listener on the main looper. With the
// property unset or empty, the sign-in fails. Only the members the app calls.
package com.midian.UMengUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMengLoginUtil {

	private static final String TAG = "UMengLoginUtil";
	/** The property whose text stands for the platform's signed-in user. */
	private static final String USER_PROPERTY = "standin.signin.user";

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

	/** onStart, then onSuccess with the property's identity (onFail without one), on the main looper. */
	public void login(final SHARE_MEDIA media) {
		final String[] user = (System.getProperty(USER_PROPERTY, "") + ",,,").split(",", -1);
		Log.i(TAG, "sign-in with " + media + " (stand-in) as " + user[0]);
		final DataListener l = dataListener;
		if (l == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				l.onStart(media);
				if (user[0].trim().isEmpty()) {
					l.onFail(media);
				} else {
					l.onSuccess(media, user[0].trim(), user[1], user[2], user[3]);
				}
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
