/*
 * Holds the process-wide application state and the helpers the screens share. On start it stores
 * itself as the static instance and builds the API client, resource and socket helpers. It then
 * starts a background service, reloads the saved user fields, sets up image loading, push and
 * speech, and installs a crash handler. The public string fields mirror keys in DpAppConfig: the
 * save methods write the field and the stored key together, initData reads them back on the next
 * start, and clearUserInfo blanks both. The login checks and error handlers send the user to
 * DpLoginActivity when there is no session or the server rejects the token, and one HardWareClient
 * relays its socket replies as broadcasts.
 */
package net.tordavan.app.hyw.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.baidu.android.pushservice.CommandService;
import com.baidu.android.pushservice.PushManager;
import com.iflytek.cloud.SpeechUtility;
import com.midian.fastdevelop.afinal.http.AjaxParams;
import com.midian.fastdevelop.afinal.http.AuthImageDownloader;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.api.ApiClient;
import net.tordavan.app.hyw.api.DeviceControl;
import net.tordavan.app.hyw.api.SocketResultUtil;
import net.tordavan.app.hyw.api.TcpReceiveBroadCast;
import net.tordavan.app.hyw.bean.DpEquipmentList;
import net.tordavan.app.hyw.bean.DpHardWare;
import net.tordavan.app.hyw.bean.DpHardWareList;
import net.tordavan.app.hyw.bean.DpUser;
import net.tordavan.app.hyw.events.DpMainEvent;
import net.tordavan.app.hyw.events.LoadEmptyEvent;
import net.tordavan.app.hyw.maoyan.MaoyanService;
import net.tordavan.app.hyw.ui.addArea.DpAreaManageActivity;
import net.tordavan.app.hyw.ui.addmedia.HardWareClient;
import net.tordavan.app.hyw.ui.addmedia.HardWareSocketInterface;
import net.tordavan.app.hyw.ui.common.DpLoginActivity;
import net.tordavan.app.hyw.ui.task.DpConfigureTaskActivity;
import net.tordavan.app.hyw.ui.task.DpTaskManageActivity;
import net.tordavan.app.hyw.utils.CrashHandler;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.EncryptionUtil;
import net.tordavan.app.hyw.utils.ResourceUtil;
import net.tordavan.app.hyw.utils.UMengStatistticUtil;
import net.tordavan.app.hyw.utils.WifiAdmin;
import net.tordavan.app.hyw.widget.DpConfirmDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Extends MultiDexApplication, so the system creates it once per process before any activity runs.
 * Its fields are plain public values that other code reads and writes directly, with no locking.
 */
public class DpAppContext extends MultiDexApplication {
    public static String PAGE_SIZE = "20";//默认分页大小
    public String androidKey = "YOUR_ANDROID_KEY";//验证key
    /**
     * Assigned in onCreate and handed out by getInstance.
     */
    private static DpAppContext dpAppContext;

    /**
     * Session fields. Each starts empty and initData fills it from stored preferences. An empty
     * access_token is what isAccess treats as logged out, and an empty user_id is what
     * isRequireLogin checks.
     */
    public String user_id = "";
    public String access_token = "";
    public String name = "";
    public String portrait = "";
    public String hardwareCount = "";
    public String equipmentCount = "";
    public String isThirdLogin = "";
    public String invite_code = "";

    /**
     * clearUserInfo does not reset these three, and saveUserInfo never writes them. They survive
     * logout and are changed only by their own save methods.
     */
    public String account = "";
    public String password = "";
    public String authorization_code = "";

    /**
     * Both are blanked on every login through saveUserInfo and on logout. hardware_id also forms
     * part of the preference key for the stored equipment id list.
     */
    public String xid = "";
    public String hardware_id = "";//指定需要相应的硬件ID
    public DpHardWare currentHardWare;
    /**
     * Persisted through isHasNewVersion(boolean) and restored by initData with getBoolean.
     */
    public boolean isHasNewVersion;
    public String device_token = "";

