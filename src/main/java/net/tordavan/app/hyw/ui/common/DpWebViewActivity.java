/*
 * Shows a web page in a WebView under a DpTopbarView, taking the title and URL from the launch
 * intent. gotoActivity builds that intent; onCreate reads it, sets up the top bar and a
 * WebViewClient, then loads the URL. The client keeps link navigation inside this WebView, shows
 * the top bar's progress bar while a page loads, and fills in the page's own title when none was
 * passed. Back walks the WebView history before closing the screen, and onDestroy releases the
 * WebView.
 */
package net.tordavan.app.hyw.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.widget.DpTopbarView;

/**
 * 网页界面：顶栏显示标题，下面打开网址（使用记录、报警记录、帮助、定时、推送设置等页面）。
 * 页面里的链接在本界面内打开，返回键先回退网页。
 */
public class DpWebViewActivity extends BaseActivity {

    private static final String EXTRA_TITLE = "title";

    private static final String EXTRA_URL = "url";

    private DpTopbarView topbar;

    private WebView webView;

    private String title;

    /**
     * 打开网页界面
     *
     * @param title 顶栏标题；为空时用网页自己的标题
     * @param url   网址
     */
    public static void gotoActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, DpWebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        // Starting an activity from a non-Activity context, such as a service or the application,
        // needs FLAG_ACTIVITY_NEW_TASK or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_web_view);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        String url = getIntent().getStringExtra(EXTRA_URL);

        topbar = (DpTopbarView) findViewById(R.id.topbar);
        // A null title shows as empty until onPageFinished can replace it with the page title.
        topbar.setTitle(title == null ? "" : title).setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this));

        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        // Scripts and DOM storage are switched on for pages that need them; both are off by
        // default in WebView.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every clicked link in this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                topbar.toggleProgressBar(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                topbar.toggleProgressBar(false);
                // The title field is empty only when none was passed, so a title given by the
                // caller is never overwritten.
                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(view.getTitle())) {
                    topbar.setTitle(view.getTitle());
                }
            }
        });
        // A missing or empty URL leaves the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            // Set to null so that a later onBackPressed skips the destroyed WebView.
            webView = null;
        }
        super.onDestroy();
    }
}
