/*
 * Thin wrappers over Toast and activity start calls. The two toast methods differ only in display
 * length. Each jump overload builds an explicit Intent for the given class and attaches the bundle
 * as extras when it is non-null; the shorter overloads pass a null bundle. finish returns a click
 * listener that closes the captured activity.
 */
package net.tordavan.app.hyw.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

/**
 * 界面跳转与提示
 */
public class DpUIHelper {

    private DpUIHelper() {
    }

    /**
     * 短提示
     */
    public static void t(Context context, String msg) {
        // Toast.makeText needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 长提示
     */
    public static void t_long(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void jump(Activity activity, Class<?> clazz) {
        // A null bundle skips putExtras, so the started activity gets an intent with no extras.
        jump(activity, clazz, null);
    }

    /**
     * 跳转界面，bundle 作为 extras 带过去（可为 null）
     */
    public static void jump(Activity activity, Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(activity, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    public static void jumpForResult(Activity activity, Class<?> clazz, int requestCode) {
        jumpForResult(activity, clazz, null, requestCode);
    }

    /**
     * 跳转界面并等待结果，结果回到 activity 的 onActivityResult
     */
    public static void jumpForResult(Activity activity, Class<?> clazz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The request code only comes back in onActivityResult when it is zero or greater; a
        // negative code starts the activity without any result.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 返回按钮：点击关闭 activity
     */
    public static View.OnClickListener finish(final Activity activity) {
        // The returned listener holds the activity, so any view that keeps this listener also
        // keeps the activity reachable.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        };
    }
}
