/*
 * Wraps the app's HTTP backend as one public method per endpoint: each method checks or gathers
 * its inputs, builds an AjaxParams (usually starting from ac.getCAjaxParams()) and hands it to a
 * private transport helper. The callback helpers get and post run the request on the shared
 * FinalHttp client. They log the URL, parameters and formatted JSON, turn the body into the
 * requested bean by calling its parse(String) through reflection, and report to ApiCallback with a
 * tag. The tag is the calling method's name, found by getMethodName, so one callback can tell
 * replies apart. getSync and postSync return the parsed bean directly and let exceptions escape,
 * while getmusic skips parsing and hands raw JSON to ApiMusicCalback.
 */
package net.tordavan.app.hyw.api;

import android.text.TextUtils;
import android.util.Log;

import com.midian.fastdevelop.afinal.FinalHttp;
import com.midian.fastdevelop.afinal.http.AjaxCallBack;
import com.midian.fastdevelop.afinal.http.AjaxParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.app.DpAppContext;
import net.tordavan.app.hyw.bean.DpAddEquipmentResult;
import net.tordavan.app.hyw.bean.DpAddHardWareResult;
import net.tordavan.app.hyw.bean.DpAddTaskBean;
import net.tordavan.app.hyw.bean.DpAnFangList;
import net.tordavan.app.hyw.bean.DpAreaManageBean;
import net.tordavan.app.hyw.bean.DpCode;
import net.tordavan.app.hyw.bean.DpEquipmentArea;
import net.tordavan.app.hyw.bean.DpEquipmentAreaBean;
import net.tordavan.app.hyw.bean.DpEquipmentCondition;
import net.tordavan.app.hyw.bean.DpEquipmentList;
import net.tordavan.app.hyw.bean.DpHaradWareVersion;
import net.tordavan.app.hyw.bean.DpHardWareBindInfo;
import net.tordavan.app.hyw.bean.DpHardWareList;
import net.tordavan.app.hyw.bean.DpHelpUrl;
import net.tordavan.app.hyw.bean.DpHost;
import net.tordavan.app.hyw.bean.DpLinkSceneBean;
import net.tordavan.app.hyw.bean.DpPlot;
import net.tordavan.app.hyw.bean.DpProductList;
import net.tordavan.app.hyw.bean.DpQuipmentid;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.bean.DpSceneListBean;
import net.tordavan.app.hyw.bean.DpShareEquipmentList;
import net.tordavan.app.hyw.bean.DpShareMemberBean;
import net.tordavan.app.hyw.bean.DpTaskListBean;
import net.tordavan.app.hyw.bean.DpTaskSingleBean;
import net.tordavan.app.hyw.bean.DpUpdatePlotResult;
import net.tordavan.app.hyw.bean.DpUrls;
import net.tordavan.app.hyw.bean.DpUser;
import net.tordavan.app.hyw.bean.DpUserInfoBean;
import net.tordavan.app.hyw.bean.SceneBean;
import net.tordavan.app.hyw.bean.TaskConditionBean;
import net.tordavan.app.hyw.bean.UserCoderList;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.Func;
import net.tordavan.app.hyw.utils.LogUtil;
import net.tordavan.app.hyw.utils.Md5Utils;

/**
 * Keeps no per-request state of its own: every public method builds a new AjaxParams locally, and
 * the only fields are the HTTP client and the application context.
 */
public class ApiClient {
    /**
     * One FinalHttp client shared by every request this object sends, both the blocking and the
     * callback-based ones.
     */
    private FinalHttp httpUtils = new FinalHttp();
    /**
     * Application context used for string resources and toasts, the client key, user id, name and
     * account, the language property and the base parameter sets from getCAjaxParams and
     * getAjaxParams.
     */
    private DpAppContext ac;

    public ApiClient(DpAppContext ac) {
        this.ac = ac;
    }

    // ----------------------------------------------------------------------------服务器连接同步请求

    private DpResult getSync(String url, AjaxParams params, Class clazz) throws Exception {
        // httpUtils.getSync blocks until the body arrives, so this must run off the Android main
        // thread, where blocking network calls are refused; the raw response is cast to String.
        String t = (String) httpUtils.getSync(url, params);
        Log.i("api", "\n" + url + "\n");
        // Reformats the query string for the log with one pair per line, e.g. a=1&b=2 is printed
        // as "a = 1" and "b = 2" on separate lines.
        Log.i("api", "\n----params start-----\n" + params.getParamString().replace("&", "\n").replace("=", " = ")
                .replace("&", "\n").replace("=", " = ") + "\n----params end-----\n");
        Log.i("api", params.toString());
        // Calls the bean class's public parse(String) through reflection, with the Class object as
        // receiver, which is ignored when parse is static. Unlike the callback helpers, any
        // failure here (no such method, parse throwing, result not a DpResult) reaches the caller
        // as an exception.
        DpResult res = (DpResult) clazz.getMethod("parse", String.class).invoke(clazz, t);
        return res;
    }

    // ----------------------------------------------------------------------------服务器连接请求

