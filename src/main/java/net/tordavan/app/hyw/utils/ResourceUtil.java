package net.tordavan.app.hyw.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * 按名字取资源：服务器的错误码就是提示文字的字符串资源名
 */
public class ResourceUtil {

    private Context context;

    public ResourceUtil(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * 名为 name 的字符串资源；没有这个资源时返回 name 本身
     */
    public String getString(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (id == 0) {
            return name;
        }
        return context.getString(id);
    }
}
