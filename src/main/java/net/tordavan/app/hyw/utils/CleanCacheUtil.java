/*
 * Measures and empties the app's cache directories. The internal cache dir is always included; the
 * external one only while storage reports MEDIA_MOUNTED. Size is the recursive sum of file lengths
 * from getFolderSize, turned into a unit string by getFormatSize. Clearing walks the same trees
 * with deleteDir, removing contents bottom-up and keeping both top directories.
 */
package net.tordavan.app.hyw.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用缓存（内部缓存目录和外部缓存目录）的大小与清除
 */
public class CleanCacheUtil {

    private CleanCacheUtil() {
    }

    /**
     * 缓存总大小，带单位，如 "1.25MB"
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir can return null; getFolderSize turns that into 0.
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * Delete results are not checked, so a file that cannot be removed stays in place with no
     * error reported.
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * 删除目录下的全部内容，目录本身保留
     */
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        // A subdirectory is emptied by the recursive call before delete runs on it, because
        // File.delete only removes empty directories.
        for (File child : children) {
            if (child.isDirectory()) {
                deleteDir(child);
            }
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        // A plain file adds its length; directory entries themselves add nothing to the total.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 字节数转 B/KB/MB/GB，保留两位小数
     */
    private static String getFormatSize(double size) {
        // Example: 1310720 bytes gives 1280 KB, then 1.25 MB, so the result is 1.25MB. 500 bytes
        // stays under 1 KB and prints as 500B. Rounding is half-up to exactly two decimals, so
        // 1536 bytes gives 1.50KB.
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return (long) size + "B";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
