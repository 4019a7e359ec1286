/*
 * Shows and edits the signed-in user's profile: onCreate wires the views, then getProfile requests
 * the profile, and the onApi* callbacks switch loading indicators and call render, which copies
 * the fetched DpUser into the avatar, name, sex, age and signature views. Each editor (input
 * screens, sex dialog, date picker) writes into the same in-memory user and then calls render
 * again, so the screen always shows the pending edits. Nothing is sent until the top-bar submit
 * calls updateInfo with those fields plus protraitPath. A successful update closes the screen, and
 * the exit dialog logs out and opens the login screen.
 */
package net.tordavan.app.hyw.ui.user;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.PicBaseActivity;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.bean.DpUser;
import net.tordavan.app.hyw.ui.common.DpCInputActivity;
import net.tordavan.app.hyw.ui.common.DpLoginActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.FileUtils;
import net.tordavan.app.hyw.utils.ImageUtils;
import net.tordavan.app.hyw.widget.DpConfirmDialog;
import net.tordavan.app.hyw.widget.DpSexChooserDialog;
import net.tordavan.app.hyw.widget.DpTopbarView;

public class DpUserProfileActivity extends PicBaseActivity implements DpSexChooserDialog.OnSexChooserListener {

    /**
     * Starts as an empty DpUser and is replaced by the server result in onApiSuccess; every editor
     * and render read getContent() from whichever object is current.
     */
    private DpUser user = new DpUser();
    private Bitmap protraitBitmap;
    private File protraitFile;

    /**
     * Local path of the new avatar image, sent by updateInfo; it stays null until outputBitmap or
     * one of the temp-file methods assigns it.
     */
    private String protraitPath;

    public static final int REQUEST_CODE_NAME = 1000;

    public static final int REQUEST_CODE_SIGN = 1001;

    /**
     * Width and height in pixels requested from the crop screen; with the 1:1 aspect extras this
     * gives a 200x200 image.
     */
    private static final int CROP = 200;

    /**
     * Avatar images are written under this folder on external storage, and both temp-file methods
     * create it if it is missing.
     */
    private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zhuoju/Portrait/";
    private Uri origUri;
    private Uri cropUri;

