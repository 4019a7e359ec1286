/*
 * Wraps one private SharedPreferences file with typed getters that return fixed defaults and
 * setters that write synchronously with commit. getAppConfig keeps a single shared instance but
 * replaces its Context on every call, so reads and writes use the Context most recently passed in.
 */
package net.tordavan.app.hyw.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed store of the app settings and the signed-in session (one SharedPreferences file).
 */
public class DpAppConfig {

	private final static String APP_CONFIG = "dp_app_config";

	private static DpAppConfig appConfig;

	private Context mContext;

	public static DpAppConfig getAppConfig(Context context) {
		if (appConfig == null) {
			appConfig = new DpAppConfig();
		}
		appConfig.mContext = context;
		return appConfig;
	}

	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);
	}

	/**
	 * 读取字符串, 没有时返回 ""
	 */
	public String get(String key) {
		return getSharedPreferences(mContext).getString(key, "");
	}

	/**
	 * 读取布尔值, 没有时返回 false
	 */
	public boolean getBoolean(String key) {
		return getSharedPreferences(mContext).getBoolean(key, false);
	}

	/**
	 * 读取整数, 没有时返回 -1
	 */
	public int getInteger(String key) {
		// A stored -1 reads the same as a missing key.
		return getSharedPreferences(mContext).getInt(key, -1);
	}

	public void set(String key, String value) {
		SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
		// A null value deletes the key, so a later get returns the empty default.
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		// commit writes before returning and blocks the calling thread.
		editor.commit();
	}

	public void set(String key, boolean value) {
		getSharedPreferences(mContext).edit().putBoolean(key, value).commit();
	}

	public void set(String key, int value) {
		getSharedPreferences(mContext).edit().putInt(key, value).commit();
	}

	public void remove(String... keys) {
		SharedPreferences.Editor editor = getSharedPreferences(mContext).edit();
		for (String key : keys) {
			editor.remove(key);
		}
		// All the given keys are removed in one commit.
		editor.commit();
	}
}
