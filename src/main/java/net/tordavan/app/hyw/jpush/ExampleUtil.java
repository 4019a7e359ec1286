/*
 * Static helpers that check a push tag or alias against the allowed characters and report whether
 * the device has a connected network.
 */
package net.tordavan.app.hyw.jpush;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 推送标签、别名的校验与网络状态
 */
public class ExampleUtil {

    /**
     * 推送服务允许的标签/别名字符：字母、数字、下划线、汉字和 @!#$&*+=.|
     */
    private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_@!#$&*+=.|]+$");

    /**
     * Private, so the class is never instantiated.
     */
    private ExampleUtil() {
    }

    public static boolean isValidTagAndAlias(String s) {
        // Null would throw inside the matcher, so null and "" return false first.
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        // The whole string must match: "a b" fails on its space.
        return TAG_ALIAS.matcher(s).matches();
    }

    /**
     * 当前是否连着网络
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn == null) {
            return false;
        }
        NetworkInfo info = conn.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no active network, which counts as
        // offline.
        return info != null && info.isConnected();
    }
}
