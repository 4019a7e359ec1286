/*
 * Three parsers with the same shape: null gives 0, the string is trimmed, and any
 * NumberFormatException gives 0.
 */
package net.tordavan.app.hyw.utils;

/**
 * 宽松的数字转换：设备、服务器传来的数字串为空或不是数字时得 0，不抛异常
 */
public class FDDataUtils {

    private FDDataUtils() {
    }

    public static int getInteger(String str) {
        if (str == null) {
            return 0;
        }
        try {
            // Example: " 12 " gives 12. Both "12.5" and "3000000000" give 0, the first because it
            // is not an integer, the second because it overflows int.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static double getDouble(String str) {
        if (str == null) {
            return 0;
        }
        try {
            // Double.parseDouble also accepts "NaN" and "Infinity", so those come back as such
            // rather than as 0.
            return Double.parseDouble(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static float getFloat(String str) {
        if (str == null) {
            return 0;
        }
        try {
            return Float.parseFloat(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