    /**
     * Set to true by saveUserInfo and verifyUserInfo; no method here sets it back to false.
     */
    public boolean ischange = false;

    /**
     * initData gives both lists an empty content list on every start, so they are non-null after
     * onCreate. They are not restored from storage.
     */
    public DpHardWareList hardWares;        //硬件列表
    public DpEquipmentList equipments;
    protected ResourceUtil resourceUtil;

    public DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
    public ImageLoader imageLoader;

    /**
     * Derived from a hardware record by setIs_host, and false until that is called.
     */
    private boolean is_host = false;

    /**
     * Cache used by isRequireLoginWithDialog, paired with dialogContext to tell which caller built
     * it.
     */
    public DpConfirmDialog dialog;
    private Context dialogContext;
    public ApiClient api;
    public DeviceControl deviceControl;
    public SocketResultUtil resultUtil;

    /**
     * The single hardware socket. connectAp closes the previous client before it replaces it.
     * apReconnect and closeAP call the client directly, so they need an earlier connectAp, while
     * sendAP checks for null first.
     */
    public HardWareClient client;

    /**
     * Default screen size of 1080 by 1920 pixels; no method in this class changes them.
     */
    public int screen_width = 1080;
    public int screen_height = 1920;

    public boolean is_host() {
        return is_host;
    }

    /**
     * is_host becomes true only when the record is non-null and its type equals "host" exactly,
     * with the same case. A null record, an empty or null type, or any other text such as "Host"
     * or "device" gives false.
     */
    public void setIs_host(DpHardWare dpHardWare) {
        if (null != dpHardWare) {
            if (!TextUtils.isEmpty(dpHardWare.getType())) {
                if (dpHardWare.getType().equals("host")) {
                    is_host = true;
                } else {
                    is_host = false;
                }
            } else {
                is_host = false;
            }
        } else {
            is_host = false;
        }
    }


    public Activity mHome;


    /**
     * 单例模式中获取唯一的DpAppContext实例
     */
    public static DpAppContext getInstance() {
        // Once onCreate has run, this returns the application object the system created. A call
        // that comes earlier constructs a plain instance instead.
        if (dpAppContext == null) dpAppContext = new DpAppContext();
        return dpAppContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("zzz", "DpAppContext--------");
        // Assigned before the helpers below are built, so any getInstance call made during the
        // rest of startup returns this object.
        dpAppContext = this;

        api = new ApiClient(this);
        resourceUtil = new ResourceUtil(this);
        resultUtil = new SocketResultUtil();

        initService();

        //初始化用户数据
        initData();
        //初始化UILImageLoader
        initUImageLoader();
        //初始化ShareSDK默认分享图片
        initDefaultShareImage();
        // Runs after initData, so the authorization code just read from preferences is replaced by
        // this fixed value and saved again on every start.
        saveAuthorization_code("YOUR_AUTHORIZATION_CODE");

        // Created after initData. saveXID calls deviceControl.socketLogin and getRGBColorCmd uses
        // its color map, so both depend on onCreate having reached this point.
        deviceControl = new DeviceControl(this);

        //关闭自动统计用户时长
        UMengStatistticUtil.openActivityDurationTrack(false);
        //讯飞语音初始化
        SpeechUtility.createUtility(DpAppContext.this, "appid=YOUR_APP_ID");
        init();

        // Makes sure the camera output directory exists. The result of mkdirs is not checked.
        File outFile = new File("/mnt/sdcard/DCIM/UCCAM/");
        if (!outFile.exists()) {
            outFile.mkdirs();
        }
        // Installed last, so a failure earlier in onCreate is not routed through this handler.
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
    }

    /**
     * Starts MaoyanService as a started service tied to the application context.
     */
    private void initService() {
        Intent intent = new Intent(DpAppContext.this, MaoyanService.class);
        DpAppContext.this.startService(intent);
    }

