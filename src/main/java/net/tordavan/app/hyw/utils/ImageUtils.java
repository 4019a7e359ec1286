package net.tordavan.app.hyw.utils;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 图片 Uri 转文件路径
 */
public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * 非标准 Uri（file:// 开头，直接带着文件路径）转路径；content:// 等标准 Uri 得 ""
     */
    public static String getAbsolutePathFromNoStandardUri(Uri mUri) {
        if (mUri == null || !"file".equals(mUri.getScheme()) || mUri.getPath() == null) {
            return "";
        }
        return new File(mUri.getPath()).getAbsolutePath();
    }

    /**
     * 标准 Uri（媒体库的 content://）查出的图片文件路径；查不到得 null
     */
    public static String getAbsoluteImagePath(Activity context, Uri uri) {
        String imagePath = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        if (cursor != null) {
            try {
                int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    imagePath = cursor.getString(column);
                }
            } finally {
                cursor.close();
            }
        }
        return imagePath;
    }
}
