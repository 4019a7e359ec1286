/*
 * Returns the text after the last dot of a path, treating only '/' as a separator.
 */
package net.tordavan.app.hyw.utils;

import android.text.TextUtils;

/**
 * 文件名工具
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * 文件扩展名（不带点）："/sdcard/a/b.png" -> "png"；没有扩展名时得 ""
     */
    public static String getFileFormat(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        int slash = fileName.lastIndexOf('/');
        int point = fileName.lastIndexOf('.');
        // A dot before the last slash belongs to a directory, as in a.b/c. A trailing dot, as in
        // b., leaves nothing after it. Both give "".
        if (point < 0 || point < slash || point == fileName.length() - 1) {
            return "";
        }
        return fileName.substring(point + 1);
    }
}