    // get方式
    @SuppressWarnings("rawtypes")
    private void getmusic(final ApiMusicCalback callback, final String url, final AjaxParams params) {
        // Unlike get, nothing is parsed and no tag is used: ApiMusicCalback receives start,
        // progress, the raw JSON string on success and the failure details, and decodes the reply
        // itself.
        httpUtils.get(url, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                callback.onApiStart();
            }

            @Override
            public void onLoading(long count, long current) {
                callback.onApiLoading(count, current);
            }

            @Override
            public void onSuccess(String json, String requestTag) {

                // All logging happens before the callback runs, so the URL, parameters and
                // formatted body are in the log even if the callback then fails.
                Log.e("api", "联网成功！！！get====\n" + url + "\n");
                Log.e(
                        "api",
                        "联网成功！！！get============\n----params start-----\n"
                                + params.getParamString().replace("&", "\n").replace("=", " = ")
                                + "\n----params end-----\n");
                LogUtil.e("api", "获取json ====res start===" + requestTag + "\n"
                        + Func.formatJson(json, " ") + "\n===res end===\n");
                callback.onApiSuccess(json);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg, String requestTag) {
                callback.onApiFailure(t, errorNo, strMsg);
            }
        });

    }

    /**
     * Asynchronous GET used by most read endpoints. Every event carries the caller's tag (normally
     * the public method's name from getMethodName), so a single ApiCallback can route several
     * requests in flight. clazz must expose a public parse(String) returning a DpResult. A body
     * ends in exactly one of onApiSuccess or onParseError, never both.
     */
    @SuppressWarnings("rawtypes")
    private void get(final ApiCallback callback, final String url, final AjaxParams params, final Class clazz, final String tag) {
        // The anonymous AjaxCallBack reads callback, url, params, clazz and tag after this method
        // has returned, which is why they are all final.
        httpUtils.get(url, params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                callback.onApiStart(tag);
            }

            @Override
            public void onLoading(long count, long current) {
                callback.onApiLoading(count, current, tag);
            }

            @Override
            public void onSuccess(String t, String requestTag) {
                Log.e("api", "联网成功！！！get====\n" + url + "\n");
                Log.e(
                        "api",
                        "联网成功！！！get============\n----params start-----\n"
                                + params.getParamString().replace("&", "\n").replace("=", " = ")
                                + "\n----params end-----\n");
                LogUtil.e("api", "获取json ====res start===" + requestTag + "\n"
                        + Func.formatJson(t, " ") + "\n===res end===\n");
                // res can only stay null on the error path, which returns early; onApiSuccess can
                // still receive null if parse itself returns null.
                DpResult res = null;
                try {
                    // Any exception here is caught: a missing parse method, an error thrown inside
                    // parse (wrapped in InvocationTargetException) or a failed cast to DpResult.
                    res = (DpResult) clazz.getMethod("parse", String.class).invoke(clazz, t);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A body the bean cannot read is reported only as onParseError; onApiFailure
                    // is kept for transport errors that arrive through onFailure.
                    callback.onParseError(tag);
                    return;
                }
                callback.onApiSuccess(res, tag);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg, String requestTag) {
                // Transport failure: the library's throwable, error number and message are passed
                // on unchanged with the tag, and no parsing is attempted.
                callback.onApiFailure(t, errorNo, strMsg, tag);
            }
        });

    }

    /**
     * Callback variant with the same body as get: it also runs the asynchronous httpUtils.get,
     * logs the same way, parses into clazz and reports through the tagged ApiCallback events.
     */
    @SuppressWarnings("rawtypes")
    private void getSync(final ApiCallback callback, final String url, final AjaxParams params,
                         final Class clazz, final String tag) {
        httpUtils.get(url, params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                callback.onApiStart(tag);
            }

            @Override
            public void onLoading(long count, long current) {
                callback.onApiLoading(count, current, tag);
            }

            @Override
            public void onSuccess(String t, String requestTag) {
                Log.e("api", "联网成功！！！get====\n" + url + "\n");
                Log.e(
                        "api",
                        "联网成功！！！get============\n----params start-----\n"
                                + params.getParamString().replace("&", "\n").replace("=", " = ")
                                + "\n----params end-----\n");
                LogUtil.e("api", "获取json ====res start===" + requestTag + "\n"
                        + Func.formatJson(t, " ") + "\n===res end===\n");
                DpResult res = null;
                try {
                    res = (DpResult) clazz.getMethod("parse", String.class).invoke(clazz, t);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Same contract as in get: a body that parse rejects yields onParseError(tag)
                    // and stops there.
                    callback.onParseError(tag);
                    return;
                }
                callback.onApiSuccess(res, tag);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg, String requestTag) {
                callback.onApiFailure(t, errorNo, strMsg, tag);
            }
        });

    }

    /**
     * Blocking POST that returns the parsed bean. Like getSync it must run off the main thread,
     * and every network, reflection or parse exception reaches the caller.
     */
    @SuppressWarnings("rawtypes")
    private DpResult postSync(String url, AjaxParams params, Class clazz) throws Exception {
        String t = (String) httpUtils.postSync(url, params);
        Log.i("api", "\n" + url + "\n");
        Log.i("api", "\n----params start-----\n" + params.getParamString().replace("&", "\n").replace("=", " = ")
                + "\n----params end-----\n");
        Log.i("api", params.toString());
        // The body is logged before parsing, so a reply that then fails to parse still shows up in
        // the log.
        LogUtil.e("api", "\n===res start===\n" + Func.formatJson(t, "\n") + "\n===res end===\n");
        // Same reflective parse(String) call as getSync; the caller casts the result to the
        // concrete bean type it passed as clazz.
        DpResult res = (DpResult) clazz.getMethod("parse", String.class).invoke(clazz, t);
        return res;
    }

    /**
     * Asynchronous POST used by every write endpoint. The events match get: onApiStart, progress,
     * then onApiSuccess with the parsed bean, or onParseError, or onApiFailure on transport
     * errors, each with the caller's tag. Unlike get, it also logs the URL and parameter object
     * when the request starts.
     */
    @SuppressWarnings("rawtypes")
    private void post(final ApiCallback callback, final String url, final AjaxParams ajaxParams, final Class clazz,
                      final String tag) {
        httpUtils.post(url, ajaxParams, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                // onApiStart is called before the start log lines, so the caller learns of the
                // request first.
                callback.onApiStart(tag);
                Log.e("api", "\n" + url + "\n");
                Log.e("api", ajaxParams.toString());
            }

            @Override
            public void onLoading(long count, long current) {
                callback.onApiLoading(count, current, tag);
            }

            @Override
            public void onSuccess(String t, String requestTag) {

                Log.e("api", "联网成功！！！post====\n" + url + "\n");
                Log.e(
                        "api",
                        "联网成功！！！post============\n----params start-----\n"
                                + ajaxParams.getParamString().replace("&", "\n").replace("=", " = ")
                                + "\n----params end-----\n");
                LogUtil.e("api", "获取json ====res start===" + requestTag + "\n"
                        + Func.formatJson(t, " ") + "\n===res end===\n");

                DpResult res = null;
                try {
                    // Same reflective parse as in get; on any exception the stack trace is printed
                    // and onParseError(tag) replaces onApiSuccess.
                    res = (DpResult) clazz.getMethod("parse", String.class).invoke(clazz, t);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onParseError(tag);
                    return;
                }
                callback.onApiSuccess(res, tag);

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg, String requestTag) {
                // Logs a fixed failure marker, then forwards the throwable, error number and
                // message together with the tag.
                Log.i("api", "联网失败！！！============");
                callback.onApiFailure(t, errorNo, strMsg, tag);
            }
        }, "");
    }

    /**
     * 返回调用者的方法名（栈中 getStackTrace 之后的第一个方法）
     */
    public static String getMethodName(final StackTraceElement[] ste) {
        // Finds the method that called Thread.getStackTrace: the loop sets flag at the first frame
        // named getStackTrace and returns the method name of the very next frame. For frames
        // [getThreadStackTrace, getStackTrace, login, onClick] it returns login. If no frame has
        // that name, or it is the last frame, the result is the empty string. Because the public
        // methods use this as their tag, renaming a method changes the tag its callbacks see.
        String methodName = "";
        boolean flag = false;
        // Only the first getStackTrace frame counts: once flag is set, the next iteration takes
        // that frame's successor and breaks.
        for (StackTraceElement s : ste) {
            if (!flag)
                flag = s.getMethodName().equals("getStackTrace");
            else {
                methodName = s.getMethodName();
                break;
            }

        }
        return methodName;
    }

    /**
     * Checks run in order (empty phone, phone rejected by Func.isMobileNO, empty password), and
     * the first failure shows a toast. In that case nothing is sent and callback gets no event at
     * all, so input errors never arrive as onApiFailure.
     */
    public void login(String phone, String pwd, String deviceNo, ApiCallback callback) {
        if (TextUtils.isEmpty(phone)) {
            DpUIHelper.t(ac, ac.getResources().getString(R.string.phone_cannot_empty));
        } else if (!Func.isMobileNO(phone)) {
            DpUIHelper.t(ac, ac.getResources().getString(R.string.phone_format_error));
        } else if (TextUtils.isEmpty(pwd)) {
            DpUIHelper.t(ac, ac.getResources().getString(R.string.password_cannot_empty));
        } else {
            // Starts from an empty AjaxParams instead of ac.getCAjaxParams(), so only the keys put
            // below are sent; the request is tagged login through getMethodName.
            AjaxParams params = new AjaxParams();
            params.put("account", phone);
            // The password goes out as Md5Utils.md5(pwd), the same transform used by register,
            // updatePassword and verifyPassword, so the value matches across these endpoints.
            params.put("password", Md5Utils.md5(pwd));
            params.put("device_token", deviceNo);
            params.put("client_key", ac.getClientKey());
            // login_app is the fixed value 8 in each account call here: login, thirdLogin,
            // register, validateCode and updatePassword.
            params.put("login_app", "8");
            get(callback, "http://app.homecloud.example/HOMEPRO/login", params, DpUser.class,
                    getMethodName(Thread.currentThread().getStackTrace()));
        }
    }

    /**
     * No local checks: uid, nickName, headurl, user_from and sex are posted as given, and the
     * device token comes from ac.device_token rather than a parameter. The reply is parsed as
     * DpUser, like login.
     */
    public void thirdLogin(String uid, String nickName, String headurl, String user_from, String sex,
                           ApiCallback callback) {
        AjaxParams params = new AjaxParams();
        params.put("thirdparty_id", uid);
        params.put("nickname", nickName);
        params.put("headportrait", headurl);
        params.put("user_from", user_from);
        params.put("sex", sex);

        params.put("client_key", ac.getClientKey());
        params.put("device_token", ac.device_token);
        params.put("login_app", "8");
        post(callback, "http://app.homecloud.example/HOMEPRO/thirduserlogin", params, DpUser.class,
                getMethodName(Thread.currentThread().getStackTrace()));

    }

    /**
     * Checks run in order: empty phone, invalid phone, empty password, pwd differing from
     * pwd_again, empty verification code. The first failure becomes a toast, and then neither a
     * request nor a callback event follows.
     */
    public void register(String phone, String pwd, String pwd_again, String validCode, String deviceNo,
                         String headportrait, String name, String sex, String invite_code, ApiCallback callback) throws FileNotFoundException {
        if (TextUtils.isEmpty(phone)) {
            DpUIHelper.t(ac, ac.getResources().getString(R.string.phone_cannot_empty));
        } else if (!Func.isMobileNO(phone)) {
            DpUIHelper.t(ac, ac.getResources().getString(R.string.phone_format_error));
        } else if (TextUtils.isEmpty(pwd)) {
            DpUIHelper.t(ac, ac.getResources().getString(R.string.password_cannot_empty));
        } else if (!pwd.equals(pwd_again)) {
            DpUIHelper.t(ac, ac.getResources().getString(R.string.two_time_password_not_same));
        } else if (TextUtils.isEmpty(validCode)) {
            DpUIHelper.t(ac, ac.getResources().getString(R.string.verification_cannot_empty));
        } else {
            AjaxParams params = new AjaxParams();

            params.put("account", phone);
            params.put("password", Md5Utils.md5(pwd));
            params.put("device_token", deviceNo);
            params.put("code", validCode);
            params.put("login_app", "8");

            // The avatar is attached only when the path is non-empty and the file exists;
            // otherwise it is skipped without any message.
            if (!TextUtils.isEmpty(headportrait)) {
                File file = new File(headportrait);
                if (file.exists()) {
                    params.put("headportrait", file);
                }
            }
            // Optional name, sex and invite_code are put only when non-empty, so empty values are
            // left out of the request instead of sent blank.
            if (!TextUtils.isEmpty(name)) {
                params.put("name", name);
            }
            if (!TextUtils.isEmpty(sex)) {
                params.put("sex", sex);
            }
            if (!TextUtils.isEmpty(invite_code)) {
                params.put("invite_code", invite_code);
            }
            params.put("client_key", ac.getClientKey());
            post(callback, "http://app.homecloud.example/HOMEPRO/register", params, DpUser.class,
                    getMethodName(Thread.currentThread().getStackTrace()));

        }

    }

    /**
     * No phone check here, unlike validateCode; the number is sent as given.
     */
    public void sendCode(String phone, ApiCallback callback) {
        AjaxParams params = new AjaxParams();
        params.put("phone", phone);
        // language is English only when the stored language property equals
        // Locale.ENGLISH.toString(), which is "en"; any other stored value, such as "zh", sends
        // Chinese.
        if (!ac.getProperty("language").equals(Locale.ENGLISH.toString())) {
            params.put("language", "Chinese");
        } else {
            params.put("language", "English");
        }
        params.put("client_key", ac.getClientKey());
        get(callback, "http://app.homecloud.example/HOMEPRO/sendcode", params, DpResult.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    /**
     * Same two phone checks as login, then an empty-code check; a failure shows a toast and sends
     * nothing. The reply is parsed as the base DpResult.
     */
    public void validateCode(String phone, String validCode, ApiCallback callback) {
        if (TextUtils.isEmpty(phone)) {
            DpUIHelper.t(ac, ac.getResources().getString(R.string.phone_cannot_empty));
        } else if (!Func.isMobileNO(phone)) {
            DpUIHelper.t(ac, ac.getResources().getString(R.string.phone_format_error));
        } else if (TextUtils.isEmpty(validCode)) {
            DpUIHelper.t(ac, ac.getResources().getString(R.string.verification_cannot_empty));
        } else {
            AjaxParams params = new AjaxParams();
            params.put("phone", phone);
            params.put("code", validCode);
            params.put("login_app", "8");
            params.put("client_key", ac.getClientKey());
            get(callback, "http://app.homecloud.example/HOMEPRO/validatecode", params, DpResult.class,
                    getMethodName(Thread.currentThread().getStackTrace()));
        }

    }

    /**
     * Only the password pair is checked locally: empty pwd, then a mismatch with pwd_again. phone
     * and validCode are sent without local checks.
     */
    public void updatePassword(String pwd, String pwd_again, String phone, String validCode, ApiCallback callback) {
        if (TextUtils.isEmpty(pwd)) {
            DpUIHelper.t(ac, ac.getResources().getString(R.string.password_cannot_empty));
        } else if (!pwd.equals(pwd_again)) {
            DpUIHelper.t(ac, ac.getResources().getString(R.string.two_time_password_not_same));
        } else {
            AjaxParams params = new AjaxParams();
            params.put("phone", phone);
            params.put("password", Md5Utils.md5(pwd));
            params.put("code", validCode);
            params.put("login_app", "8");
            params.put("client_key", ac.getClientKey());
            post(callback, "http://app.homecloud.example/HOMEPRO/updatepassword", params, DpResult.class,
                    getMethodName(Thread.currentThread().getStackTrace()));
        }

    }

    /**
     * 邀请成为用户
     *
     * @param invite_code
     * @param callback
     */
    public void inviteUser(String invite_code, ApiCallback callback) {
        // Like most calls below, this starts from ac.getCAjaxParams() and adds the endpoint's own
        // keys on top.
        AjaxParams params = ac.getCAjaxParams();
        params.put("invite_code", invite_code);
        post(callback, "http://app.homecloud.example/HOMEPRO/inviteUser", params, DpResult.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    /**
     * Sends the base parameters unchanged and parses the reply as DpUser, the same bean login
     * returns.
     */
    public void getInfo(ApiCallback callback) {
        get(callback, "http://app.homecloud.example/HOMEPRO/queryuserinfo", ac.getCAjaxParams(), DpUser.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    /**
     * headportrait:图片(更新全部信息) name:昵称(新昵称) sex:性别(新性别) signature:个人介绍(新信息)
     * birthday:出生日期(新出生日)
     */
    public void updateInfo(String name, String sex, String birthday, String signature,
                           String headurl, ApiCallback callback) {
        // name, sex, birthday and signature are put unconditionally here, unlike the optional
        // fields in register.
        AjaxParams params = ac.getCAjaxParams();
        params.put("name", name);
        params.put("sex", sex);
        params.put("birthday", birthday);
        params.put("signature", signature);
        if (!TextUtils.isEmpty(headurl)) {
            try {
                // The has-file flag is raised before the file is put. If put throws
                // FileNotFoundException, a toast reports the missing picture, and the post still
                // goes out without headportrait but with the flag set.
                params.setHasFile(true);
                params.put("headportrait", new File(headurl));
            } catch (FileNotFoundException e) {
                DpUIHelper.t(ac, ac.getResources().getString(R.string.pic_is_not_exist));
                e.printStackTrace();
            }
        }

        post(callback, "http://app.homecloud.example/HOMEPRO/updateuserinfo", params, DpResult.class,
                getMethodName(Thread.currentThread().getStackTrace()));

    }

    /**
     * 获取硬件列表
     *
     * @return
     * @throws Exception
     */
    public DpHardWareList getHardwarelist() throws Exception {
        // Blocking overload for background threads; unlike the callback overload it does not check
        // ac.user_id first.
        return (DpHardWareList) getSync("http://app.homecloud.example/HOMEPRO/queryhardwarelist", ac.getCAjaxParams(),
                DpHardWareList.class);
    }

    public void getHardwarelist(ApiCallback callback) {
        // When ac.user_id is empty, nothing is sent and callback receives no event, not even
        // onApiStart.
        if (!TextUtils.isEmpty(ac.user_id))
            get(callback, "http://app.homecloud.example/HOMEPRO/queryhardwarelist", ac.getCAjaxParams(), DpHardWareList.class,
                    getMethodName(Thread.currentThread().getStackTrace()));
    }

    /**
     * 添加硬件
     */
    public void addHareWare(String hardware_no, String wifi_account, String wifi_password,
                            String version, String title, String subtitle, String ico_num, String ico, String ip,
                            ApiCallback callback) throws FileNotFoundException {

        // hardware_no, version, title and subtitle are always sent; wifi_account, wifi_password,
        // ico_num and ip only when non-empty.
        AjaxParams params = ac.getCAjaxParams();
        params.put("hardware_no", hardware_no);
        if (!TextUtils.isEmpty(wifi_account))
            params.put("wifi_account", wifi_account);
        if (!TextUtils.isEmpty(wifi_password))
            params.put("wifi_password", wifi_password);
        params.put("version", version);
        params.put("title", title);
        params.put("subtitle", subtitle);
        if (!TextUtils.isEmpty(ico_num))
            params.put("ico_num", ico_num);
        // setHasFile(true) runs on both branches, so this request always carries the flag. The ico
        // file is attached only when the path is non-empty and the file exists; otherwise it is
        // left out with no error.
        if (!TextUtils.isEmpty(ico)) {
            params.setHasFile(true);
            File file = new File(ico);
            if (file.exists())
                params.put("ico", file);
        } else
            params.setHasFile(true);
        if (!TextUtils.isEmpty(ip))
            params.put("ip", ip);
        // The tag is the method name as spelled, addHareWare, which is what callbacks compare
        // against.
        post(callback, "http://app.homecloud.example/HOMEPRO/addhardware", params, DpAddHardWareResult.class,
                getMethodName(Thread.currentThread().getStackTrace()));

    }

    /**
     * Same parameter handling as addHareWare, plus a type key that is always sent. It goes to the
     * same endpoint and parses into the same DpAddHardWareResult, so callbacks tell the two apart
     * only by the tag addHost.
     */
    public void addHost(String hardware_no, String wifi_account, String wifi_password,
                        String version, String title, String subtitle, String ico_num, String ico, String ip,
                        String type, ApiCallback callback) throws FileNotFoundException {

        AjaxParams params = ac.getCAjaxParams();
        params.put("hardware_no", hardware_no);
        if (!TextUtils.isEmpty(wifi_account))
            params.put("wifi_account", wifi_account);
        if (!TextUtils.isEmpty(wifi_password))
            params.put("wifi_password", wifi_password);
        params.put("version", version);
        params.put("title", title);
        params.put("type", type);
        params.put("subtitle", subtitle);
        if (!TextUtils.isEmpty(ico_num))
            params.put("ico_num", ico_num);
        if (!TextUtils.isEmpty(ico)) {
            params.setHasFile(true);
            File file = new File(ico);
            if (file.exists())
                params.put("ico", file);
        } else
            params.setHasFile(true);
        if (!TextUtils.isEmpty(ip))
            params.put("ip", ip);
        post(callback, "http://app.homecloud.example/HOMEPRO/addhardware", params, DpAddHardWareResult.class,
                getMethodName(Thread.currentThread().getStackTrace()));

    }

    /**
     * Identifies the hardware by hardware_id instead of hardware_no and sends no version; the
     * other optional fields follow addHareWare's rules.
     */
    public void modifyHareWare(String hardware_id, String wifi_account, String wifi_password,
                               String title, String subtitle, String ico_num, String ico, String ip, ApiCallback callback)
            throws FileNotFoundException {
        AjaxParams params = ac.getCAjaxParams();
        params.put("hardware_id", hardware_id);
        if (!TextUtils.isEmpty(wifi_account))
            params.put("wifi_account", wifi_account);
        if (!TextUtils.isEmpty(wifi_password))
            params.put("wifi_password", wifi_password);
        params.put("title", title);
        params.put("subtitle", subtitle);
        if (!TextUtils.isEmpty(ico_num))
            params.put("ico_num", ico_num);

        // Only an ico path containing the substring tested here is uploaded, and only if that file
        // exists; any other ico value is not sent, while the has-file flag is set either way.
        if (!TextUtils.isEmpty(ico) && ico.contains("zhuoju/pic")) {
            params.setHasFile(true);
            File file = new File(ico);
            if (file.exists())
                params.put("ico", file);
        } else
            params.setHasFile(true);

        if (!TextUtils.isEmpty(ip))
            params.put("ip", ip);
        post(callback, "http://app.homecloud.example/HOMEPRO/updatehardware", params, DpResult.class,
                getMethodName(Thread.currentThread().getStackTrace()));

    }

    /**
     * hardware_ids is passed through as one string; joining several ids is left to the caller.
     */
    public void deleteHardware(String hardware_ids, ApiCallback callback) {
        AjaxParams params = ac.getCAjaxParams();
        params.put("hardware_ids", hardware_ids);
        post(callback, "http://app.homecloud.example/HOMEPRO/deletehardware", params, DpResult.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    /**
     * Asynchronous GET keyed only by hardware_no on top of the base parameters; the reply is
     * parsed into DpHardWareBindInfo.
     */
    public void getHardwarebyxid(String hardware_no, ApiCallback callback) {
        AjaxParams params = ac.getCAjaxParams();
        params.put("hardware_no", hardware_no);
        get(callback, "http://app.homecloud.example/HOMEPRO/queryhardwarebyxid", params, DpHardWareBindInfo.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    /**
     * Callers must handle the declared Exception at compile time; at run time errors arrive
     * through callback, as in the other post calls.
     */
    public void updateCode(String hardware_id, String hardware_no, ApiCallback callback)
            throws Exception {
        AjaxParams params = ac.getCAjaxParams();
        params.put("hardware_id", hardware_id);
        params.put("hardware_no", hardware_no);
        post(callback, "http://app.homecloud.example/HOMEPRO/updatecode", params, DpCode.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    /**
     * 硬件下设备列表
     *
     * @return
     * @throws Exception
     */
    public DpEquipmentList getEquipmentlist(String hardware_id) throws Exception {
        // Blocking list for one hardware_id, where exceptions reach the caller; the callback
        // overload below reports them as onApiFailure or onParseError instead.
        AjaxParams params = ac.getCAjaxParams();
        params.put("hardware_id", hardware_id);
        return (DpEquipmentList) getSync("http://app.homecloud.example/HOMEPRO/queryequipmentlist", params,
                DpEquipmentList.class);
    }

    public void getEquipmentlist(String hardware_id, ApiCallback callback) {
        AjaxParams params = ac.getCAjaxParams();
        params.put("hardware_id", hardware_id);
        get(callback, "http://app.homecloud.example/HOMEPRO/queryequipmentlist", params, DpEquipmentList.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    /**
     * Sends both hardware_id and hardware_no to a different list endpoint than getEquipmentlist
     * and parses the reply into DpHost.
     */
    public void getHostEquipmentlist(String hardware_id, String hardware_no, ApiCallback callback) {
        AjaxParams params = ac.getCAjaxParams();
        params.put("hardware_id", hardware_id);
        params.put("hardware_no", hardware_no);
        get(callback, "http://app.homecloud.example/HOMEPRO/queryequipmentlists", params, DpHost.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    /**
     * 获取用户码
     *
     * @param equipment_no 输入设备编号
     * @param hardware_no  输入硬件号
     * @param callback
     */
    public void getUserCoderlist(String equipment_no, String hardware_no, ApiCallback callback) {
        // Endpoint comes from a DpUrls constant. Like every user-code call here, the lock's device
        // is identified by equipment_no plus hardware_no.
        AjaxParams params = ac.getCAjaxParams();
        params.put("equipment_no", equipment_no);
        params.put("hardware_no", hardware_no);
        post(callback, DpUrls.YUEMASUSERS_GET, params, UserCoderList.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    /**
     * 修改用户码
     *
     * @param lock_id      输入锁id
     * @param userName     输入用户名
     * @param equipment_no 输入设备编号
     * @param hardware_no  输入硬件号
     * @param callback
     */
    public void updateUserCoder(String lock_id, String userName, String equipment_no,
                                String hardware_no, ApiCallback callback) {
        // userName is sent under the key user_name. addUserCoder puts the same four keys, so the
        // two differ only in endpoint, reply handling and tag.
        AjaxParams params = ac.getCAjaxParams();
        params.put("lock_id", lock_id);
        params.put("user_name", userName);
        params.put("equipment_no", equipment_no);
        params.put("hardware_no", hardware_no);
        post(callback, DpUrls.YUEMASUSERS_UPDAT, params, DpResult.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    /**
     * 删除用户码
     *
     * @param lock_id      输入锁id
     * @param equipment_no 输入设备编号
     * @param hardware_no  输入硬件号
     * @param callback
     */
    public void delectUserCoder(String lock_id, String equipment_no, String hardware_no,
                                ApiCallback callback) {
        // Same keys as updateUserCoder except user_name.
        AjaxParams params = ac.getCAjaxParams();
        params.put("lock_id", lock_id);
        params.put("equipment_no", equipment_no);
        params.put("hardware_no", hardware_no);
        post(callback, DpUrls.YUEMASUSERS_DELECT, params, DpResult.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    /**
     * 添加用户码
     *
     * @param lock_id      输入锁id
     * @param userName     输入用户名
     * @param equipment_no 输入设备编号
     * @param hardware_no  输入硬件号
     * @param callback
     */
    public void addUserCoder(String lock_id, String userName, String equipment_no,
                             String hardware_no, ApiCallback callback) {
        AjaxParams params = ac.getCAjaxParams();
        params.put("lock_id", lock_id);
        params.put("user_name", userName);
        params.put("equipment_no", equipment_no);
        params.put("hardware_no", hardware_no);
        post(callback, DpUrls.YUEMASUSERS_ADD, params, DpResult.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    /**
     * 添加设备
     *
     * @param hardware_id
     * @param area_id
     * @param hardware_no
     * @param equipment_no
     * @param title
     * @param subtitle
     * @param ico_num
     * @param ico
     * @param callback
     * @throws FileNotFoundException
     */
    public void addEquipment(String hardware_id, String area_id, String hardware_no,
                             String equipment_no, String title, String subtitle, String ico_num, String ico,
                             String type, String remote, ApiCallback callback) throws FileNotFoundException {
        // area_id is compared with equals, so it must not be null; an empty string leaves area_id
        // out of the request.
        AjaxParams params = ac.getCAjaxParams();
        if (!area_id.equals(""))
            params.put("area_id", area_id);
        params.put("hardware_id", hardware_id);
        params.put("hardware_no", hardware_no);
        params.put("equipment_no", equipment_no);
        params.put("title", title);
        params.put("subtitle", subtitle);
        if (!TextUtils.isEmpty(ico_num))
            params.put("ico_num", ico_num);
        // As in addHareWare, the has-file flag is set on both branches and ico is attached only
        // for a file that exists.
        if (!TextUtils.isEmpty(ico)) {
            params.setHasFile(true);
            File file = new File(ico);
            if (file.exists())
                params.put("ico", file);
        } else
            params.setHasFile(true);
        // type is always sent, remote only when non-empty.
        params.put("type", type);
        if (!TextUtils.isEmpty(remote))
            params.put("remote", remote);
        post(callback, "http://app.homecloud.example/HOMEPRO/addequipment", params, DpAddEquipmentResult.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    /**
     * 修改设备
     *
     * @param equipment_id 修改设备 ID
     * @param area_id      设备区域id
     * @param title        设备名称
     * @param subtitle     设备类型
     * @param ico_num      设备图标
     * @param ico          头像
     * @param remote       是否红外遥控
     * @param is_new       是否换了头像
     * @param callback
     * @throws FileNotFoundException
     */
    public void updateEquipment(String equipment_id, String area_id, String title, String subtitle,
                                String ico_num, String ico, String remote, String is_new, ApiCallback callback)
            throws FileNotFoundException {
        // The has-file flag is set up front and again on both branches further down. Only
        // equipment_id is mandatory; every other field is sent only when non-empty, so omitted
        // fields are absent from the request.
        AjaxParams params = ac.getCAjaxParams();
        params.setHasFile(true);
        params.put("equipment_id", equipment_id);
        // is_new is sent only when it equals exactly "true"; "false", any other text or an empty
        // string leave the key out. It must not be null, since equals is called on it.
        if (is_new.equals("true")) {
            params.put("is_new", is_new);
        }
        if (!TextUtils.isEmpty(area_id)) {
            params.put("area_id", area_id);
        }
        if (!TextUtils.isEmpty(title)) {
            params.put("title", title);
        }
        if (!TextUtils.isEmpty(subtitle)) {
            params.put("subtitle", subtitle);
        }
        if (!TextUtils.isEmpty(ico_num)) {
            params.put("ico_num", ico_num);
        }
        if (!TextUtils.isEmpty(remote)) {
            params.put("remote", remote);
        }
        // Same substring rule as modifyHareWare: only a matching path whose file exists is
        // uploaded as ico.
        if (!TextUtils.isEmpty(ico) && ico.contains("zhuoju/pic")) {
            params.setHasFile(true);
            File file = new File(ico);
            if (file.exists())
                params.put("ico", file);
        } else
            params.setHasFile(true);
        post(callback, "http://app.homecloud.example/HOMEPRO/updateequipment", params, DpResult.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    /**
     * 添加场景
     *
     * @param hardware_id
     * @param area_id
     * @param hardware_no
     * @param title
     * @param subtitle
     * @param ico_num
     * @param callback
     * @throws FileNotFoundException
     */
    public void addScene(String hardware_id, String area_id, String hardware_no, String title,
                         String subtitle, String ico_num, ApiCallback callback) throws FileNotFoundException {
        // Every field except area_id is put unconditionally. area_id is left out when it equals
        // the empty string and must not be null. The reply is parsed as SceneBean.
        AjaxParams params = ac.getCAjaxParams();
        params.put("hardware_id", hardware_id);
        params.put("hardware_no", hardware_no);
        params.put("title", title);
        params.put("subtitle", subtitle);
        params.put("ico_num", ico_num);
        if (!area_id.equals(""))
            params.put("area_id", area_id);
        post(callback, DpUrls.ADDSCENE, params, SceneBean.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    /**
     * equipment_ids goes as a single string, like hardware_ids in deleteHardware.
     */
    public void deleteEquipment(String equipment_ids, ApiCallback callback) {
        AjaxParams params = ac.getCAjaxParams();
        params.put("equipment_ids", equipment_ids);
        post(callback, "http://app.homecloud.example/HOMEPRO/deleteequipment", params, DpResult.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    /**
     * 页面权限验证
     *
     * @param pwd
     * @param callback
     */
    public void verifyPassword(String pwd, ApiCallback callback) {
        // Uses the same Md5Utils.md5 transform as login, so the value sent matches what login
        // sends for the same password.
        AjaxParams params = ac.getCAjaxParams();
        params.put("password", Md5Utils.md5(pwd));

        post(callback, "http://app.homecloud.example/HOMEPRO/verifypassword", params, DpResult.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    /**
     * 获取分享码
     *
     * @param code
     * @param expiretime
     */
    public void sharingequipment(String code, String expiretime, ApiCallback callback) {
        // code and expiretime are sent as given; the reply is parsed into DpShareEquipmentList.
        AjaxParams params = ac.getCAjaxParams();
        params.put("code", code);
        params.put("expiretime", expiretime);
        post(callback, "http://app.homecloud.example/HOMEPRO/sharingequipment", params, DpShareEquipmentList.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    /**
     * 获取我的设备列表
     *
     * @return
     * @throws Exception
     */
    public DpHardWareList getMyEquipmentlist() throws Exception {
        // Blocking overload; both overloads send only the base parameters and parse into
        // DpHardWareList, the same bean getHardwarelist uses.
        AjaxParams params = ac.getCAjaxParams();
        return (DpHardWareList) getSync("http://app.homecloud.example/HOMEPRO/querymyequipmentalllist", params,
                DpHardWareList.class);
    }

    /**
     * 获取我的设备列表
     */

    public void getMyEquipmentlist(ApiCallback callback) {
        // Unlike getHardwarelist(callback), this sends the request without checking ac.user_id.
        AjaxParams params = ac.getCAjaxParams();
        get(callback, "http://app.homecloud.example/HOMEPRO/querymyequipmentalllist", params, DpHardWareList.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    /**
     * 获取设备id
     */
    public void getQuipmentid(ApiCallback callback) {
        // Sends only client_key on a fresh AjaxParams, so nothing from getCAjaxParams is included.
        AjaxParams params = new AjaxParams();
        params.put("client_key", ac.getClientKey());
        get(callback, "http://app.homecloud.example/HOMEPRO/queryequipmentid", params, DpQuipmentid.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    /**
     * 添加遥控
     *
     * @param hardware_no
     * @param equipment_no
     * @param buttons
     */
    public void addremotebutton(String hardware_no, String equipment_no, String buttons,
                                ApiCallback callback) {
        // If building or starting the request throws, the exception is only printed, and callback
        // may then receive no event because post was never reached.
        try {
            AjaxParams params = ac.getCAjaxParams();
            params.put("hardware_no", hardware_no);
            params.put("equipment_no", equipment_no);
            // buttons is sent as one string; its format is up to the caller.
            params.put("buttons", buttons);
            post(callback, "http://app.homecloud.example/HOMEPRO/addremotebutton", params, DpResult.class,
                    getMethodName(Thread.currentThread().getStackTrace()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存红外/rf对码信息
     *
     * @param equipment_no
     * @param position
     * @param status_valve
     */
    public void setButtoncode(String equipment_no, String position, String status_valve,
                              ApiCallback callback) {
        // Keys are equipment_no, position and status_valve, all sent without local checks.
        AjaxParams params = ac.getCAjaxParams();
        params.put("equipment_no", equipment_no);
        params.put("position", position);
        params.put("status_valve", status_valve);

        post(callback, "http://app.homecloud.example/HOMEPRO/setbuttoncode", params, DpResult.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    /**
     * 获取商品列表
     *
     * @param type
     * @param current_page
     * @param page_size
     * @return
     */
    public DpProductList getSingleproductlist(String type, String current_page, String page_size)
            throws Exception {
        // Blocking call on a fresh AjaxParams carrying only client_key plus the paging keys;
        // current_page and page_size travel as strings, exactly as the caller formats them.
        AjaxParams params = new AjaxParams();
        params.put("client_key", ac.getClientKey());
        params.put("type", type);
        params.put("current_page", current_page);
        params.put("page_size", page_size);
        return (DpProductList) getSync("http://app.homecloud.example/HOMEPRO/querysingleproductlist", params,
                DpProductList.class);
    }

    /**
     * 意见反馈
     *
     * @param content
     * @param callback
     */
    public void addfeedback(String content, ApiCallback callback) {
        // content is posted without checks, so an empty feedback is still sent.
        AjaxParams params = ac.getCAjaxParams();
        params.put("content", content);

        post(callback, "http://app.homecloud.example/HOMEPRO/addfeedback", params, DpResult.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    /**
     * 保存用户操作日志
     *
     * @param equipment_no 设备编号（设备无则传硬件编号）
     * @param status_name  操作指令名称
     * @param status_value 操作指令值
     */
    public void operationLog(String equipment_no, String status_name, String status_value,
                             ApiCallback callback) {
        AjaxParams ajaxParams = ac.getCAjaxParams();
        ajaxParams.put("equipment_no", equipment_no);
        // user_name falls back to ac.account when ac.name is null or empty: with name empty and
        // account set, the account is sent.
        ajaxParams.put("user_name", TextUtils.isEmpty(ac.name) ? ac.account : ac.name);
        ajaxParams.put("status_name", status_name);
        ajaxParams.put("status_value", status_value);
        post(callback, "http://app.homecloud.example/HOMEPRO/save_op_log", ajaxParams, DpResult.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    public void getHardwareVersion(String hardwareNo, ApiCallback callback) {
        // Starts from ac.getAjaxParams() rather than getCAjaxParams(), and the key is hardwareNo
        // in camel case, not the hardware_no used elsewhere.
        AjaxParams ajaxParams = ac.getAjaxParams();
        ajaxParams.put("hardwareNo", hardwareNo);
        get(callback, DpUrls.HARDWAREVERSION, ajaxParams, DpHaradWareVersion.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    public void getDeviceHelpUrl(String key, ApiCallback callback) {
        AjaxParams ajaxParams = new AjaxParams();
        // code is whatever ac.deviceControl.getCourseUrlMap returns for key; it goes with
        // client_key on a fresh AjaxParams.
        ajaxParams.put("code", ac.deviceControl.getCourseUrlMap(key));
        ajaxParams.put("client_key", ac.getClientKey());
        get(callback, DpUrls.BASECOURSEURL, ajaxParams, DpHelpUrl.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    public void anfang_update(String equipment_id, String state, String hardware_id,
                              ApiCallback callback) {
        // state is sent under the key status. The full parameter set is logged before the post.
        AjaxParams params = ac.getCAjaxParams();
        params.put("equipment_id", equipment_id);
        params.put("status", state);
        params.put("hardware_id", hardware_id);
        Log.e("api", "hardware_id --- " + hardware_id);
        Log.e("api", "params --- " + params.toString());
        post(callback, DpUrls.ANFANG_UPDATE, params, DpResult.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    /**
     * GET with equipment_id and hardware_id on top of the base parameters, parsed into
     * DpAnFangList.
     */
    public void anfang_status(String equipment_id, String hardware_id, ApiCallback callback) {
        AjaxParams params = ac.getCAjaxParams();
        params.put("equipment_id", equipment_id);
        params.put("hardware_id", hardware_id);
        get(callback, DpUrls.ANFANG_STATUS, params, DpAnFangList.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    public void player_getstate(String device_no, ApiMusicCalback callback) {
        // The only caller of getmusic: the reply reaches ApiMusicCalback as raw JSON, with no
        // parse step and no tag.
        AjaxParams params = ac.getCAjaxParams();
        params.put("device_no", device_no);
        getmusic(callback, DpUrls.PLAYER_GET, params);
    }

    public void getArea(String device_no, String hardware_id, ApiCallback callback) {
        // device_no is sent under the key hardware_no; the reply is parsed into DpPlot.
        AjaxParams params = ac.getCAjaxParams();
        params.put("hardware_id", hardware_id);
        params.put("hardware_no", device_no);
        get(callback, DpUrls.AREA_GET, params, DpPlot.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    public void saveArea(String device_no, String hardware_id, String area_name, String parent_id,
                         String area_id, ApiCallback callback) {
        // device_no is sent as hardware_no. parent_id and area_id are each left out when equal to
        // the empty string, so both must be non-null. The reply is parsed into DpUpdatePlotResult.
        AjaxParams params = ac.getCAjaxParams();
        params.put("hardware_id", hardware_id);
        params.put("hardware_no", device_no);
        params.put("area_name", area_name);
        if (!parent_id.equals(""))
            params.put("parent_id", parent_id);
        if (!area_id.equals(""))
            params.put("area_id", area_id);
        post(callback, DpUrls.AREA_POST, params, DpUpdatePlotResult.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    /**
     * Same endpoint as getEquipmentlist and getEquipmentCondition but parsed into DpEquipmentArea,
     * so the same kind of reply is read through a different bean; the tag keeps them apart in a
     * shared callback.
     */
    public void getAreaEquipment(String hardware_id, ApiCallback callback) {
        AjaxParams params = ac.getCAjaxParams();
        params.put("hardware_id", hardware_id);
        get(callback, "http://app.homecloud.example/HOMEPRO/queryequipmentlist", params, DpEquipmentArea.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    public void addEquipmentArea(String area_id, String hardware_no, String equipment_ids,
                                 ApiCallback callback) {
        // equipment_ids is one string, as in deleteEquipment, sent with the target area_id and
        // hardware_no.
        AjaxParams params = ac.getCAjaxParams();
        params.put("area_id", area_id);
        params.put("hardware_no", hardware_no);
        params.put("equipment_ids", equipment_ids);
        post(callback, DpUrls.AREA_EQUIPMENT_ADD, params, DpResult.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    /**
     * Guarded by ac.user_id like getHardwarelist: when it is empty nothing is sent and no callback
     * event fires.
     */
    public void getAreaManagelist(ApiCallback callback) {
        if (!TextUtils.isEmpty(ac.user_id))
            get(callback, DpUrls.AREA_MANAGE, ac.getCAjaxParams(), DpAreaManageBean.class,
                    getMethodName(Thread.currentThread().getStackTrace()));
    }

    /**
     * Sends nothing, and fires no callback event, when ac.user_id is empty.
     */
    public void deleteArea(String area_ids, String hardware_no, ApiCallback callback) {
        if (!TextUtils.isEmpty(ac.user_id)) {
            AjaxParams params = ac.getCAjaxParams();
            params.put("area_ids", area_ids);
            params.put("hardware_no", hardware_no);
            post(callback, DpUrls.AREA_DELETE, params, DpResult.class,
                    getMethodName(Thread.currentThread().getStackTrace()));
        }

    }

    /**
     * Same user_id guard; sends only the base parameters and parses into DpTaskListBean.
     */
    public void getTasklist(ApiCallback callback) {
        if (!TextUtils.isEmpty(ac.user_id))
            get(callback, DpUrls.TASK_GET, ac.getCAjaxParams(), DpTaskListBean.class,
                    getMethodName(Thread.currentThread().getStackTrace()));
    }

    public void addTask(String hardware_no, String title, String subtitle, String ico_num,
                        String area_id, String isPush, ApiCallback callback) {
        // With an empty ac.user_id nothing is sent. Otherwise the has-file flag is raised before
        // isPush is added, and the reply parses into DpAddTaskBean.
        if (!TextUtils.isEmpty(ac.user_id)) {
            AjaxParams params = ac.getCAjaxParams();
            params.put("title", title);
            params.put("subtitle", subtitle);
            params.setHasFile(true);
            params.put("isPush", isPush);
            params.put("hardware_no", hardware_no);
            post(callback, DpUrls.TASK_ADD, params, DpAddTaskBean.class,
                    getMethodName(Thread.currentThread().getStackTrace()));
        }
    }

    /**
     * Same user_id guard as addTask; task_ids goes as one string with hardware_no.
     */
    public void deleteTask(String task_ids, String hardware_no, ApiCallback callback) {
        if (!TextUtils.isEmpty(ac.user_id)) {
            AjaxParams params = ac.getCAjaxParams();
            params.put("task_ids", task_ids);
            params.put("hardware_no", hardware_no);
            post(callback, DpUrls.TASK_DELETE, params, DpResult.class,
                    getMethodName(Thread.currentThread().getStackTrace()));
        }
    }

    /**
     * 获取某硬件下的场景列表
     *
     * @param hardware_id 硬件id
     * @param callback
     */
    public void getSceneList(String hardware_id, ApiCallback callback) {
        // No user_id guard, unlike the task calls; the reply is parsed into DpLinkSceneBean.
        AjaxParams params = ac.getCAjaxParams();
        params.put("hardware_id", hardware_id);
        get(callback, "http://app.homecloud.example/HOMEPRO/queryscenelist", params, DpLinkSceneBean.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    /**
     * 获取xx任务的所有触发条件列表
     *
     * @param task_id 任务id
     */
    public void getTaskCondition(String task_id, String hardware_no, ApiCallback callback) {
        // Only sent when ac.user_id is non-empty; the reply parses into TaskConditionBean.
        if (!TextUtils.isEmpty(ac.user_id)) {
            AjaxParams params = ac.getCAjaxParams();
            params.put("task_id", task_id);
            params.put("hardware_no", hardware_no);
            get(callback, "http://app.homecloud.example/HOMEPRO/querytaskequipmentconditionlist", params,
                    TaskConditionBean.class, getMethodName(Thread.currentThread().getStackTrace()));
        }
    }

    /**
     * 获取单任务信息
     *
     * @param task_id 任务id
     */
    public void getTaskSingle(String task_id, String hardware_no, ApiCallback callback) {
        // Same guard and keys as getTaskCondition, but a different endpoint and the bean
        // DpTaskSingleBean.
        if (!TextUtils.isEmpty(ac.user_id)) {
            AjaxParams params = ac.getCAjaxParams();
            params.put("task_id", task_id);
            params.put("hardware_no", hardware_no);
            get(callback, DpUrls.TASK_GET_SINGLE, params, DpTaskSingleBean.class,
                    getMethodName(Thread.currentThread().getStackTrace()));
        }
    }

    /**
     * 更新单任务信息
     *
     * @param task_id
     * @param title
     * @param subtitle
     * @param ico_num
     * @param area_id
     * @param isPush
     * @param code
     */
    public void updateTask(String task_id, String title, String subtitle, String ico_num,
                           String isOpen, String isPush, String area_id, String code, ApiCallback callback) {
        // When ac.user_id is non-empty, posts task_id, title, subtitle, isOpen, isPush and code
        // with the has-file flag raised.
        if (!TextUtils.isEmpty(ac.user_id)) {
            AjaxParams params = ac.getCAjaxParams();
            params.put("task_id", task_id);
            params.put("title", title);
            params.put("subtitle", subtitle);
            params.setHasFile(true);
            params.put("isOpen", isOpen);
            params.put("isPush", isPush);
            params.put("code", code);
            post(callback, DpUrls.TASK_UPDATE_SINGLE, params, DpResult.class,
                    getMethodName(Thread.currentThread().getStackTrace()));
        }
    }

    /**
     * 更新任务开关
     *
     * @param isOpen 0或1
     */
    public void updateTaskSwitch(String task_id, String isOpen, ApiCallback callback) {
        // isOpen is passed through as given; the expected 0 or 1 is not checked here.
        if (!TextUtils.isEmpty(ac.user_id)) {
            AjaxParams params = ac.getCAjaxParams();
            params.put("task_id", task_id);
            params.put("isOpen", isOpen);
            post(callback, DpUrls.TASK_UPDATE_SWITCH, params, DpResult.class,
                    getMethodName(Thread.currentThread().getStackTrace()));
        }
    }

    /**
     * 获取硬件下的设备条件下的条件列表
     *
     * @param hardware_id
     * @param callback
     */
    public void getEquipmentCondition(String hardware_id, ApiCallback callback) {
        // Same endpoint as getEquipmentlist, parsed into DpEquipmentCondition.
        AjaxParams params = ac.getCAjaxParams();
        params.put("hardware_id", hardware_id);
        get(callback, "http://app.homecloud.example/HOMEPRO/queryequipmentlist", params, DpEquipmentCondition.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    /**
     * 设定任务条件
     *
     * @param task_id       输入任务号
     * @param equipment_no  输入设备编号
     * @param type          输入类型
     * @param value         输入值
     * @param equipment_nos 输入下一步触发设备号列表
     * @param types         输入下一步触发 设备类型列表
     * @param values        输入下一步触发 状态值 列表
     * @param tips          输入条件描述
     * @param pic           输入任务图标
     * @param callback
     */
    public void configureTaskCondition(String task_id, String equipment_no, String type,
                                       String value, String equipment_nos, String types, String values, String tips,
                                       String pic, ApiCallback callback) {
        // equipment_nos.toString() returns the same String but throws if it is null, so it must be
        // non-null. The list-valued fields equipment_nos, types and values each travel as one
        // string.
        AjaxParams params = ac.getCAjaxParams();
        params.put("task_id", task_id);
        params.put("equipment_no", equipment_no);
        params.put("type", type);
        params.put("value", value);
        params.put("equipment_nos", equipment_nos.toString());
        params.setHasFile(true);
        params.put("types", types);
        params.put("values", values);
        params.put("tips", tips);
        params.put("pic", pic);
        post(callback, "http://app.homecloud.example/HOMEPRO/addtaskequipmentcondition", params, DpResult.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    /**
     * Builds exactly the same keys as configureTaskCondition; the two differ only in endpoint and
     * tag.
     */
    public void updateConfigureTaskCondition(String task_id, String equipment_no, String type,
                                             String value, String equipment_nos, String types, String values, String tips,
                                             String pic, ApiCallback callback) {
        AjaxParams params = ac.getCAjaxParams();
        params.put("task_id", task_id);
        params.put("equipment_no", equipment_no);
        params.put("type", type);
        params.put("value", value);
        params.put("equipment_nos", equipment_nos.toString());
        params.setHasFile(true);
        params.put("types", types);
        params.put("values", values);
        params.put("tips", tips);
        params.put("pic", pic);
        post(callback, "http://app.homecloud.example/HOMEPRO/updatetaskcondition", params, DpResult.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    public void getEquipmentArea(String hardware_no, String equipment_no, ApiCallback callback) {
        AjaxParams params = ac.getCAjaxParams();
        // toString on these String arguments leaves them unchanged but requires both to be
        // non-null.
        params.put("hardware_no", hardware_no.toString());
        params.put("equipment_no", equipment_no.toString());
        get(callback, "http://app.homecloud.example/HOMEPRO/querymyequipmentareainfo", params, DpEquipmentAreaBean.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    public void getUserInfoList(String hardware_no, String equipment_no, ApiCallback callback) {
        AjaxParams params = ac.getCAjaxParams();
        // Same keys and non-null rule as getEquipmentArea; the reply parses into DpUserInfoBean.
        params.put("hardware_no", hardware_no.toString());
        params.put("equipment_no", equipment_no.toString());
        get(callback, "http://app.homecloud.example/HOMEPRO/querysmartlockusers", params, DpUserInfoBean.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    public void getShareMember(String hardware_no, ApiCallback callback) {
        AjaxParams params = ac.getCAjaxParams();
        // hardware_no must be non-null because of the toString call; the reply parses into
        // DpShareMemberBean.
        params.put("hardware_no", hardware_no.toString());
        get(callback, "http://app.homecloud.example/HOMEPRO/queryhardwareshareusers", params, DpShareMemberBean.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    /**
     * 获取智能场景中的场景列表
     *
     * @param callback
     */
    public void getSmartSceneList(ApiCallback callback) {
        // Sends nothing, and fires no callback event, when ac.user_id is empty.
        if (!TextUtils.isEmpty(ac.user_id)) {
            get(callback, "http://app.homecloud.example/HOMEPRO/queryscenelists", ac.getCAjaxParams(), DpSceneListBean.class,
                    getMethodName(Thread.currentThread().getStackTrace()));
        }
    }

    public void deleteScene(String task_ids, String hardware_no, ApiCallback callback) {
        if (!TextUtils.isEmpty(ac.user_id)) {
            AjaxParams params = ac.getCAjaxParams();
            // The task_ids argument is sent under the key scene_ids.
            params.put("scene_ids", task_ids);
            params.put("hardware_no", hardware_no);
            post(callback, DpUrls.SCENE_DELETE, params, DpResult.class,
                    getMethodName(Thread.currentThread().getStackTrace()));
        }
    }

    /**
     * 获取场景配置下的条件
     *
     * @param scene_num
     * @param callback
     */
    public void getSceneEquipmentConditionlist(String hardware_id, String scene_num,
                                               ApiCallback callback) {
        // The reply is parsed into DpEquipmentList, the same bean as the equipment list calls.
        AjaxParams params = ac.getCAjaxParams();
        params.put("hardware_id", hardware_id);
        params.put("scene_num", scene_num);
        get(callback, "http://app.homecloud.example/HOMEPRO/queryscenedetail", params, DpEquipmentList.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    /**
     * 添加设备到场景中保存
     *
     * @param content
     * @param callback
     */
    public void addSceneEquipmentlist(String content, ApiCallback callback) {
        AjaxParams params = ac.getCAjaxParams();
        // content goes as one string under sceneJson; building that JSON is left to the caller.
        params.put("sceneJson", content);
        post(callback, "http://app.homecloud.example/HOMEPRO/scene/config/saveorupdate", params, DpResult.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    /**
     * 删除场景中的子项
     *
     * @param scene_ids
     * @param callback
     */
    public void deleteSceneEquipmentlist(String scene_ids, ApiCallback callback) {
        AjaxParams params = ac.getCAjaxParams();
        // scene_ids is one string, as in deleteScene.
        params.put("scene_ids", scene_ids);
        post(callback, "http://app.homecloud.example/HOMEPRO/deletesceneequipment", params, DpResult.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    public void setDeciveManager(String hardware_no, String user_id2, String hardware_id1,
                                 String hardware_id2, ApiCallback callback) {
        AjaxParams params = ac.getCAjaxParams();
        params.put("hardware_no", hardware_no);
        // user_id1 is always ac.user_id; only user_id2 and the two hardware ids come from the
        // caller.
        params.put("user_id1", ac.user_id);
        params.put("user_id2", user_id2);
        params.put("hardware_id1", hardware_id1);
        params.put("hardware_id2", hardware_id2);
        post(callback, "http://app.homecloud.example/HOMEPRO/updatehardwareadmin", params, DpResult.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }

    /**
     * 设备场景排序
     *
     * @param equipment_ids 设备ID
     * @param positions     位置下标
     * @param callback
     */
    public void updateScenePosition(String equipment_ids, String positions, ApiCallback callback) {
        AjaxParams params = ac.getCAjaxParams();
        // equipment_ids and positions are sent as given, with no check here that their entries
        // line up.
        params.put("equipment_ids", equipment_ids);
        params.put("positions", positions);
        post(callback, "http://app.homecloud.example/HOMEPRO/updatescene", params, DpResult.class,
                getMethodName(Thread.currentThread().getStackTrace()));
    }
}
