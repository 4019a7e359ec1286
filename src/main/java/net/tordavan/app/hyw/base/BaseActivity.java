/*
 * Base class for the app's activities. On create it registers the activity with DpAppManager,
 * caches the application context and the intent extras, and on destroy it closes its dialogs, the
 * sensor listener and the socket receiver. Replies arrive from a TCP broadcast receiver and from
 * onResponse and are routed into overridable hooks. A loading dialog and a control-tip dialog are
 * shown and closed on delayed timers through mHandler. A shake detected by the accelerometer opens
 * a voice-recognition dialog, and UMeng and JPush are told of each resume and pause.
 */
package net.tordavan.app.hyw.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import java.util.LinkedHashSet;
import java.util.Set;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.api.ApiCallback;
import net.tordavan.app.hyw.api.TcpReceiveBroadCast;
import net.tordavan.app.hyw.api.command.ResultObj;
import net.tordavan.app.hyw.app.DpAppContext;
import net.tordavan.app.hyw.app.DpAppManager;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpHardWare;
import net.tordavan.app.hyw.bean.DpHardWareList;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.ui.addmedia.HardWareClient;
import net.tordavan.app.hyw.ui.addmedia.HardWareSocketInterface;
import net.tordavan.app.hyw.ui.devices.RecogniazeDealCallback;
import net.tordavan.app.hyw.ui.setting.DpVoiceControlActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.MyLoadViewHelper;
import net.tordavan.app.hyw.utils.UMengStatistticUtil;
import net.tordavan.app.hyw.utils.WifiAdmin;
import net.tordavan.app.hyw.widget.CustomProgressDialog;
import net.tordavan.app.hyw.widget.DpSoundRecognizeOneDialog;
import net.tordavan.app.hyw.widget.LoadingDialog;
import net.tordavan.app.hyw.widget.SoundRecognizeView;

public class BaseActivity extends Activity implements ApiCallback, SensorEventListener, RecogniazeDealCallback, HardWareSocketInterface {
    protected Activity _activity;

    /**
     * Cast from getApplication() in onCreate, so subclasses can use it only after calling
     * super.onCreate.
     */
    protected DpAppContext ac;

    /**
     * One dialog shared by showLoadingDlg and showLoadingDlg2, so whichever method creates it
     * first fixes its layout.
     */
    protected LoadingDialog dlg;

    /**
     * Created lazily by showControlTipDlg(); showControlTipDlg(String) and hideControlTipDlg do
     * nothing while it is still null.
     */
    protected LoadingDialog dlgTip;

    protected CustomProgressDialog progressDialog;

    protected Intent _Intent;

    /**
     * Stays null when the launching intent carries no extras.
     */
    protected Bundle mBundle;

    protected MyLoadViewHelper loadViewHelper = new MyLoadViewHelper();

    //  ap端返回是否成功
    protected boolean ApisSuccess = false;
    /**
     * Message 0 sets ApisSuccess to true and message 1 sets it to false. onResponse calls
     * handleMessage directly, so the flag changes at once on the caller's thread rather than
     * through the message queue.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ApisSuccess = true;
                    String okJson = (String) msg.obj;

                    break;
                case 1:
                    String errorJson = (String) msg.obj;
                    ApisSuccess = false;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Text that showTextRun displays; showControlTip stores it before scheduling that runnable.
     */
    public String strMsg = "";

    /**
     * Created during field initialization, so it is bound to the looper of the thread that builds
     * the activity, and the runnables below run there.
     */
    Handler mHandler = new Handler();

    /**
     * Fallback when no reply arrives within 5 seconds: it shows the stored text, which also
     * schedules closeRun, and asks deviceControl to reconnect the socket.
     */
    Runnable showTextRun = new Runnable() {
        public void run() {
            showControlTipDlg(strMsg);
            ac.deviceControl.socketConnect();
        }
    };
    Runnable closeRun = new Runnable() {
        public void run() {
            hideControlTipDlg();
        }
    };

