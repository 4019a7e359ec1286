// Stand-in for the Baidu push SDK (not served). No push server is joined here, so no message ever
// arrives; the stand-in keeps whether push work is started or stopped. Only the members the app calls.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

import java.util.List;

public class PushManager {

	private static final String TAG = "PushManager";

	private static boolean stopped;

	public static synchronized void startWork(Context context, int loginType, String apiKey) {
		stopped = false;
		Log.d(TAG, "startWork: stand-in, no push server (api_key " + apiKey + ")");
	}

	public static synchronized void stopWork(Context context) {
		stopped = true;
	}

	/** True unless stopWork was called (and startWork not since), as the SDK reports it. */
	public static synchronized boolean isPushEnabled(Context context) {
		return !stopped;
	}

	/** No tags are ever set on this stand-in, so there is nothing to remove. */
	public static void delTags(Context context, List<String> tags) {
		Log.d(TAG, "delTags " + tags);
	}
}
