/*
 * A centred loading dialog whose layout, style and window size are chosen by the caller; the
 * shorter constructors fill in the defaults. The window size is applied after the content is set.
 * The dialog can be cancelled with back or by touching outside it.
 */
package net.tordavan.app.hyw.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import net.tordavan.app.hyw.R;

public class DpLoadingDialog extends Dialog {

    public static final int DEFAULT_LAOUT = R.layout.dp_loading_dialog;
    /**
     * -2 is the value of WindowManager.LayoutParams.WRAP_CONTENT, so by default the window wraps
     * its content in both directions.
     */
    public static final int DEFAULT_WIDTH = -2;
    public static final int DEFAULT_HEIGHT = -2;

    public DpLoadingDialog(Context context) {
        this(context, DEFAULT_WIDTH, DEFAULT_HEIGHT, DEFAULT_LAOUT,
                R.style.confirm_dialog);
    }

    public DpLoadingDialog(Context context, int layout, int style) {
        this(context, DEFAULT_WIDTH, DEFAULT_HEIGHT, layout, style);
    }

    public DpLoadingDialog(Context context, int width, int height, int layout,
                              int style) {
        super(context, style);
        // The content is set before the window attributes are changed, and the width and height
        // passed in are used as given.
        setContentView(layout);
        // 设置window属性
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;

        params.width = width;
        params.height = height;

        getWindow().setAttributes(params);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

}
