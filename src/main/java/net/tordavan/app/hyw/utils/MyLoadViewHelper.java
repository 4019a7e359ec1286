package net.tordavan.app.hyw.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.tordavan.app.hyw.R;

/**
 * 加载状态切换：加载中、加载失败时在内容 view 的位置（同一父布局、同一位置、同样的布局参数）换上状态 view，
 * restore() 换回内容。失败 view 点击时调用 init 传入的重试监听。
 */
public class MyLoadViewHelper {

    private View contentView;

    private View currentView;

    private View.OnClickListener onRetryListener;

    public MyLoadViewHelper() {
    }

    /**
     * @param contentView     要被替换的内容 view（须已在父布局中）
     * @param onRetryListener 点击失败 view 时调用，可为 null
     */
    public void init(View contentView, View.OnClickListener onRetryListener) {
        this.contentView = contentView;
        this.currentView = contentView;
        this.onRetryListener = onRetryListener;
    }

    public void showLoading() {
        Context context = contentView.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(R.string.loading);
        text.setGravity(Gravity.CENTER);
        layout.addView(text);
        showView(layout);
    }

    public void showFail() {
        TextView text = new TextView(contentView.getContext());
        text.setText(R.string.load_fail);
        text.setGravity(Gravity.CENTER);
        if (onRetryListener != null) {
            text.setOnClickListener(onRetryListener);
        }
        showView(text);
    }

    public void restore() {
        showView(contentView);
    }

    private void showView(View view) {
        if (currentView == null || currentView == view) {
            return;
        }
        ViewGroup parent = (ViewGroup) currentView.getParent();
        if (parent == null) {
            return;
        }
        int index = parent.indexOfChild(currentView);
        parent.removeViewAt(index);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        if (params != null) {
            parent.addView(view, index, params);
        } else {
            parent.addView(view, index);
        }
        currentView = view;
    }
}
