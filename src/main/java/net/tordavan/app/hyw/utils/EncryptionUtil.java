/*
 * Builds today's date as yyyyMMdd in the device's default time zone, appends it to CLIENT_SECRET
 * and hands the result to Md5Utils.md5. If the device's date differs from the server's, the result
 * differs too.
 */
package net.tordavan.app.hyw.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 接口的 client_key：客户端密钥加当天日期的 md5，服务器用同一密钥按日期校验，每天变一次
 */
public class EncryptionUtil {

    /**
     * 客户端密钥（与服务器约定）
     */
    private static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";

    private EncryptionUtil() {
    }

    public static String getEncryptionStr() {
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        return Md5Utils.md5(CLIENT_SECRET + day);
    }
}