    private DpTopbarView topbar;
    private ImageView avatar_iv;
    private TextView name_tv;
    private TextView sex_tv;
    private TextView age_tv;
    private TextView signature_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_profile);

        // initView must run first, because getProfile triggers onApiStart, which uses topbar and
        // loadViewHelper.
        initView();
        getProfile();
    }

    private void initView() {

        topbar = (DpTopbarView) findViewById(R.id.topbar);
        topbar.setTitle(getString(R.string.person_infomation))
                .setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this))
                .setRightText(getString(R.string.submit), submitClickListener);

        avatar_iv = (ImageView) findViewById(R.id.avatar);
        name_tv = (TextView) findViewById(R.id.name);
        sex_tv = (TextView) findViewById(R.id.sex);
        age_tv = (TextView) findViewById(R.id.age);
        signature_tv = (TextView) findViewById(R.id.sign);

        // Shows the cached avatar URL at once, so an image is visible before the profile request
        // returns.
        if (!TextUtils.isEmpty(ac.portrait)) {
            ac.imageLoader.displayImage(ac.portrait, avatar_iv);
        }

        // The click listener lets the user retry the profile request from the load-failure view.
        loadViewHelper.init(findViewById(R.id.scrollView), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getProfile();
            }
        });
    }

    protected void render() {
        // The avatar URL is the fixed server prefix plus the head-portrait file name; it is saved
        // and reloaded only when it differs from the cached one, which avoids reloading the same
        // image on every render.
        if (!("http://app.example/HOMEPRO/file/" + user.getContent().getHeadportrait()).equals(ac.portrait)) {
            ac.portrait = "http://app.example/HOMEPRO/file/" + user.getContent().getHeadportrait();
            ac.setProperty("portrait", ac.portrait);
            ac.imageLoader.displayImage(ac.portrait, avatar_iv);
        }
        // Falls back to the phone number when the name is empty.
        name_tv.setText(TextUtils.isEmpty(user.getContent().getName()) ? user.getContent().getPhone() : user.getContent().getName());
        // "1" means male and "2" female; any other value leaves the sex text as it was.
        if ("1".equals(user.getContent().getSex())) {
            sex_tv.setText(getString(R.string.man));
        } else if ("2".equals(user.getContent().getSex())) {
            sex_tv.setText(getString(R.string.woman));
        }
        age_tv.setText(user.getContent().getAge());
        signature_tv.setText(user.getContent().getSignature());
    }

    /**
     * 调用系统照相机
     */
    public void clickAvatar(View view) {
        takePhoto();
    }

    /**
     * 更改用户名
     */
    public void clickName(View view) {
        Bundle b = new Bundle();
        b.putString("title", getString(R.string.name1));
        // The current text is passed so the input screen opens prefilled, and the edited value
        // returns through onActivityResult with REQUEST_CODE_NAME.
        b.putString("content", name_tv.getText().toString().trim());
        DpUIHelper.jumpForResult(this, DpCInputActivity.class, b, REQUEST_CODE_NAME);
    }

    /**
     * 更改性别
     */
    public void clickSex(View view) {
        DpSexChooserDialog dialog = new DpSexChooserDialog(this, R.style.bottom_dialog);
        dialog.setListner(this);
        dialog.show();
    }

    /**
     * 选择生日并计算年龄
     */
    public void clickAge(View view) {
        // The picker opens on today's date because the calendar is set to the current time.
        final GregorianCalendar calendar = (GregorianCalendar) Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        new DatePickerDialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based like Calendar's, so monthOfYear can be passed
                // straight in; the time of day stays at the moment the picker opened.
                calendar.set(year, monthOfYear, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String s = sdf.format(new Date(calendar.getTimeInMillis()));
                GregorianCalendar c = (GregorianCalendar) Calendar.getInstance();
                // A negative difference means the chosen day is after now; because the time of day
                // is carried over, picking today still passes.
                if ((System.currentTimeMillis() - calendar.getTimeInMillis()) < 0) {
                    DpUIHelper.t(_activity, getString(R.string.select_birthday_no_early_today));
                } else {
                    user.getContent().setBirthday(s);
                    // Age counts the birth year itself: a birth year 30 years before the current
                    // year gives "31".
                    user.getContent().setAge((c.get(Calendar.YEAR) - year + 1) + "");
                    render();
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * 更改个人介绍
     */
    public void clickSign(View view) {
        Bundle b = new Bundle();
        b.putString("title", getString(R.string.sign));
        b.putString("content", signature_tv.getText().toString().trim());
        DpUIHelper.jumpForResult(this, DpCInputActivity.class, b, REQUEST_CODE_SIGN);
    }

    /**
     * 退出当前账户
     */
    public void clickExit(View view) {
        // Confirming clears the stored user data, opens the login screen, stops push delivery and
        // then closes this screen.
        new DpConfirmDialog(this, R.style.confirm_dialog)
                .config(
                        getString(R.string.warm_prompt),
                        getString(R.string.sure_exit_accout),
                        getString(R.string.ok),
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                ac.clearUserInfo();
                                DpUIHelper.jump(_activity, DpLoginActivity.class);
                                JPushInterface.stopPush(_activity);
                                finish();
                            }
                        })
                .show();
    }

    /**
     * 直接选择图片
     */
    private void startImagePick() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // Request code 2 marks a gallery pick, unlike the name and signature codes handled in this
        // class's onActivityResult.
        startActivityForResult(Intent.createChooser(i, getString(R.string.select_pic)), 2);
    }

    /**
     * 选择头像
     */
    private void startActionCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The camera writes the full photo into the file from getCameraTempFile rather than
        // returning it in the result intent.
        intent.putExtra("output", getCameraTempFile());
        startActivityForResult(intent, 1);
    }

    /**
     * 调用系统裁剪功能
     */
    private void startActionCrop(Uri data) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        // The crop output goes to a new file named after the source extension, and that call also
        // updates protraitPath and protraitFile.
        intent.putExtra("output", getUploadTempFile(data));
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP);// 输出图片大小
        intent.putExtra("outputY", CROP);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, 0);
    }

    /**
     * 裁剪头像的绝对路径
     */
    private Uri getUploadTempFile(Uri uri) {
        String storageState = Environment.getExternalStorageState();
        // Without mounted external storage no file can be written, so the user is told and null is
        // returned instead of a Uri.
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            File savedir = new File(FILE_SAVEPATH);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        } else {
            DpUIHelper.t(this, getString(R.string.submit_head_pic_error));
            return null;
        }

        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);

        // 如果是标准Uri
        if (TextUtils.isEmpty(thePath)) {
            thePath = ImageUtils.getAbsoluteImagePath(this, uri);
        }
        String ext = FileUtils.getFileFormat(thePath);
        // Defaults to "jpg" when the source path gives no extension, so the file name always has
        // one.
        ext = TextUtils.isEmpty(ext) ? "jpg" : ext;
        // 照片命名
        String cropFileName = "osc_crop_" + timeStamp + "." + ext;
        // 裁剪头像的绝对路径
        protraitPath = FILE_SAVEPATH + cropFileName;
        protraitFile = new File(protraitPath);

        cropUri = Uri.fromFile(protraitFile);
        return this.cropUri;
    }

    /**
     * 拍摄的照片的绝对路径
     */
    private Uri getCameraTempFile() {
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            File savedir = new File(FILE_SAVEPATH);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        } else {
            DpUIHelper.t(this, getString(R.string.submit_head_pic_error));
            return null;
        }
        // 照片命名
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String cropFileName = "osc_camera_" + timeStamp + ".jpg";
        protraitPath = FILE_SAVEPATH + cropFileName;
        protraitFile = new File(protraitPath);

        cropUri = Uri.fromFile(protraitFile);
        // For a camera shot the original and output Uri point to the same file.
        this.origUri = this.cropUri;
        return this.cropUri;
    }

    @Override
    public void onClickSex(View view) {
        // Any view other than male or female leaves sex unchanged, but the screen is still
        // re-rendered.
        switch (view.getId()) {
            case R.id.male:
                user.getContent().setSex("1");
                break;
            case R.id.female:
                user.getContent().setSex("2");
                break;
            default:
                break;
        }
        render();
    }

    private void getProfile() {
        // Passes this activity as the callback target, so the result arrives in onApiSuccess,
        // onApiFailure or onParseError with apiName "getInfo".
        ac.api.getInfo(this);
    }

    @Override
    public void onApiStart(String apiName) {
        super.onApiStart(apiName);
        topbar.showProgressBar();
        // The profile load uses the full-page loading view, while an update shows a dialog over
        // the filled form.
        if (apiName.equals("getInfo")) {
            loadViewHelper.showLoading();
        } else if (apiName.equals("updateInfo")) {
            showLoadingDlg();
        }
    }

    @Override
    public void onApiSuccess(DpResult res, String apiName) {
        super.onApiSuccess(res, apiName);
        topbar.hideProgressBar();
        // The dialog is hidden for both calls; only the profile load also restores the content
        // view.
        hideLoadingDlg();
        if (apiName.equals("getInfo")) {
            loadViewHelper.restore();
        }
        if (res.isOK()) {
            if (apiName.equals("getInfo")) {
                // The result is cast to DpUser, so a successful "getInfo" result must be that
                // type.
                this.user = (DpUser) res;
                render();
            } else if (apiName.equals("updateInfo")) {
                DpUIHelper.t(_activity, getString(R.string.save_success));
                // A successful save closes the screen; the user stays on it only when the save
                // fails.
                finish();
            }
        } else {
            // Non-OK results of both calls go to the shared error-code handler.
            ac.handleErrorCode(_activity, res.error_code);
        }
    }

    @Override
    public void onApiFailure(Throwable throwable, int errorNo, String strMsg, String apiName) {
        super.onApiFailure(throwable, errorNo, strMsg, apiName);
        topbar.hideProgressBar();
        hideLoadingDlg();
        // Only the profile load switches to the failure view, which offers the retry set up in
        // initView; a failed update just removes its dialog.
        if (apiName.equals("getInfo")) {
            loadViewHelper.showFail();
        }
    }

    @Override
    public void onParseError(String apiName) {
        super.onParseError(apiName);
        topbar.hideProgressBar();
        hideLoadingDlg();
        if (apiName.equals("getInfo")) {
            loadViewHelper.showFail();
        }
    }

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateInfo();
        }
    };

    private void updateInfo() {
        // Sends the stored birthday rather than the displayed age, together with the avatar path.
        ac.api.updateInfo(user.getContent().getName(), user.getContent().getSex(), user.getContent().getBirthday(), user.getContent().getSignature(), protraitPath, this);
    }

    @Override
    public void outputBitmap(Bitmap bitmap, String path) {
        super.outputBitmap(bitmap, path);
        this.avatar_iv.setImageBitmap(bitmap);
        // Keeps the path of the delivered image so that the next submit uploads it.
        this.protraitPath = path;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed screen returns without touching user or the views.
        if (resultCode != RESULT_OK)
            return;
        // Both input screens return their text under the "content" extra; other request codes only
        // re-render.
        switch (requestCode) {
            case REQUEST_CODE_NAME:
                this.user.getContent().setName(data.getExtras().getString("content"));
                break;
            case REQUEST_CODE_SIGN:
                this.user.getContent().setSignature(data.getExtras().getString("content"));
                break;
            default:
                break;
        }

        render();
    }
}