    /**
     * Hook for AP success replies forwarded by the receiver; by default it only logs them.
     */
    protected void onApSuccess(String result) {
        Log.i("aap", "onApSuccess ==" + result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Balanced by finishActivity in onDestroy.
        DpAppManager.getAppManager().addActivity(this);
        // Stays false only between onCreate and onDestroy; the field itself starts as true.
        isDestroy = false;
        _activity = this;
        ac = (DpAppContext) getApplication();
        _Intent = getIntent();
        if (_Intent != null) {
            mBundle = _Intent.getExtras();
        }
    }

    protected MyTcpReceiveBroadCast mMyTcpReceiveBroadCast;

    /**
     * Listens for both receiver actions on this activity. onDestroy unregisters the receiver, so
     * subclasses only need to call this method.
     */
    protected void registerSocketBroadCast() {
        mMyTcpReceiveBroadCast = new MyTcpReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MyTcpReceiveBroadCast.TCP_RECEIVER_ACTION);
        filter.addAction(MyTcpReceiveBroadCast.MY_RECEIVER_ACTION);
        registerReceiver(mMyTcpReceiveBroadCast, filter);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     * The field is cleared, so a second call, as from onDestroy, does nothing.
     */
    protected void unregisterSocketBroadCast() {
        if (mMyTcpReceiveBroadCast != null) {
            unregisterReceiver(mMyTcpReceiveBroadCast);
            mMyTcpReceiveBroadCast = null;
        }
    }

    /**
     * Forwards success, cat-eye and AP success events to the activity's hooks; disconnect and
     * failure events are ignored.
     */
    class MyTcpReceiveBroadCast extends TcpReceiveBroadCast {

        @Override
        public void onSuccess(ResultObj mResultObj) {
            BaseActivity.this.onSuccess(mResultObj);
        }

        @Override
        public void onDisconnect() {
        }

        @Override
        public void onFail(ResultObj mResultObj) {
        }

        @Override
        public void onMaoYanMessage(String json) {
            BaseActivity.this.onMaoYanMessage(json);
        }

        @Override
        public void onApSuccess(String result) {
            BaseActivity.this.onApSuccess(result);
        }

    }

    /**
     * Default reply handling: shows a toast when the device is reported offline, and closes the
     * control tip, cancelling its pending timers, for any result that isLogin rejects.
     */
    protected void onSuccess(ResultObj mResultObj) {
        if (ac.resultUtil.isOffLine(mResultObj)) {
            DpUIHelper.t(_activity, getString(R.string.device_offline));
        }
        if (!ac.resultUtil.isLogin(mResultObj)) {
            hideControlTipDlg();
        }
    }

    protected void onMaoYanMessage(String jsonMsg) {
    }

    /**
     * Parses replies from the AP. ERROR_1 to ERROR_8 clear ApisSuccess and return at once. OK sets
     * the flag and then falls through to the parsing below, and any other text goes straight to
     * that parsing.
     */
    @Override
    public void onResponse(String msg) {
        Log.i("aap", "getmsg ==" + msg);
        // ERROR_1 到 ERROR_8 为ap端返回的错误代码
        if (msg.equals("ERROR_1")) {
            Message msgs = Message.obtain();
            Log.i("aap", "onresponse ==" + msg);
            msgs.what = 1;
            msgs.obj = msg;
            // Each error branch is the same: message 1 with the raw text, handled synchronously.
            handler.handleMessage(msgs);
            return;
        } else if (msg.equals("ERROR_2")) {
            Message msgs = Message.obtain();
            Log.i("aap", "onresponse ==" + msg);
            msgs.what = 1;
            msgs.obj = msg;
            handler.handleMessage(msgs);
            return;
        } else if (msg.equals("ERROR_3")) {
            Message msgs = Message.obtain();
            Log.i("aap", "onresponse ==" + msg);
            msgs.what = 1;
            msgs.obj = msg;
            handler.handleMessage(msgs);
            return;
        } else if (msg.equals("ERROR_4")) {
            Message msgs = Message.obtain();
            Log.i("aap", "onresponse ==" + msg);
            msgs.what = 1;
            msgs.obj = msg;
            handler.handleMessage(msgs);
            return;
        } else if (msg.equals("ERROR_5")) {
            Message msgs = Message.obtain();
            Log.i("aap", "onresponse ==" + msg);
            msgs.what = 1;
            msgs.obj = msg;
            handler.handleMessage(msgs);
            return;
        } else if (msg.equals("ERROR_6")) {
            Message msgs = Message.obtain();
            Log.i("aap", "onresponse ==" + msg);
            msgs.what = 1;
            msgs.obj = msg;
            handler.handleMessage(msgs);
            return;
        } else if (msg.equals("ERROR_7")) {
            Message msgs = Message.obtain();
            Log.i("aap", "onresponse ==" + msg);
            msgs.what = 1;
            msgs.obj = msg;
            handler.handleMessage(msgs);
            return;
        } else if (msg.equals("ERROR_8")) {
            Message msgs = Message.obtain();
            Log.i("aap", "onresponse ==" + msg);
            msgs.what = 1;
            msgs.obj = msg;
            handler.handleMessage(msgs);
            return;
        } else if (msg.equals("OK")) {
            Message msgs = Message.obtain();
            Log.i("aap", "onresponse ==" + msg);
            // Unlike the error branches this one does not return; a bare OK splits into a single
            // part, so the parsing below leaves the xid and version unchanged.
            msgs.what = 0;
            msgs.obj = msg;
            handler.handleMessage(msgs);
        }
        // Only a reply of exactly three comma-separated parts is parsed; for example,
        // xid:ABC,foo,v:1.2 sets ap_xid to ABC and ap_version to 1.2, and the middle part is
        // ignored.
        String[] allmsg = msg.split(",");
        if (allmsg.length == 3) {
            // 获取xid
            String[] xids = allmsg[0].split(":");
            // A part with no colon, or with more than one, leaves the old value in place.
            if (xids.length == 2) {
                ap_xid = xids[1];
                Log.i("aap", "xid = " + ap_xid);
            }
            // 获得ap的版本号
            String[] vs = allmsg[2].split(":");
            if (vs.length == 2) {
                ap_version = vs[1];
            }
        }

    }

    // 连接指定SSID的wifi
    protected void connectSSID(String ssid, String password) {
        // Scans and then walks the returned list; every entry whose SSID equals ssid triggers a
        // connect attempt.
        WifiAdmin wifiAdmin = new WifiAdmin(this);
        // 扫描WIFI
        wifiAdmin.startScan();
        for (ScanResult scResult : wifiAdmin.getWifiList()) {
            if (!TextUtils.isEmpty(scResult.SSID)) {
                if (scResult.SSID.equals(ssid)) {
                    String capabilities = scResult.capabilities;
                    Log.i("aap", "capabilities=" + capabilities);
                    // Entries with empty capabilities are skipped, since their cipher type cannot
                    // be chosen.
                    if (TextUtils.isEmpty(capabilities)) {
                        continue;
                    }
                    WifiAdmin.WifiCipherType type;
                    // WPA is tested first, so a capability string that names both WPA and WEP is
                    // treated as WPA; anything naming neither counts as open.
                    if (capabilities.contains("WPA") || capabilities.contains("wpa")) {
                        type = WifiAdmin.WifiCipherType.WIFICIPHER_WPA;
                    } else if (capabilities.contains("WEP") || capabilities.contains("wep")) {
                        type = WifiAdmin.WifiCipherType.WIFICIPHER_WEP;
                    } else {
                        type = WifiAdmin.WifiCipherType.WIFICIPHER_NOPASS;
                    }
                    Log.i("aap", "type=" + type.toString());

                    Log.i("aap", "重新连接外网 id=" + ssid);
                    // 如果没有配置过这个wifi，新建，否则，就连接原来配置的SSID
                    WifiConfiguration wifiConfig = wifiAdmin.IsExsits(ssid);
                    // The password is used only when no saved configuration for this SSID exists;
                    // otherwise the saved one is reused as is.
                    if (wifiConfig == null) {
                        wifiAdmin.Connect(ssid, password, type);
                    } else {
                        wifiAdmin.Connect(wifiConfig);
                    }
                }
            }
        }
    }

    /**
     * Set by onResponse and null until a matching three-part reply arrives.
     */
    protected String ap_xid;

    // 从ap 端获取的版本号
    protected String ap_version;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroy = true;
        DpAppManager.getAppManager().finishActivity(this);
        // Tears down everything this activity may have opened: the loading dialog, the control tip
        // with its timers, the shake dialog, the sensor listener and the socket receiver.
        if (dlg != null) {
            dlg.dismiss();
        }
        hideControlTipDlg();
        if (mDpSoundRecognizeOneDialog != null) {
            mDpSoundRecognizeOneDialog.dismiss();
        }
        // ac.dialog lives on the application object, so it is cleared as well as dismissed to stop
        // later screens from touching a dialog tied to this activity.
        if (ac.dialog != null) {
            ac.dialog.dismiss();
            ac.dialog = null;
        }
        sensorUnRegisterListener();// 注销重力感应器
        unregisterSocketBroadCast();

    }

