/*
 * Keeps gesture settings in a private SharedPreferences file named by CONFIG_NAME. Each account
 * has an on/off state and a pattern string, stored under a key prefix followed by the account. A
 * single error timeout is shared by all accounts. getInstance builds the one instance from the
 * context given on the first call, and later calls ignore their argument.
 */
package net.tordavan.app.hyw.ui.sign;

import android.content.Context;
import android.content.SharedPreferences;

public class SignPwdConfigManager {

    private SharedPreferences preferences;
    private String CONFIG_NAME = "GestureConfig";
    /**
     * A key is the prefix followed directly by the account with no separator. For example, account
     * "a1" gives "GestureConfig_statea1".
     */
    private String state_key = CONFIG_NAME + "_state";
    private String pattern_key = CONFIG_NAME + "_pattern";
    private String error_timeout = CONFIG_NAME + "_timeout";
    private static SignPwdConfigManager instance;

    private SignPwdConfigManager(Context context) {
        preferences = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
    }

    public static SignPwdConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new SignPwdConfigManager(context);
        }
        return instance;
    }

    public void setGestureState(boolean isOpen, String account) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(state_key + account, isOpen);
        // commit writes synchronously, so the value is stored by the time the setter returns.
        editor.commit();
    }

    public boolean getGestureState(String account) {
        return preferences.getBoolean(state_key + account, false);
    }

    public void setPatternPassword(String password, String account) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(pattern_key + account, password);
        editor.commit();
    }

    public String getPatternPassword(String account) {
        // Falls back to an empty string when nothing is saved for the account.
        return preferences.getString(pattern_key + account, "");
    }

    public void setErrorTimeout(long time) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(error_timeout, time);
        editor.commit();
    }

    public long getErrorTimeout() {
        // Falls back to zero when no timeout has been stored.
        return preferences.getLong(error_timeout, 0);
    }
}
