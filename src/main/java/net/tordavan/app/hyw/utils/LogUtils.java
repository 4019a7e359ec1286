/*
 * Static logging helpers whose bodies are all empty, so no message is written; the private
 * constructor throws, so these helpers can only be called statically.
 */
package net.tordavan.app.hyw.utils;

/**
 * @desc log日志工具类
 */

public class LogUtils {
    private static final String TAG = "onResponse";

    private LogUtils() {
        /* cannot be instantiated */
        throw new UnsupportedOperationException("cannot be instantiated");
    }


    public  static void i(String msg){}

    public  static void d(String msg){}

    public  static void e(String msg){}

    public  static void v(String msg){}
    // 下面是传入自定义tag的函数
    public static void i(String tag, String msg) {
    }

    public static void d(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }

    public static void v(String tag, String msg) {
    }
}
