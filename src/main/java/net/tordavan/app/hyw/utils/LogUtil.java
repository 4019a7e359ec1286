/*
 * Error-logging hook whose body is empty, so messages are discarded.
 */
package net.tordavan.app.hyw.utils;

public class LogUtil {
	public static void e(String Tag, String Msg) {
	}
}
