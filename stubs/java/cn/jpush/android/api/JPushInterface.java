// Stand-in for the JPush SDK (not served). No push server is joined here, so no message ever
// arrives; the stand-in keeps the stopped/resumed state and the alias/tags the app sets, and
// answers through the callbacks the app waits on. Only the members the app calls.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

	private static final String TAG = "JPushInterface";

	private static boolean debugMode;
	private static boolean stopped;
	private static String alias;
	private static Set<String> tags = Collections.emptySet();

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		if (debugMode) {
			Log.d(TAG, "init: stand-in, no push server");
		}
	}

	public static synchronized void stopPush(Context context) {
		stopped = true;
	}

	public static synchronized void resumePush(Context context) {
		stopped = false;
	}

	public static synchronized boolean isPushStopped(Context context) {
		return stopped;
	}

	/** Screen statistics of the SDK; nothing is collected here. */
	public static void onResume(Context context) {
	}

	/** Screen statistics of the SDK; nothing is collected here. */
	public static void onPause(Context context) {
	}

	/**
	 * A null alias or null tags leave that part as it was. The result (0) comes on the main
	 * looper, as the SDK answers asynchronously.
	 */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		synchronized (JPushInterface.class) {
			if (alias != null) {
				JPushInterface.alias = alias;
			}
			if (tags != null) {
				JPushInterface.tags = Collections.unmodifiableSet(new LinkedHashSet<String>(tags));
			}
			if (debugMode) {
				Log.d(TAG, "alias=" + JPushInterface.alias + " tags=" + JPushInterface.tags);
			}
		}
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(0, alias, tags);
				}
			});
		}
	}

	/** The tags the app last set (what the push server would hold for this phone). */
	public static synchronized Set<String> standInTags() {
		return tags;
	}
}
