/*
 * Shows a bottom sheet of share targets that sends one ShareContent (summary, title, URL, app
 * icon) through UMengShareUtil to the chosen platform, or draws the current url as a QR code in a
 * CQDialog. The three default fields are static, so init and each show or set call overwrite
 * values that every instance sees. For hardware-code sharing, scanCQ sets an expiry one year ahead
 * and writes it as epoch seconds into the share URL together with hw_code. A date picker on the
 * title lets the user move that expiry; each change rebuilds url and copies it into the share
 * content. Call setHw_code before scanCQ or showForHareWareCode.
 */
package net.tordavan.app.hyw.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.midian.UMengUtils.ShareContent;
import com.midian.UMengUtils.UMengShareUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.bean.DpUrls;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.utils.QRCodeUtils;

public class DpShareDialog extends Dialog implements
                                        View.OnClickListener {
    /**
     * These are static, so the last dialog built or shown decides what a later config(String) call
     * picks up.
     */
    public static String defaultText = "";                      // 分享内容
    public static String defaultTitle = "";                     // 分享标题
    public static String defaultTitleUrl = DpUrls.HELPURL;      // 分享URL
    private Context context;
    private String fileToPath;
    private DpLoadingDialog dlg;
    private UMengShareUtil mShareUtil;
    private TextView title;
    private ShareContent mImageContent = new ShareContent();
    /**
     * This is appended to the share URL after "&hwCode=" and starts empty until setHw_code is
     * called.
     */
    private String hw_code = "";
    /**
     * Both callback bodies are empty, so the share start and the share result are not acted on.
     */
    UMengShareUtil.UMengShareUtilListener mUMengShareUtilListener = new UMengShareUtil.UMengShareUtilListener() {

        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {

        }
    };

    public DpShareDialog(Context context) {
        super(context);
        init(context);
    }

    public DpShareDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // These texts are copied into mImageContent by initShareUtil, so the share content starts
        // with the generic text and the HELPURL link.
        defaultText = context.getResources().getString(R.string.share_content);
        defaultTitle = context.getResources().getString(R.string.share_title);

        String cachePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/zhuoju/sharesdk/";
        fileToPath = cachePath + "logo.png";

        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.height = -2;
        lp.width = -1;
        w.setAttributes(lp);

        setCanceledOnTouchOutside(true);

        View contentView = View.inflate(context, R.layout.dp_dialog_share,
                null);
        setContentView(contentView);

        // The dialog's own findViewById works here only because setContentView has just installed
        // the layout.
        findViewById(R.id.weixin).setOnClickListener(this);
        findViewById(R.id.weibo).setOnClickListener(this);
        findViewById(R.id.qq).setOnClickListener(this);
        findViewById(R.id.weixin_friend_circle).setOnClickListener(this);
        findViewById(R.id.qqzone).setOnClickListener(this);
        findViewById(R.id.note).setOnClickListener(this);
        findViewById(R.id.qr_share).setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);

        // Tapping the title opens the expiry date picker, which exists only after scanCQ has run.
        title.setOnClickListener(this);

        // Exceptions from the Activity cast or the share util are printed and swallowed, so
        // construction still finishes.
        try {
            initShareUtil();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the invitation text and the given link, then shows the dialog. It does not touch the
     * expiry state, so qr_share encodes whatever url already holds.
     */
    public void showForRecommend(String url) {
        defaultTitleUrl = url;
        defaultText = context.getResources().getString(R.string.tip_invitation_share_content);
        defaultTitle = context.getResources().getString(R.string.tip_invitation_share_tilte);
        mImageContent.setSummary(defaultText);
        mImageContent.setTitle(defaultTitle);
        mImageContent.setUrl(defaultTitleUrl);
        this.show();
    }

    /**
     * The url argument is written into the content, but scanCQ then replaces it with a newly built
     * expiry URL before the dialog appears.
     */
    public void showForHareWareCode(String url) {
        defaultTitleUrl = url;
        defaultText = context.getResources().getString(R.string.tip_hwcode_share_content);
        defaultTitle = context.getResources().getString(R.string.tip_hwcode_share_tilte);
        mImageContent.setSummary(defaultText);
        mImageContent.setTitle(defaultTitle);
        mImageContent.setUrl(defaultTitleUrl);
        scanCQ();
        this.show();
    }

    /**
     * Makes the same content update as showForHareWareCode but neither rebuilds the expiry nor
     * shows the dialog. scanCQ and the picker callback use it to push in their new URL.
     */
    public void setHareWareCode(String url) {
        defaultTitleUrl = url;
        defaultText = context.getResources().getString(R.string.tip_hwcode_share_content);
        defaultTitle = context.getResources().getString(R.string.tip_hwcode_share_tilte);
        mImageContent.setSummary(defaultText);
        mImageContent.setTitle(defaultTitle);
        mImageContent.setUrl(defaultTitleUrl);
    }

    private void initShareUtil() {
        // Because of this cast, the dialog must be built with an Activity context; otherwise init
        // catches the resulting exception.
        mShareUtil = UMengShareUtil.getInstance((Activity) context);
        mShareUtil.setUMengShareUtilListener(mUMengShareUtilListener);
        mImageContent.setAppName(context.getResources().getString(R.string.app_name));
        mImageContent.setImage("");// 可以为地址 或者bitmap
        mImageContent.setmBitmap(BitmapFactory.decodeResource(
                context.getResources(), R.drawable.ic_launcher));
        mImageContent.setSummary(defaultText);
        mImageContent.setTitle(defaultTitle);
        mImageContent.setUrl(defaultTitleUrl);
    }

    public void setHw_code(String code) {
        this.hw_code = code;
    }

    public String getHw_code() {
        return hw_code;
    }

    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.title:
                // customDatePicker1 is null until scanCQ has run, so title taps do nothing before
                // then; days holds the current expiry text that the picker starts from.
                if (customDatePicker1 != null) {
                    customDatePicker1.show(days);
                }
                break;
            case R.id.cancel:
                dismiss();
                break;
            case R.id.qq:
                mShareUtil.share(SHARE_MEDIA.QQ, mImageContent);
                dismiss();
                break;
            case R.id.weixin:
                LogUtils.d("System.currentTimeMillis():" + System.currentTimeMillis() + " url:" + mImageContent.getUrl());
                mShareUtil.share(SHARE_MEDIA.WEIXIN, mImageContent);
                dismiss();
                break;
            case R.id.weixin_friend_circle:
                LogUtils.d("System.currentTimeMillis():" + System.currentTimeMillis() + " url:" + mImageContent.getUrl());
                mShareUtil.share(SHARE_MEDIA.WEIXIN_CIRCLE, mImageContent);
                dismiss();
                break;
            // The QR dialog is opened before this sheet closes; dismiss closes only this sheet, so
            // the QR dialog stays on screen.
            case R.id.qr_share:
                showDialog();
                dismiss();
                break;
            case R.id.qqzone:
                mShareUtil.share(SHARE_MEDIA.QZONE, mImageContent);
                dismiss();
                break;
            case R.id.weibo:
                mShareUtil.share(SHARE_MEDIA.SINA, mImageContent);
                dismiss();
                break;
            case R.id.note:
                mShareUtil.share(SHARE_MEDIA.SMS, mImageContent);
                dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Reuses the current static defaults for the text, the title and the link.
     */
    public Dialog config(String fileToPath) {
        return config(fileToPath, defaultText, defaultTitle, defaultTitleUrl);
    }

    /**
     * Writing this.defaultText and the other fields updates the static fields for all instances.
     * mImageContent is not updated, so shares keep the content set earlier until a show or set
     * call runs.
     */
    public Dialog config(String fileToPath, String defaultText, String defaultTitle,
                         String defaultTitleUrl) {
        this.fileToPath = fileToPath;
        this.defaultText = defaultText;
        this.defaultTitle = defaultTitle;
        this.defaultTitleUrl = defaultTitleUrl;
        return this;
    }

    /**
     * Also closes dlg when one has been set.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (dlg != null) {
            dlg.dismiss();
        }
    }

    CQDialog dialog;

    private void scanCQ(String device_id) {
        Bitmap bitmap = QRCodeUtils.getQRCode(device_id, QR_WIDTH, QR_HEIGHT);
        dialog = new CQDialog(context, R.style.confirm_dialog);
        dialog.show();
        dialog.init2(context);
        dialog.config("请扫描二维码绑定", bitmap, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        showdialog = true;
    }

    boolean showdialog = false;

    /**
     * Example: run at 14:30 on some day, days becomes 14:30 on the same date one year later.
     * Parsing that text back gives epoch milliseconds, which are divided by 1000 to get the
     * url_time seconds.
     */
    public void scanCQ() {
        ca = Calendar.getInstance();
        mYear = ca.get(Calendar.YEAR);
        mMonth = ca.get(Calendar.MONTH);
        mDay = ca.get(Calendar.DAY_OF_MONTH);
        mHour = ca.get(Calendar.HOUR_OF_DAY);
        mMinute = ca.get(Calendar.MINUTE);
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // The picker is rebuilt on every call, running from the current minute to 100 years ahead.
        initDatePicker();
        ca.add(Calendar.YEAR, 1);
        // Formatting and then parsing drops the seconds and milliseconds, so url_time is always a
        // whole-minute value.
        days = format.format(ca.getTime());
        try {
            url_time = (format.parse(days).getTime() / 1000) + "";
            url = DpUrls.SHARE_HWCODE + url_time + "&hwCode=" + hw_code;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Shows the expiry on the title, which is also the button that reopens the picker.
        title.setText(context.getString(R.string.abort_time) + " " + days);
        LogUtils.d("System.currentTimeMillis():" + System.currentTimeMillis() + " url_time:" + url_time + " url:" + url);
        // Copies the new url into mImageContent, so platform shares carry the same expiry link as
        // the QR code.
        setHareWareCode(url);
        showdialog = true;
    }

    /**
     * Pixel size of the generated QR bitmap.
     */
    private int QR_WIDTH = 500, QR_HEIGHT = 500;

    /**
     * Encodes the url field, so the QR code reflects the last expiry set through scanCQ or the
     * picker.
     */
    private void showDialog() {
        Bitmap bitmap = QRCodeUtils.getQRCode(url, QR_WIDTH, QR_HEIGHT);

        // A new CQDialog is created on each tap and kept in dialog, so the close listener below
        // can dismiss it.
        dialog = new CQDialog(context, R.style.confirm_dialog);
        dialog.show();
        dialog.init2(context);
        dialog.config("请扫描二维码绑定", bitmap, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    CustomDatePicker customDatePicker1;
    // 通过时间控件选择
    String days;

    /**
     * Both bounds use the same pattern as format, so the time the picker returns can be parsed
     * with format in the callback.
     */
    private void initDatePicker() {
        endca = Calendar.getInstance();
        endca.add(Calendar.YEAR, 100);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = sdf.format(new Date());
        customDatePicker1 = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                days = time;
                try {
                    url_time = (format.parse(days).getTime() / 1000) + "";
                    url = DpUrls.SHARE_HWCODE + url_time + "&hwCode=" + hw_code;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                LogUtils.d("System.currentTimeMillis():" + System.currentTimeMillis() + " url_time:" + url_time + " url:" + url);
                title.setText(context.getString(R.string.abort_time) + " " + days);
                setHareWareCode(url);
            }
        }, now, format.format(endca.getTime()));
        customDatePicker1.showSpecificTime(true); // 显示时和分
        customDatePicker1.setIsLoop(true); // 允许循环滚动
    }

    int mDay;
    int mHour;
    int mMinute;
    int mMonth;
    int mYear;
    SimpleDateFormat format;
    String url_time;
    String url;
    Calendar ca;
    Calendar endca;

}