    /**
     * Wraps the bundle in a fresh Intent as its extras and passes it on as the result data.
     */
    protected void setResult(int resultCode, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(resultCode, intent);
    }

    /**
     * Unchecked cast: a wrong target type fails with ClassCastException where the caller assigns
     * the result.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        View v = findViewById(resId);
        return (T) v;
    }

    @Override
    public void onApiStart(String tag) {
    }

    @Override
    public void onApiLoading(long count, long current, String tag) {

    }

    @Override
    public void onApiSuccess(DpResult res, String tag) {

    }

    /**
     * Logs the stack trace and shows the generic network-error toast for every tag.
     */
    @Override
    public void onApiFailure(Throwable t, int errorNo, String strMsg, String tag) {
        t.printStackTrace();
        DpUIHelper.t(_activity, getString(R.string.net_error));
    }

    @Override
    public void onParseError(String tag) {
        DpUIHelper.t(_activity, getString(R.string.parser_error));
    }

    /**
     * Does nothing while the dialog is already showing. isNotback lets a touch outside cancel it,
     * while a cancel with isNotback false, for example by the back key, finishes the activity.
     */
    public void showLoadingDlg(String content, boolean isNotback) {
        if (dlg == null || !dlg.isShowing()) {
            if (dlg == null) {
                dlg = new LoadingDialog(this, R.layout.dialog_msg, R.style.dialog_msg);
            }
            dlg.setCanceledOnTouchOutside(isNotback);
            dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (!isNotback) {
                        BaseActivity.this.finish();
                    }
                }
            });
            dlg.showMessage(content);
        }
    }

    /**
     * Same as showLoadingDlg, but the dialog_msg2 layout takes effect only when this call is the
     * one that creates dlg.
     */
    public void showLoadingDlg2(String content, boolean isNotback) {
        if (dlg == null || !dlg.isShowing()) {
            if (dlg == null) {
                dlg = new LoadingDialog(this, R.layout.dialog_msg2, R.style.dialog_msg);
            }
            dlg.setCanceledOnTouchOutside(isNotback);
            dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (!isNotback) {
                        BaseActivity.this.finish();
                    }
                }
            });
            dlg.showMessage(content);
        }
    }

    /**
     * Empty message, cancelable by an outside touch, and cancelling does not finish the activity.
     */
    public void showLoadingDlg() {
        showLoadingDlg("", true);
    }

    public void hideLoadingDlg() {
        if (dlg != null) {
            dlg.dismiss();
        }
    }

    /**
     * Shows the tip dialog with an empty message, creating it on first use; when it is already
     * showing, it only logs.
     */
    public void showControlTipDlg() {
        if (dlgTip == null || !dlgTip.isShowing()) {
            if (dlgTip == null) {
                Log.i("tag", "dlgTip为空===========");
                dlgTip = new LoadingDialog(this, R.layout.dialog_msg, R.style.dialog_msg);
            }
            dlgTip.showMessage("");
        } else {
            Log.i("tag", "dlgTip===========" + dlgTip.toString());
        }
    }

    public void showProgressDlg() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(this);
            }
        }
    }

    /**
     * Dismisses only a created dialog that is currently showing.
     */
    public void hideProgressDlg() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Starts a control exchange. The tip dialog appears at once, and if nothing closes it first,
     * the stored text appears 5 seconds later and the tip closes 2 seconds after that. When
     * deviceControl reports no Wi-Fi, the error is handled and both pending runnables are
     * cancelled instead.
     */
    public void showControlTip(String content) {
        if (ac.deviceControl.isNotWifi) {
            ac.handleErrorCode(ac, "not_wifi");
            mHandler.removeCallbacks(showTextRun);
            mHandler.removeCallbacks(closeRun);
            return;
        }
        showControlTipDlg();
        strMsg = content;
        Log.i("tag", "strMsg===========" + strMsg.toString());
        // Earlier runnables are removed first, so a new request restarts the 5-second wait rather
        // than stacking timers.
        mHandler.removeCallbacks(showTextRun);
        mHandler.removeCallbacks(closeRun);
        mHandler.postDelayed(showTextRun, 5000L);
    }

    /**
     * Does nothing if the tip has never been created. Otherwise it swaps the progress view for the
     * text and restarts the timers with only the 2-second close pending.
     */
    public void showControlTipDlg(String content) {
        if (dlgTip != null) {
            dlgTip.showMessageAndHideProgress(content);
            mHandler.removeCallbacks(showTextRun);
            mHandler.removeCallbacks(closeRun);
            mHandler.postDelayed(closeRun, 2000L);
        }
    }

    /**
     * Cancels both runnables too, so no later timer reopens or reconnects after the tip is hidden.
     */
    public void hideControlTipDlg() {
        if (dlgTip != null) {
            dlgTip.dismiss();
            mHandler.removeCallbacks(showTextRun);
            mHandler.removeCallbacks(closeRun);
        }
    }

    DpSoundRecognizeOneDialog mDpSoundRecognizeOneDialog;

    @Override
    protected void onResume() {
        super.onResume();
        // UMeng and JPush are told of every resume and pause, so subclasses must call super in
        // these methods.
        UMengStatistticUtil.onResumeForActivity(this);
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengStatistticUtil.onPauseForActivity(this);
        JPushInterface.onPause(this);
    }
    // 以下内容为重力感应相关代码

    private Sensor sensor;

    /**
     * Uses the default accelerometer at normal rate, with this activity as the listener for
     * onSensorChanged.
     */
    public void sensorRegisterListener() {
        SensorManager mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); //获取加速度传感器
        mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL); //注册监听
    }

    /**
     * Removes this activity as a listener for all sensors; onDestroy calls it unconditionally.
     */
    public void sensorUnRegisterListener() {
        SensorManager mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.unregisterListener(this);
    }

    /**
     * Reads the stored voice-control mode: shake registers the accelerometer, float view
     * constructs a SoundRecognizeView, and any other value does nothing.
     */
    public void voiceControlInit() {
        int controlType = ac.getInteger(DpVoiceControlActivity.CONFIG_VOICE_CONTROL_TYPE);
        switch (controlType) {
            case DpVoiceControlActivity.VOICE_CONTROL_TYPE_SHAKE:
                sensorRegisterListener();
                break;
            case DpVoiceControlActivity.VOICE_CONTROL_TYPE_FLOATVIEW:
                new SoundRecognizeView(this);
                break;

            default:
                break;
        }
    }

    private HardWareSocketInterface socketInterface;

    @Override
    public String resutlDeal(String result) {
        return "";
    }

    protected HardWareClient client;

    @Override
    public void onAccuracyChanged(Sensor arg0, int arg1) {
    }

    public boolean isDestroy = true;

    /**
     * Compared with the scaled change in x+y+z per millisecond computed in onSensorChanged.
     */
    private static final int SHAKE_THRESHOLD = 800;
    float x, y, z;

    // 上次检测时间
    long lastUpdate = 0;
    // 上次检测时，加速度在x、y、z方向上的分量，用于和当前加速度比较求差。
    float last_x, last_y, last_z;

    /**
     * Detects a shake and opens the voice-recognition dialog; every exception is caught and
     * printed, so a bad event never reaches the sensor framework.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            if (event.sensor == null) {
                return;
            }

            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

                long curTime = System.currentTimeMillis();

                // 每100毫秒检测一次
                if ((curTime - lastUpdate) > 100) {
                    // Samples closer than 100 ms to the last accepted one are dropped. On the
                    // first event lastUpdate is 0, so diffTime is the whole epoch time and the
                    // speed is close to zero.
                    long diffTime = (curTime - lastUpdate);
                    lastUpdate = curTime;

                    // 获得x,y,z方向上的加速度分量
                    x = event.values[SensorManager.DATA_X];
                    y = event.values[SensorManager.DATA_Y];
                    z = event.values[SensorManager.DATA_Z];

                    // Example: a sum change of 10 over 120 ms gives 10 / 120 * 10000, about 833,
                    // which is above 800 and counts as a shake. The same change over 200 ms gives
                    // 500, which does not.
                    float speed = Math.abs(x + y + z - last_x - last_y - last_z) / diffTime * 10000;

                    if (speed > SHAKE_THRESHOLD) {
                        // The dialog is reused, and a shake while it is showing has no effect.
                        if (mDpSoundRecognizeOneDialog == null) {
                            mDpSoundRecognizeOneDialog = new DpSoundRecognizeOneDialog(this);
                            mDpSoundRecognizeOneDialog.show(0);
                        } else if (!mDpSoundRecognizeOneDialog.isShowing()) {
                            mDpSoundRecognizeOneDialog.show(0);
                        }
                    }
                    // The reference values move forward only on accepted samples, so each
                    // comparison spans at least 100 ms.
                    last_x = x;
                    last_y = y;
                    last_z = z;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取设备列表，收集猫眼设备的id
     */
    public void setJpushDeviceID() {
        // The callback handles only the getMyEquipmentlist tag and finishes the activity after any
        // success callback; the failure and parse-error callbacks are empty, so the activity stays
        // open in those cases.
        ac.api.getMyEquipmentlist(new ApiCallback() {

            @Override
            public void onParseError(String tag) {

            }

            @Override
            public void onApiSuccess(DpResult res, String tag) {
                if (tag.equals("getMyEquipmentlist")) {
                    if (res.isOK()) {
                        System.err.println("res.isOK()");
                        // Relies on the API delivering a DpHardWareList for this tag.
                        DpHardWareList mDpHardWareList = (DpHardWareList) res;
                        Set<String> tagSet = new LinkedHashSet<String>();
                        for (DpHardWare mDpHardWare : mDpHardWareList.getContent()) {
                            for (DpEquipment mDpEquipment1 : mDpHardWare.getEquipments()) {
                                // Only equipment of type juku_maoyan contributes an id; the set
                                // drops duplicates and keeps the first-seen order.
                                if (mDpEquipment1.getType().equals("juku_maoyan")) {
                                    System.err.println("remote===>" + mDpEquipment1.getRemote());
                                    int endindex = mDpEquipment1.getRemote().lastIndexOf(",");
                                    if (endindex != -1) {
                                        // The id is the text after the last comma of the remote
                                        // value, for example 12-34 from a,b,12-34. A remote value
                                        // with no comma is skipped.
                                        String id = mDpEquipment1.getRemote().substring(endindex + 1);
                                        System.err.println("id===>" + id);
                                        // Each hyphen becomes _2d, so 12-34 is stored as 12_2d34.
                                        tagSet.add(id.replace("-", "_2d"));
                                    }
                                }
                            }
                        }
                        // Any exception from setTags is printed and does not stop the finish()
                        // below.
                        try {
                            setTags(tagSet);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // When the result is not OK, the error code is passed to the app's shared
                        // error handling.
                        ac.handleErrorCode(_activity, res.error_code);
                    }
                }
                finish();

            }

            @Override
            public void onApiStart(String tag) {
            }

            @Override
            public void onApiLoading(long count, long current, String tag) {

            }

            @Override
            public void onApiFailure(Throwable t, int errorNo, String strMsg, String tag) {
            }
        });
    }

    /**
     * 恢复已停止的JPush推送
     */
    private void setTags(Set<String> tags) {
        // Resumes JPush only when it is stopped; the tags argument is not read.
        if (JPushInterface.isPushStopped(_activity)) {
            JPushInterface.resumePush(_activity);
        }
    }
}