    /**
     * Turns on JPush debug logging and then initializes push. clearUserInfo calls
     * JPushInterface.stopPush on logout.
     */
    private void init() {
        Log.i("jjj", "JPush_init");
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    /**
     * 初始化用户数据
     */
    private void initData() {
        // Each key read here matches a key written by one of the save methods or by saveUserInfo,
        // so the previous session's values come back on restart. Any value that was never saved
        // comes back as whatever DpAppConfig returns for a missing key.
        user_id = getProperty("user_id");
        access_token = getProperty("access_token");
        name = getProperty("name");
        account = getProperty("account");
        portrait = getProperty("portrait");
        hardwareCount = getProperty("hardwareCount");
        equipmentCount = getProperty("equipmentCount");
        xid = getProperty("xid");
        authorization_code = getProperty("authorization_code");
        password = getProperty("password");
        hardware_id = getProperty("hardware_id");
        // The equipment and hardware lists always start empty and are never loaded from storage.
        equipments = new DpEquipmentList();
        equipments.setContent(new ArrayList<>());
        hardWares = new DpHardWareList();
        hardWares.setContent(new ArrayList<>());
        isHasNewVersion = getBoolean("isHasNewVersion");
        device_token = getProperty("device_token");
        isThirdLogin = getProperty("isThirdLogin");
        invite_code = getProperty("invite_code");
    }

    /**
     * Updates the field and the stored key together, so the value survives a restart through
     * initData.
     */
    public void saveThirdLogin(String isThirdLogin) {
        this.isThirdLogin = isThirdLogin;
        setProperty("isThirdLogin", isThirdLogin);
    }

    public void saveDeviceToken(String device_token) {
        this.device_token = device_token;
        setProperty("device_token", device_token);
    }

    /**
     * Despite its name this is a setter. It keeps the flag in memory and persists it as a boolean,
     * and initData reads it back with getBoolean.
     */
    public void isHasNewVersion(boolean isHasNewVersion) {
        this.isHasNewVersion = isHasNewVersion;
        setBoolean("isHasNewVersion", isHasNewVersion);
    }

    /**
     * 初始化ShareSDK默认分享图片
     */
    private void initDefaultShareImage() {
        // The share logo lives under the external storage root. It is written only when the file
        // is missing, so an existing logo stays as it is across starts.
        String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/appshare/sharesdk/";
        String fileToPath = file_path + "logo.png";
        System.out.println("fileToPath::::::" + fileToPath);
        File fileRoot = new File(file_path);
        File file = new File(fileToPath);
        try {
            if (!fileRoot.exists()) {
                fileRoot.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
                // The launcher icon is decoded from resources and compressed as JPEG at quality
                // 100 into the new file.
                Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                FileOutputStream fos = new FileOutputStream(file);
                pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            }

        } catch (IOException e) {
            // Any I/O failure, such as the directory or file not being creatable, is printed and
            // shown to the user through DpUIHelper.t with the creat_file_fail text.
            e.printStackTrace();
            DpUIHelper.t(DpAppContext.this, getString(R.string.creat_file_fail));
        }
    }

    /**
     * These options become the default for every display call. They cache in memory and on disk,
     * follow EXIF rotation, and use RGB_565 at 2 bytes per pixel instead of 4. The loader keeps
     * one size per image in memory and names disk files by MD5. The disk cache is 50 * 1024 * 1024
     * = 52,428,800 bytes. It runs at NORM_PRIORITY - 2 = 3, downloads through AuthImageDownloader,
     * and uses LIFO order, so the most recently requested image loads first.
     */
    private void initUImageLoader() {
        //先配置使用默认图片配置
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.c_loading) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.c_loading_failure) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.c_loading_failure) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build(); //构建完成

        //再配置
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .imageDownloader(new AuthImageDownloader(this))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs() // Remove for release app
                .build();//开始构建


        // The shared loader is initialized with this configuration before the field takes it, so
        // imageLoader always refers to the configured singleton.
        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * 是否登录
     *
     * @return
     */
    public boolean isAccess() {
        // Logged in means a non-empty access_token; both null and "" count as logged out.
        return !TextUtils.isEmpty(access_token);
    }

    /**
     * ajax 需要验证key
     * @return
     */
    public AjaxParams getCAjaxParams() {
        // Concatenating with "" turns a null field into the text "null" rather than null.
        // client_key is computed anew by getClientKey on each call.
        AjaxParams params = new AjaxParams();
        params.put("user_id", "" + user_id);
        params.put("access_token", "" + access_token);
        params.put("client_key", getClientKey());
        return params;
    }

    /**
     * 不需要令牌
     * @return
     */
    public AjaxParams getAjaxParams() {
        // The same client_key, without user_id or access_token, for requests that need no session.
        AjaxParams params = new AjaxParams();
        params.put("client_key", getClientKey());
        return params;
    }

    /**
     * 是否存在key
     *
     * @param key
     * @return
     */
    public boolean containsProperty(String key) {
        // Reads SharedPreferences directly rather than through getAppConfig. It answers whether
        // the key exists, so a key stored with an empty value still gives true.
        SharedPreferences sp = DpAppConfig.getSharedPreferences(this);
        return sp.contains(key);
    }

    /**
     * 存值
     *
     * @param key   key
     * @param value value
     */
    public void setProperty(String key, String value) {
        // Every string write in this class goes through here; setBoolean and setInteger use the
        // typed overloads of the same set call.
        DpAppConfig.getAppConfig(this).set(key, value);
    }

    public void setBoolean(String key, boolean value) {
        DpAppConfig.getAppConfig(this).set(key, value);
    }

    /**
     * 设置语言
     *
     * @param locale
     */
    public void setLanguage(String locale) {
        setProperty("language", locale);
    }

    /**
     * 获取语言
     *
     * @return
     */
    public Locale getLanguage() {
        // The stored text is compared with Locale.toString values, which are "zh_CN", "zh_TW" and
        // "en". For example, "en" gives ENGLISH, while "en_US", an unset key or any other text
        // falls back to the device default.
        String locale = getProperty("language");
        Locale mLocale = Locale.getDefault();
        if (Locale.CHINA.toString().equals(locale)) {
            mLocale = Locale.CHINA;
        } else if (Locale.TRADITIONAL_CHINESE.toString().equals(locale)) {
            mLocale = Locale.TRADITIONAL_CHINESE;
        } else if (Locale.ENGLISH.toString().equals(locale)) {
            mLocale = Locale.ENGLISH;
        }
        return mLocale;
    }

    /**
     * 设置当前温度
     *
     * @param equipmentno
     * @param value
     */
    public void setTemperature(String equipmentno, int value) {
        // The key is per equipment; for example, equipmentno "A1" stores under "temperature_A1".
        setInteger("temperature_" + equipmentno, value);
    }

    /**
     * 获取当前温度
     *
     * @param equipmentno
     * @return
     */
    public int getTemperature(String equipmentno) {
        int t = getInteger("temperature_" + equipmentno);
        // A value not above 0 is replaced by 16, so a stored 24 returns 24 while 0 or -3 returns
        // 16.
        return t > 0 ? t : 16;
    }

    /**
     * 保存指定硬件连接设备状态
     *
     * @param ids
     */
    public void setEquipment_ids(String ids) {
        // The key joins "equipment_ids" and the current hardware_id with no separator, so
        // hardware_id "7" gives "equipment_ids7". saveHardwareId must run first, and an empty
        // hardware_id stores under plain "equipment_ids".
        setProperty("equipment_ids" + hardware_id, ids);
    }

    /**
     * 获取指定硬件连接设备状态
     *
     * @return
     */
    public String[] getEquipment_ids() {
        // String.split drops trailing empty parts, so "a,b," gives ["a","b"]. An empty stored
        // string still gives one element, [""].
        return getProperty("equipment_ids" + hardware_id).split(",");
    }

    /**
     * 设置灯RGB颜色key
     *
     * @param equipmentno
     * @param value
     */
    public void setRGBColorCmd(String equipmentno, String value) {
        // Stores the command text for an equipment's color; setRGBColor stores the matching int
        // color under "RGB_" plus the same number.
        setProperty("RGBcmd_" + equipmentno, value);
    }

    /**
     * 设置灯RGB颜色value
     *
     * @param equipmentno
     * @param value
     */
    public void setRGBColor(String equipmentno, int value) {
          setInteger("RGB_" + equipmentno, value);
    }

    /**
     * 获取灯RGB颜色
     *
     * @param equipmentno
     * @return
     */
    public String getRGBColorCmd(String equipmentno) {
        String str = getProperty("RGBcmd_" + equipmentno);
        // When nothing or "" is stored, the green command from deviceControl is used instead.
        // Otherwise the same key is read a second time and returned.
        return TextUtils.isEmpty(str) ? deviceControl.getColorValueCmdMap("green") : getProperty("RGBcmd_" + equipmentno);
    }

    /**
     * 获取灯RGB颜色
     *
     * @param equipmentno
     * @return
     */
    public int getRGBColor(String equipmentno) {
        int color = getInteger("RGB_" + equipmentno);
        // -1 marks "no color", and "#30B880" parses to the opaque int 0xFF30B880. A stored color
        // equal to -1, which is opaque white 0xFFFFFFFF, also returns this default.
        return color == -1 ? Color.parseColor("#30B880") : color;
    }

    public void removeRGBColor(String equipmentno) {
        // Removes the int color and its command text together, so the pair stays consistent for
        // one equipment number.
        removeProperty("RGB_" + equipmentno);
        removeProperty("RGBcmd_" + equipmentno);
    }

    public void setInteger(String key, int value) {
        DpAppConfig.getAppConfig(this).set(key, value);
    }


    /**
     * Every string read in this class goes through here.
     */
    public String getProperty(String key) {
        return DpAppConfig.getAppConfig(this).get(key);
    }

    /**
     * 获取boolean
     *
     * @param key
     * @return
     */
    public boolean getBoolean(String key) {
        return DpAppConfig.getAppConfig(this).getBoolean(key);
    }

    /**
     * 获取int
     *
     * @param key
     * @return
     */
    public int getInteger(String key) {
        return DpAppConfig.getAppConfig(this).getInteger(key);
    }

    /**
     * 根据key移除value
     *
     * @param key
     */
    public void removeProperty(String... key) {
        // Varargs, so several keys can go in one call. clearUserInfo still passes one key per
        // call.
        DpAppConfig.getAppConfig(this).remove(key);
    }

    /**
     * 保存serializable对象到指定file
     *
     * @param ser
     * @param file
     * @return
     */
    public boolean saveObject(Serializable ser, String file) {
        // Writes into the app-private file with MODE_PRIVATE, replacing any earlier content. It
        // returns true only after writeObject and flush both succeed. If openFileOutput fails, oos
        // and fos stay null and the close calls throw into the empty catches, so cleanup never
        // changes the false result.
        boolean isSuccess = false;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = openFileOutput(file, MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(ser);
            oos.flush();
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                oos.close();
            } catch (Exception e) {
            }
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
        return isSuccess;
    }

    /**
     * 从指定file读取序列化对象
     *
     * @param file
     * @return
     */
    public Serializable readObject(String file) {
        // Returns null when the file is absent, and also after any read or cast failure. The
        // caller casts the result to the type it saved.
        if (!isExistDataCache(file))
            return null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        Serializable data = null;
        try {
            fis = openFileInput(file);
            ois = new ObjectInputStream(fis);
            data = (Serializable) ois.readObject();
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
            //反序列化失败 - 删除缓存文件
            if (e instanceof InvalidClassException) {
                File data2 = getFileStreamPath(file);
                data2.delete();
            }
        } finally {
            try {
                ois.close();
            } catch (Exception e) {
            }
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return data;
    }

    /**
     * 从指定file判断缓存是否存在
     *
     * @param cachefile
     */
    public boolean isExistDataCache(String cachefile) {
        boolean exist = false;
        // getFileStreamPath resolves the same private file name that openFileInput and
        // openFileOutput use.
        File data = getFileStreamPath(cachefile);
        if (data.exists()) {
            exist = true;
        }
        return exist;
    }

    /**
     * 获取验证key
     *
     * @return
     */
    public String getClientKey() {
        // Produced by EncryptionUtil on every call and used as client_key by all three parameter
        // builders.
        return EncryptionUtil.getEncryptionStr();
    }

    /**
     * 保存邀请码
     *
     * @param res
     */
    public void saveUserInfoFromCenter(DpUser res) {
        // Only the invite code is taken from the response, and res and its content must be
        // non-null.
        invite_code = res.getContent().getInvite_code();
        setProperty("invite_code", invite_code);
    }


    /**
     * 保存用户信息
     *
     * @param res
     */
    public void saveUserInfo(DpUser res) {
        // Fills the session from a login response. The portrait changes only when the response has
        // a head portrait: "a.jpg" becomes the server file prefix plus "a.jpg", while an empty
        // value keeps and saves the previous portrait again. xid and hardware_id are blanked in
        // memory and in storage, so a new login starts without a selected hardware.
        ischange = true;
        user_id = res.getContent().getUser_id();
        access_token = res.getContent().getAccess_token();
        name = res.getContent().getName();
        if (!TextUtils.isEmpty(res.getContent().getHeadportrait())) {
            portrait = "http://app.example/HOMEPRO/file/" + res.getContent().getHeadportrait();
        }
        equipmentCount = res.getContent().getEquipment_count();
        hardwareCount = res.getContent().getHardware_count();
        invite_code = res.getContent().getInvite_code();
        //登陆时清空用户数据
        xid = "";
        hardware_id = "";
        removeProperty("xid");
        removeProperty("hardware_id");
        //保存操作
        setProperty("user_id", user_id);
        setProperty("access_token", access_token);
        setProperty("name", name);
        setProperty("portrait", portrait);
        setProperty("equipmentCount", equipmentCount);
        setProperty("hardwareCount", hardwareCount);
        setProperty("invite_code", invite_code);
    }

    /**
     * 清除用户信息
     */
    public void clearUserInfo() {
        // Blanks the session fields and removes their keys, then stops JPush. account, password,
        // authorization_code, invite_code and device_token are kept in memory and in storage.
        isThirdLogin = "";
        user_id = "";
        access_token = "";
        name = "";
        portrait = "";
        equipmentCount = "";
        hardwareCount = "";
        xid = "";
        hardware_id = "";
        removeProperty("user_id");
        removeProperty("access_token");
        removeProperty("name");
        removeProperty("portrait");
        removeProperty("equipmentCount");
        removeProperty("hardwareCount");
        removeProperty("xid");
        removeProperty("hardware_id");
        removeProperty("isThirdLogin");
        JPushInterface.stopPush(this);
    }

    /**
     * 保存用户信息
     *
     * @param res
     */
    public void verifyUserInfo(DpUser res) {
        // Same field updates and saves as saveUserInfo, except that xid and hardware_id keep their
        // current values.
        ischange = true;
        user_id = res.getContent().getUser_id();
        access_token = res.getContent().getAccess_token();
        name = res.getContent().getName();
        if (!TextUtils.isEmpty(res.getContent().getHeadportrait())) {
            portrait = "http://app.example/HOMEPRO/file/" + res.getContent().getHeadportrait();
        }
        equipmentCount = res.getContent().getEquipment_count();
        hardwareCount = res.getContent().getHardware_count();
        invite_code = res.getContent().getInvite_code();
        setProperty("user_id", user_id);
        setProperty("access_token", access_token);
        setProperty("name", name);
        setProperty("portrait", portrait);
        setProperty("equipmentCount", equipmentCount);
        setProperty("hardwareCount", hardwareCount);
        setProperty("invite_code", invite_code);
    }

    /**
     * 保存xid并进行socket登录
     *
     * @param xid
     */
    public void saveXID(String xid) {
        // The field and preference are updated before deviceControl.socketLogin runs. That call
        // needs onCreate to have built deviceControl.
        this.xid = xid;
        setProperty("xid", xid);
        deviceControl.socketLogin();
    }

    /**
     * 保存响应的硬件id
     *
     * @param hardware_id
     */
    public void saveHardwareId(String hardware_id) {
        this.hardware_id = hardware_id;
        setProperty("hardware_id", hardware_id);
    }

    /**
     * 保存账号
     *
     * @param account
     */
    public void saveAccount(String account) {
        this.account = account;
        setProperty("account", account);
    }

    /**
     * 保存密码
     *
     * @param password
     */
    public void savePassword(String password) {
        this.password = password;
        setProperty("password", password);
    }

    /**
     * 保存授权码
     *
     * @param authorization_code
     */
    public void saveAuthorization_code(String authorization_code) {
        this.authorization_code = authorization_code;
        setProperty("authorization_code", authorization_code);
    }

    /**
     * 是否需要登录
     *
     * @param context
     * @return
     */
    public boolean isRequireLogin(final Context context) {
        // Checks user_id, not the token, unlike isAccess. The context is cast to Activity, so
        // callers must pass one. It returns false after starting the jump to the login screen.
        if (TextUtils.isEmpty(user_id)) {
            DpUIHelper.jump((Activity) context, DpLoginActivity.class);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 是否需要登录(带有对话框提示登录)
     *
     * @param context
     * @return
     */
    public boolean isRequireLoginWithDialog(final Context context) {
        if (TextUtils.isEmpty(user_id)) {
            // The dialog is built with the caller's context and reused while the same caller asks
            // again. Its texts and listeners are set again on every call.
            if (null == dialog || dialogContext != context) {
                dialog = new DpConfirmDialog(context, R.style.confirm_dialog);
                dialogContext = context;
            }
            // Each call sets the texts again and attaches fresh listeners. The cancel button only
            // dismisses, while confirm jumps to login from the captured context and then
            // dismisses.
            dialog.config(getString(R.string.warm_prompt), getString(R.string.please_login_continu_tip), getString(R.string.cancel), getString(R.string.ok),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DpUIHelper.jump((Activity)context, DpLoginActivity.class);
                            dialog.dismiss();
                        }
                    });
            DpAppManager.getAppManager();
            // The dialog is shown only while the calling activity is in the foreground. The method
            // returns false either way, because no user is logged in.
            if (DpAppManager.isForeground((Activity) context)) {
                dialog.show();
            }
            return false;
        } else {
            return true;
        }
    }

    public void startPush() {
        System.out.println("startPush");
        try {
            // The push key comes from the api_key meta-data in the manifest. PushManager starts
            // with it, and CommandService is then started. If the package lookup fails, only the
            // stack trace is printed and neither is started.
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String msg = appInfo.metaData.getString("api_key");
            Log.d("data", " msg == " + msg);
            PushManager.startWork(getApplicationContext(), 0, msg);
            Intent intent = new Intent(this, CommandService.class);
            startService(intent);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void stopPush() {
        System.out.println("stopPush");
        // Stops the service that startPush began, using the application context.
        PushManager.stopWork(getApplicationContext());
    }

    /**
     * 请求结果处理
     *
     * @param error_code
     */
    public void handleErrorCode(final Context context, final String error_code) {
        // A null or empty code is ignored. "access_token_error" shows the login_overdue message
        // and clears the session. It then posts LoadEmptyEvent("unload") and an empty DpMainEvent,
        // so subscribers see the cleared state. Because user_id is now empty,
        // isRequireLoginWithDialog always takes its dialog path. Any other code is shown as the
        // text resourceUtil finds for it.
        if (!TextUtils.isEmpty(error_code)) {
            System.out.println("error_code:::::::::" + error_code);
            if ("access_token_error".equals(error_code)) {
                DpUIHelper.t(context, getString(R.string.login_overdue));
                clearUserInfo();
                EventBus.getDefault().post(new LoadEmptyEvent("unload"));
                EventBus.getDefault().post(new DpMainEvent(""));
                isRequireLoginWithDialog(context);
            } else {
                DpUIHelper.t(context, resourceUtil.getString(error_code));
            }
        }
    }

    /**
     * 请求结果处理
     *
     * @param error_code
     */
    public void handleErrorCodeToLogin(final Context context, final String error_code) {
        // Only "access_token_error" is handled, and every other code is ignored. After clearing
        // the session it finishes the task, task-configure and area screens, then the calling
        // activity, and jumps to login. The context must be an Activity.
        if (!TextUtils.isEmpty(error_code)) {
            System.out.println("error_code:::::::::" + error_code);
            if ("access_token_error".equals(error_code)) {
                DpUIHelper.t(context, getString(R.string.login_overdue));
                clearUserInfo();
                DpAppManager.getAppManager().finishActivity(DpTaskManageActivity.class);
                DpAppManager.getAppManager().finishActivity(DpConfigureTaskActivity.class);
                DpAppManager.getAppManager().finishActivity(DpAreaManageActivity.class);
                ((Activity) context).finish();
                DpUIHelper.jump((Activity)context, DpLoginActivity.class);
            }
        }
    }

    /**
     * 连接热点
     */
    public void connectAp(String ssid, String pwd) {
        // The hardware address is the DHCP server address of the current Wi-Fi network, converted
        // to text by WifiAdmin.ipIntToString. Any previous client is closed first, so only one
        // socket client exists.
        WifiManager wifiMgr = (WifiManager) DpAppContext.this.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo info = wifiMgr.getDhcpInfo();
        WifiAdmin wifiAdmin = new WifiAdmin(DpAppContext.this);
        String address = wifiAdmin.ipIntToString(info.serverAddress);
        Log.i("aap", "address ==" + address);
        if (client != null) client.close();
        DpAppContext.this.client = new HardWareClient(address, ssid, pwd, new HardWareSocketInterface() {
            @Override
            public void onResponse(String s) {
                // Each reply string goes out as a TCP_RECEIVER_ACTION broadcast with the text
                // under TCP_PACKAGE, so receivers get replies without holding the client.
                Intent mIntent = new Intent(TcpReceiveBroadCast.TCP_RECEIVER_ACTION);
                System.out.println("onSocketResponse:::::::::::" + s);
                mIntent.putExtra(TcpReceiveBroadCast.TCP_PACKAGE, s);
                DpAppContext.this.sendBroadcast(mIntent);
            }
        });
        client.start();
    }

    public void apReconnect() {
        // Reconnects only when the client reports that it needs to; a prior connectAp must have
        // set client.
        if (client.isNeedReconnect()) {
            client.reconnet();
        }
    }

    public void sendAP() {
        if (null != client) {
            // Sets the client's send flag; it does nothing when no connection was ever made.
            client.setSend(true);
        }
    }

    public void closeAP() {
        // Closes the socket but keeps the reference, and the next connectAp closes and replaces
        // it.
        client.close();
    }

    /**
     * Holds the same three entries as getCAjaxParams, with null fields turned into "null", but as
     * a raw Map.
     */
    public Map getCommandMap() {
        Map params = new HashMap();
        params.put("user_id", "" + user_id);
        params.put("access_token", "" + access_token);
        params.put("client_key", getClientKey());
        return params;
    }

    public boolean isRequireLoginDialog(final Context context) {
        // Shows no dialog. It checks access_token through isAccess, unlike isRequireLogin, which
        // checks user_id, and it jumps straight to login when there is no token.
        if (isAccess()) {
            return true;
        } else {
            DpUIHelper.jump((Activity) context, DpLoginActivity.class);
            return false;
        }
    }
}
