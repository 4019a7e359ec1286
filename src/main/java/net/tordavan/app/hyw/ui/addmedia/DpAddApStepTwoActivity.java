/*
 * Runs the second step of adding a Wi-Fi gateway. It shows a circular progress ring and three
 * pulsing waves while the device is configured. It sends Wi-Fi credentials to the device, whose
 * reply arrives in onApSuccess, and it repeatedly tries a socket login with the device's xid. A
 * socket "reply" of ok triggers the addHareWare API call, and the API result in onApiSuccess
 * switches the screen to success or failure. A Handler ticker advances progress once every 600 ms,
 * so a run without success takes about 60 seconds before timeOutRun shows the retry prompt. The
 * isShowWave flag stops the wave animations, and the handler and sendRun are reused by reStart.
 */
package net.tordavan.app.hyw.ui.addmedia;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.espressif.iot.esptouch.EsptouchAsyncTask;
import com.espressif.iot.esptouch_v2_0.EsptouchAsyncTask_V2_0;
import com.nineoldandroids.view.ViewHelper;

import java.io.FileNotFoundException;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.api.command.ResultObj;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpAddHardWareResult;
import net.tordavan.app.hyw.bean.DpHardWare;
import net.tordavan.app.hyw.bean.DpHardWareBindInfo;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.events.HardWareBindEvent;
import net.tordavan.app.hyw.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.hyw.utils.AnimationHelper;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.WifiAdmin;
import net.tordavan.app.hyw.widget.DpConfirmDialog;
import net.tordavan.app.hyw.widget.DpConfirmOneBtnDialog;
import net.tordavan.app.hyw.widget.RoundProgressBar;

import org.greenrobot.eventbus.EventBus;

/**
 * Expects the intent extras "xid", "type", "version", "ssid" and "pwd"; "type" must be present
 * because onCreate calls equals on it.
 */
public class DpAddApStepTwoActivity extends BaseActivity {

    /**
     * Each wave cycle lasts this long, and startWave staggers the three waves by a third of it.
     */
    public static final int WAVE_DURATION = 2500; // ms

    private ImageView success_iv;
    private TextView stateText_tv;
    private TextView tip_tv;
    private TextView progressTip_tv;

    private Button cancel_btn;
    private Button finish_Btn;

    private ImageView wave1;
    private ImageView wave2;
    private ImageView wave3;
    private RoundProgressBar progressBar;

    /**
     * When true, the finish button calls reStart; when false, it opens the equipment edit page.
     */
    private boolean isTryAgain = false; // if connect failure, retry
    /**
     * Set by a socket "reply" of ok; when it is true, reaching progress 100 does not post
     * timeOutRun.
     */
    private boolean isSuccess = false;
    private boolean isDownloading = false;
    /**
     * Set only by an ok "login" socket reply; while it is true, socketLogin does nothing.
     */
    private boolean isLogin = false;
    /**
     * True once the device answered the credential send with OK or one of the ERROR_1 to ERROR_8
     * codes; while false, WifiReceiver resends the credentials whenever it sees a HOMEPRO network.
     */
    private boolean apSendSuccess = false;
    Runnable runnable;
    boolean isNew = false;
    boolean isAP = false;
    /**
     * Set by WifiReceiver from the current SSID, and used by reStart to choose between resending
     * the credentials and a plain socket login.
     */
    private boolean isHomepro = false;
    /**
     * The wave animators read this at each repeat and cancel themselves once it is false, so the
     * waves stop at the end of their current cycle.
     */
    private boolean isShowWave;
    /**
     * Set after a successful addHareWare result, so addHardware never sends a second registration.
     */
    private boolean bindSuccess = false;
    private boolean hasSend = false;
    /**
     * Ensures only the first ok "reply" starts registration; reStart clears it on the HOMEPRO
     * path.
     */
    private boolean bind = false;

    EsptouchAsyncTask mEsptouchAsyncTask;
    EsptouchAsyncTask_V2_0 moldEsptouchAsyncTask;

    private WifiAdmin wifiAdmin;

    private String pwd;

    private String ssid;

    private DpHardWare mDpHardWare;

    /**
     * Keeps ac.deviceControl.isNotWifi current, which reconnect checks before opening a socket.
     */
    private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(CONNECTIVITY_CHANGE_ACTION)) {
                // Logs the flag value from before this broadcast updates it.
                Log.i("aap", "是否有网络连接==" + ac.deviceControl.isNotWifi);
                if (WifiAdmin.isNetworkAvailable(DpAddApStepTwoActivity.this)) {
                    ac.deviceControl.isNotWifi = false;
                } else {
                    ac.deviceControl.isNotWifi = true;
                }
            }
        }
    };
    String xid;

    /**
     * wifi广播接收器
     */
    WifiReceiver mWifiReceiver = new WifiReceiver();
    String type;
    String version;
    /**
     * The system broadcast action for network connectivity changes; both receivers filter on it.
     */
    public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Replaced by a new dialog in connectFail; onDestroy dismisses whichever instance is current.
     */
    DpConfirmDialog dialog;
    DpConfirmOneBtnDialog dpConfirmOneBtnDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_add_hareware_step_two);

        // Must run before startConnectOrDownload, which uses progressBar and the wave views found
        // here.
        initView();

        wifiAdmin = new WifiAdmin(DpAddApStepTwoActivity.this);

        xid = getIntent().getStringExtra("xid");
        type = getIntent().getStringExtra("type");
        version = getIntent().getStringExtra("version");
        ssid = getIntent().getStringExtra("ssid");
        pwd = getIntent().getStringExtra("pwd");
        Log.i("lkj", "xid =" + xid + "type =" + type + ",version=" + version);

        if (type.equals("ap")) {
            isAP = true;
        }

        // An xid beginning with the character '0' marks a new device, e.g. "0A1" sets isNew and
        // "1A1" clears it; a null or empty xid leaves the default false.
        if (xid != null && xid.length() > 0) {
            if ("0".equals("" + xid.charAt(0))) {
                isNew = true;
            } else {
                isNew = false;
            }
        }

        startConnectOrDownload();

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(CONNECTIVITY_CHANGE_ACTION);
        registerReceiver(myNetReceiver, mFilter);
        registerSocketBroadCast();
        // Sends the credentials once at startup; the device's answer comes back through
        // onApSuccess.
        ac.sendAP();

        registerDateTransReceiver();

        dialog = new DpConfirmDialog(DpAddApStepTwoActivity.this,
                R.style.confirm_dialog);
    }

    /**
     * wifi ap 连接成功
     */
    private void connectSuccess() {
        // Reached only from a successful addHareWare result; it shows the success state and
        // relabels the finish button, whose click then opens the edit page because isTryAgain is
        // cleared.
        Log.i("test", "connectSuccess");
        stateText_tv.setText(getString(R.string.connect_success));
        progressTip_tv.setText(getString(R.string.connect_success_tip1));
        tip_tv.setText(getString(R.string.connect_success_tip2));

        // Clearing this routes the next finish click to the equipment edit page instead of a
        // retry.
        isTryAgain = false;
        success_iv
                .setImageResource(R.drawable.dp_add_media_device_connect_success);
        AnimationHelper.getFadeInAnimator(success_iv).start();
        AnimationHelper.getFadeInAnimator(tip_tv).start();
        // Hides cancel because finish now completes the flow.
        AnimationHelper.getFadeOutAnimator(cancel_btn).start();
        finish_Btn.setText(getString(R.string.finish));
        AnimationHelper.getFadeInAnimator(finish_Btn).start();
    }

    /**
     * Handles the device's answer to the credential send; "OK" is matched ignoring case, while
     * each error code must match exactly.
     */
    @Override
    protected void onApSuccess(String back) {
        super.onApSuccess(back);
        if (back.equalsIgnoreCase("OK")) {

            // Once the device accepted the credentials, the AP link is closed and a socket login
            // is tried on the regular network.
            ac.closeAP();

            DpUIHelper.t(this, getString(R.string.wifi_send_success));
            socketLogin();

            apSendSuccess = true;

        } else if (back.equals("ERROR_1")) {
            // ERROR_1 to ERROR_8 each show their own message and then the same failure screen;
            // they still set apSendSuccess because the device did answer.
            DpUIHelper.t(this, getString(R.string.wifi_ap_tip8));

            connectApFail();

            apSendSuccess = true;

        } else if (back.equals("ERROR_2")) {
            DpUIHelper.t(this, getString(R.string.wifi_ap_tip9));

            connectApFail();

            apSendSuccess = true;

        } else if (back.equals("ERROR_3")) {
            DpUIHelper.t(this, getString(R.string.wifi_ap_tip10));

            connectApFail();

            apSendSuccess = true;
        } else if (back.equals("ERROR_4")) {
            DpUIHelper.t(this, getString(R.string.wifi_ap_tip11));

            connectApFail();

            apSendSuccess = true;
        } else if (back.equals("ERROR_5")) {
            DpUIHelper.t(this, getString(R.string.wifi_ap_tip12));

            connectApFail();

            apSendSuccess = true;
        } else if (back.equals("ERROR_6")) {
            DpUIHelper.t(this, getString(R.string.wifi_ap_tip13));

            connectApFail();

            apSendSuccess = true;
        } else if (back.equals("ERROR_7")) {
            DpUIHelper.t(this, getString(R.string.wifi_ap_tip14));

            connectApFail();

            apSendSuccess = true;
        } else if (back.equals("ERROR_8")) {
            DpUIHelper.t(this, getString(R.string.wifi_ap_tip15));

            connectApFail();

            apSendSuccess = true;
        } else {
            // An unrecognised answer counts as not sent, so the next HOMEPRO connectivity change
            // in WifiReceiver resends the credentials.
            apSendSuccess = false;

        }
    }

    /**
     * wifi ap 连接失败
     */
    private void connectApFail() {
        // Failure screen for a device-reported or API error; unlike connectFail it shows the
        // cancel button and leaves the finish button unchanged, with no prompt dialog.
        Log.i("test", "connectApFail");
        // Stops the waves and sets isTryAgain, so a later finish click calls reStart.
        isShowWave = false;
        isTryAgain = true;
        success_iv
                .setImageResource(R.drawable.dp_add_media_device_connect_failure);
        AnimationHelper.getFadeInAnimator(success_iv).start();
        stateText_tv.setText(getString(R.string.connect_fail));
        tip_tv.setText(getString(R.string.connect_fail_tip1));
        progressTip_tv.setText(getString(R.string.connect_fail_tip2));
        AnimationHelper.getFadeInAnimator(tip_tv).start();
        cancel_btn.setText(getString(R.string.cancel));
        AnimationHelper.getFadeInAnimator(cancel_btn).start();
    }

    /**
     * 连接超时失败，提示是否重试
     */
    private void connectFail() {
        // Timeout failure reached through timeOutRun; it relabels the finish button to retry and
        // asks the user about the gateway in a dialog.
        Log.i("test", "connectFail");
        isShowWave = false;
        isTryAgain = true;
        success_iv
                .setImageResource(R.drawable.dp_add_media_device_connect_failure);
        AnimationHelper.getFadeInAnimator(success_iv).start();
        stateText_tv.setText(getString(R.string.connect_fail));
        tip_tv.setText(getString(R.string.connect_fail_tip1));
        progressTip_tv.setText(getString(R.string.connect_fail_tip2));
        AnimationHelper.getFadeInAnimator(tip_tv).start();
        // Cancel is faded out, leaving the relabeled finish button as the only action.
        AnimationHelper.getFadeOutAnimator(cancel_btn).start();
        finish_Btn.setText(getString(R.string.try_again));
        AnimationHelper.getFadeInAnimator(finish_Btn).start();

        /**
         * 提示
         */
        dialog = new DpConfirmDialog(_activity, R.style.confirm_dialog);
        // The first listener sets back, so the next finish click calls reStart, which then
        // finishes the activity; the second listener only changes the hint and keeps the retry
        // behaviour.
        dialog.config(getString(R.string.warm_prompt),
                getString(R.string.wifi_ap_tip16), getString(R.string.no),
                getString(R.string.yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        tip_tv.setText(getString(R.string.ple_ensure_that_gateway));
                        // Read by reStart to close the page instead of starting another attempt.
                        back = true;
                        // 下次点击按钮时直接退出
                        dialog.dismiss();

                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        tip_tv.setText(getString(R.string.ple_click_retry));
                        dialog.dismiss();
                    }
                });
        dialog.show();

    }

    /**
     * Chooses the downloading text over the connecting text in getStateText when true.
     */
    boolean connent = false;

    /** 判断wifi是否连接成功或者下载 */
    private void startConnectOrDownload() {
        // Sets isShowWave before the ticker starts, so the waves keep repeating until progress
        // reaches 100 or a failure clears it.
        startWave();
        // A new Handler replaces the field each time, so onDestroy and updateUIByProgress act on
        // the one from the latest attempt.
        handler = new Handler();

        // Ticker that reads the ring's current value, adds one and reposts itself every 600 ms;
        // from 0 it needs 100 ticks, about 60 s, to reach 100.
        runnable = new Runnable() {
            @Override
            public void run() {
                // Progress comes from the bar itself, so reStart must reset the bar to 0 before a
                // new run counts from 1.
                int progress = progressBar.getProgress() + 1;
                updateUIByProgress(progress);
                // Reposting stops at 100, and updateUIByProgress also removes the runnable at that
                // value.
                if (progress < 100) {
                    handler.postDelayed(this, 600);
                }

                // Extra login attempts at fixed points of the run; updateUIByProgress adds more at
                // 15, 30 and 45, and socketLogin skips them all once login succeeded.
                if (progress == 10 || progress == 30 || progress == 60
                        || progress == 80) {
                    socketLogin();
                }

            }
        };
        // Posting with zero delay runs the first tick as soon as the main looper is free.
        handler.postDelayed(runnable, 0);
    }

    /**
     * Ends a run that reached 100 without success: it removes itself and the ticker, then shows
     * the retry prompt.
     */
    Runnable timeOutRun = new Runnable() {
        @Override
        public void run() {
            // The null check skips the work after onDestroy has cleared the handler.
            if (handler != null) {
                handler.removeCallbacks(this);
                handler.removeCallbacks(runnable);
                connectFail();
            }
        }
    };

    /**
     * Stops the waves and pending callbacks, dismisses the dialog, clears the stored xid in
     * deviceControl and unregisters both receivers registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isShowWave = false;
        // Both callbacks are removed before the handler is nulled, so no tick or timeout runs on a
        // destroyed screen.
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler.removeCallbacks(timeOutRun);
            handler = null;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        ac.deviceControl.ClearXid();
        if (myNetReceiver != null) {
            unregisterReceiver(myNetReceiver);
        }
        if (mWifiReceiver != null) {
            unregisterReceiver(mWifiReceiver);
        }
    }

    /**
     * Set by the connectFail dialog; makes reStart close the page instead of retrying.
     */
    boolean back = false;

    /**
     * Handles socket packets: "login" updates isLogin, and "reply" decides whether registration
     * starts.
     */
    @Override
    protected void onSuccess(ResultObj mResultObj) {
        super.onSuccess(mResultObj);
        System.out
                .println("onSuccess结果::::::::::::" + mResultObj.getPackatStr());
        Log.i("aap", "onSuccess结果::::::::::::" + mResultObj.getPackatStr());
        // The first value of the parsed result is the status; only "fail" shows a login error,
        // while any other non-ok value just clears isLogin.
        if (ac.resultUtil.checkOneResult(mResultObj, "login")) {
            if ("ok".equals(ac.resultUtil.getFirst())) {
                System.out.println("登录成功");
                isLogin = true;
            } else if ("fail".equals(ac.resultUtil.getFirst())) {
                System.out.println("登录失败");
                isLogin = false;

                DpUIHelper.t(this, getString(R.string.login_error));

            } else {
                System.out.println("登录失败");
                isLogin = false;
            }
        } else if (ac.resultUtil.checkOneResult(mResultObj, "reply")) {
            // An ok reply registers the hardware once, guarded by bind, then jumps progress to 100
            // with isSuccess set, which stops the ticker without posting the timeout.
            if ("ok".equals(ac.resultUtil.getFirst())) {
                if (!bind) {
                    bind = true;
                    addHardware();
                    System.out.println("连接成功");
                    isSuccess = true;
                    updateUIByProgress(100);
                }
            } else {
                System.out.println("连接失败");
                isSuccess = false;
                // A failed reply also jumps to 100, but isSuccess is false, so updateUIByProgress
                // posts timeOutRun at once and the retry prompt appears.
                updateUIByProgress(100);
            }
        }
    }

    /**
     * Opens the socket and sends the login with the xid, but only while not logged in and only if
     * reconnect found a network.
     */
    private void socketLogin() {
        if (!isLogin) {
            if (reconnect()) {
                ac.deviceControl.socketLogin(xid);
            }
        }
    }

    /**
     * Returns true after starting a socket connection when the network flag says one is available,
     * and false without trying otherwise.
     */
    private boolean reconnect() {
        if (!ac.deviceControl.isNotWifi) {
            Log.i("aap", "重连连接socket====");
            ac.deviceControl.socketConnect();
            return true;
        }
        return false;
    }

    /** 初始化控件 */
    private void initView() {
        success_iv = (ImageView) findViewById(R.id.success);
        stateText_tv = (TextView) findViewById(R.id.stateText);
        progressTip_tv = (TextView) findViewById(R.id.progressTip);
        tip_tv = (TextView) findViewById(R.id.tip);
        wave1 = (ImageView) findViewById(R.id.wave1);
        wave2 = (ImageView) findViewById(R.id.wave2);
        wave3 = (ImageView) findViewById(R.id.wave3);
        progressBar = (RoundProgressBar) findViewById(R.id.progressBar);
        // Rotating the ring by -90 degrees puts the start of its arc at the top.
        ViewHelper.setRotation(progressBar, -90.0f);

        cancel_btn = (Button) findViewById(R.id.cancel);
        finish_Btn = (Button) findViewById(R.id.finish);
    }

    /**
     * Shows a growing prefix of the status text as a simple animation; point is progress % 4, so
     * the prefix is 4 to 7 characters, and the resource text must have at least 7 characters for
     * substring to succeed.
     */
    private String getStateText(int point) {
        String loadingTxt = connent ? getString(R.string.downloading)
                : getString(R.string.connecting);
        // E.g. progress 13 gives point 1 and the first 5 characters, and progress 15 gives point 3
        // and the first 7.
        return loadingTxt.substring(0, Math.min(point + 4, 7));
    }

    /**
     * Draws one progress step and runs the end-of-run logic when the clamped value reaches 100.
     */
    private void updateUIByProgress(int progress) {
        if (progress > 100) {
            progress = 100;
        }
        // While downloading, except for type "add", 100 becomes 99, so the end-of-run branch below
        // never runs and neither the timeout nor the wave stop fires.
        if (isDownloading && !type.equals("add")) { // keep progress below 100 while downloading
            if (progress == 100) {
                progress = 99;
            }
        }

        progressBar.setProgress(progress);
        // The text cycles through four lengths as progress rises, one step per tick.
        stateText_tv.setText(getStateText(progress % 4));
        progressTip_tv.setText("正在玩命地为您连接中 ...");

        // These login attempts also fire when progress is set directly, not only from the ticker.
        if (progress == 15 || progress == 30 || progress == 45) {
            socketLogin();
        }

        // At 100 the waves stop at their next repeat and the ticker is removed; timeOutRun is
        // posted only when no ok reply set isSuccess.
        if (progress == 100) {
            isShowWave = false;
            handler.removeCallbacks(runnable);
            if (!isSuccess) {
                handler.post(timeOutRun);
            }
        }
    }

    /**
     * Starts a new attempt after a failure, unless the dialog set back, in which case the page
     * closes instead.
     */
    private void reStart() {
        isTryAgain = false;
        progressBar.setProgress(0);
        // isTryAgain and the bar are reset first, so even a closing page leaves no retry state
        // behind.
        if (back) {
            finish();
        } else {

            success_iv.setVisibility(View.GONE);
            tip_tv.setVisibility(View.GONE);
            finish_Btn.setVisibility(View.GONE);
            AnimationHelper.getFadeInAnimator(cancel_btn).start();
            // Restarts the waves and the ticker from 0, because the bar was just reset.
            startConnectOrDownload();

            // For a HOMEPRO device, the AP link is reopened and the credentials are sent again 500
            // ms later; other devices only retry the socket login.
            if (isHomepro) {

                bind = false;
                // Removing a pending send first keeps repeated retries from queuing several sends.
                handler.removeCallbacks(sendRun);
                ac.connectAp(ssid, pwd);
                Log.i("aap", "重新连接。。。");
                handler.postDelayed(sendRun, 500);
            } else {

                socketLogin();
            }
        }
    }

    /** click cancel button to close this page */
    public void clickCancel(View view) {
        // Closing the page triggers onDestroy, which stops timers and unregisters the receivers.
        finish();
    }

    /** click finish button to retry, or to open the equipment edit page after success */
    public void clickFinish(View view) {

        Log.i("aap", "isLogin ==" + isLogin);
        Log.i("aap", "isTryAgain ==" + isTryAgain);
        // Retry mode calls reStart; otherwise registration is treated as done and the edit page
        // opens.
        if (isTryAgain) {
            reStart();
        } else {

            Log.i("aap", "添加AP网关");

            Bundle bundle = new Bundle();
            bundle.putString("type", "addhardware");

            // mDpHardWare is assigned only after a successful addHareWare result in onApiSuccess;
            // before that, this puts a null hardware into the bundle.
            bundle.putSerializable("hardware", mDpHardWare);

            // Request code 1000 identifies the edit page's result when it comes back to this
            // activity.
            DpUIHelper.jumpForResult(this, DpEditEquipmentActivty.class,
                    bundle, 1000);

            // Marks stored data as changed so other screens can reload it.
            ac.ischange = true;
            // 成功
            DpUIHelper.t(this, getString(R.string.add_success));
        }
    }

    /**
     * Handles two API results: the bind check from checkXid and the hardware registration from
     * addHardware; a non-OK result of any tag shows the failure screen.
     */
    @Override
    public void onApiSuccess(DpResult mResult, String tag) {
        super.onApiSuccess(mResult, tag);
        // Only an OK result tagged "getHardwarebyxid" is cast to DpHardWareBindInfo; a failed bind
        // check goes to the error branch below.
        if (mResult.isOK() && "getHardwarebyxid".equals(tag)) { // 是否已经绑定
            DpHardWareBindInfo mDpHardWareBindInfo = (DpHardWareBindInfo) mResult;
            System.out
                    .println("mDpHardWareBindInfo.getContent().getIs_tied():::::::"
                            + mDpHardWareBindInfo.getContent().getIs_tied());
            // An is_tied of "1" means the xid is already bound, and showTipDialog reports whose it
            // is and closes the page.
            if ("1".equals(mDpHardWareBindInfo.getContent().getIs_tied())) { // 已经绑定
                showTipDialog(mDpHardWareBindInfo.getContent().getUser_id());
            } else { // 未绑定

                Log.i("app", "onActivityResult xid ==" + xid);

                // For an unbound device, the toast only tells whether an xid is known.
                if (!TextUtils.isEmpty(xid)) {
                    DpUIHelper.t(DpAddApStepTwoActivity.this,
                            getString(R.string.wifi_ap_xid_success));
                } else {
                    DpUIHelper.t(DpAddApStepTwoActivity.this,
                            getString(R.string.wifi_ap_xid_fail));
                }
            }
        } else {

            // Builds the local hardware record only for an OK "addHareWare" result of the expected
            // type; other OK results are ignored.
            if (mResult.isOK()) {
                if ("addHareWare".equals(tag)) {

                    if (mResult instanceof DpAddHardWareResult) {
                        Log.i("wifi", mResult.getStatus() + "=========ok=========="
                                + mResult.getError_code());
                        connectSuccess();
                        bindSuccess = true;
                        DpAddHardWareResult mDpAddHardWareResult = (DpAddHardWareResult) mResult;
                        mDpHardWare = new DpHardWare();
                        // The new hardware id and the xid are saved in the app object before the
                        // record for the edit page is filled.
                        ac.saveHardwareId(mDpAddHardWareResult.getHardware_id());
                        ac.saveXID(xid);
                        mDpHardWare.setHardware_id(mDpAddHardWareResult
                                .getHardware_id());
                        // Icon number, title and subtitle match the values addHardware sent to the
                        // server.
                        mDpHardWare.setIco_num("1");
                        mDpHardWare.setTitle(getString(R.string.gateway));
                        mDpHardWare
                                .setSubtitle(getString(R.string.gayway_subtitle));
                        mDpHardWare.setWifi_account(getIntent().getStringExtra(
                                "ssid"));
                        mDpHardWare.setWifi_password(getIntent().getStringExtra(
                                "pwd"));

                    }
                }
            } else {

                // Shows the app's message for the error code before switching to the failure
                // screen.
                ac.handleErrorCode(_activity, mResult.error_code);

                connectApFail();
            }
        }
    }

    /**
     * Registers the gateway with the server using the xid and the intent's Wi-Fi credentials;
     * skipped once bindSuccess is set, and the result arrives in onApiSuccess with tag
     * "addHareWare".
     */
    private void addHardware() {
        if (!bindSuccess) {
            try {
                // The two title strings and the "1" icon number are also written to the local
                // record on success.
                ac.api.addHareWare(xid,
                        (getIntent().getStringExtra("ssid")),
                        (getIntent().getStringExtra("pwd")), "",
                        getString(R.string.gateway),
                        getString(R.string.gayway_subtitle), "1", "", "", this);
            } catch (FileNotFoundException e) {
                // The API call declares FileNotFoundException; it is only logged, so the screen
                // stays in its current state.
                e.printStackTrace();
            }
        }
    }

    /** 开始水波纹效果 */
    private void startWave() {
        // The three waves start one third of WAVE_DURATION apart: with integer division, wave2
        // starts after 833 ms and wave3 after 1666 ms, so the rings pulse evenly.
        isShowWave = true;
        getWaveAnimator(wave1).start();

        // A fresh Handler on the main looper is used, so these delays are not removed by the
        // callback cleanup in onDestroy.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getWaveAnimator(wave2).start();
            }
        }, WAVE_DURATION / 3);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getWaveAnimator(wave3).start();
            }
        }, WAVE_DURATION / 3 * 2);
    }

    /**
     * Builds an endless pulse for one wave view; the animated value runs from 1 to 0, and the
     * update listener turns it into fade and growth.
     */
    private ObjectAnimator getWaveAnimator(final View view) {
        view.setVisibility(View.VISIBLE);
        // The float values and duration drive the update listener below, which sets alpha and
        // scale itself.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "wave",
                new float[] { 1f, 0f });
        animator.setDuration(WAVE_DURATION);
        // Repeats until a repeat finds isShowWave false, so the waves stop up to one full cycle
        // after the flag clears.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        final ObjectAnimator animator1 = animator;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float cVal = (Float) valueAnimator.getAnimatedValue();
                ViewHelper.setAlpha(view, cVal);
                // Scale is 2 minus the value, so the ring grows from 1x to 2x while fading from
                // opaque to clear; e.g. a value of 0.25 gives alpha 0.25 and scale 1.75.
                float scale = 1 + (1 - cVal);
                ViewHelper.setPivotX(view, view.getWidth() / 2);
                // Pivot is the horizontal centre and 50 px from the top, so the ring grows
                // downward and outward from that point.
                ViewHelper.setPivotY(view, 50);
                ViewHelper.setScaleX(view, scale);
                ViewHelper.setScaleY(view, scale);
            }
        });
        // The stop check runs only between cycles, so a wave is never cut off mid-pulse.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (!isShowWave) {
                    animator1.cancel();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled wave is hidden; startWave makes it visible again on the next
                // attempt.
                view.setVisibility(View.INVISIBLE);
            }
        });
        return animator;
    }

    /**
     * Resends the credentials; reStart posts it with a 500 ms delay after reopening the AP link.
     */
    class Send implements Runnable {
        @Override
        public void run() {
            ac.sendAP();

        }
    }

    /**
     * Replaced by startConnectOrDownload at every attempt; also used by reStart to post sendRun.
     */
    private Handler handler = new Handler();
    /**
     * Kept as one instance so reStart can remove a pending send before posting a new one.
     */
    private Send sendRun = new Send();

    /**
     * Reacts to connectivity changes according to the current Wi-Fi network.
     */
    class WifiReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, CONNECTIVITY_CHANGE_ACTION)) {

                // The match ignores case, because the SSID is converted to upper case before the
                // check.
                if (getssid().toUpperCase().contains("HOMEPRO")) {

                    // homepro
                    isHomepro = true;
                    // Keeps resending on each change until the device answers; once apSendSuccess
                    // is set, joining the network sends nothing more.
                    if (!apSendSuccess) {
                        ac.connectAp(ssid, pwd);
                        ac.sendAP();
                    }
                } else {
                    // On another network, the server is asked whether the xid is already bound,
                    // and the socket login is tried if a network is available.
                    checkXid(xid);
                    isHomepro = false;
                    Log.i("aap", "isNotWifi ==" + ac.deviceControl.isNotWifi);
                    if (!ac.deviceControl.isNotWifi) {
                        Log.i("aap", "动态登录===");
                        socketLogin();
                    }
                }
                Log.i("aap", "isHomepro ==" + isHomepro);
            }
        }
    }

    /**
     * The answer arrives in onApiSuccess with tag "getHardwarebyxid".
     */
    private void checkXid(String xid) {
        ac.api.getHardwarebyxid(xid, this);
    }

    /**
     * Returns the current SSID without quotes, or an empty string when Wi-Fi is not enabled.
     */
    private String getssid() {
        WifiManager wifi_service = (WifiManager) getApplicationContext()
                .getSystemService(WIFI_SERVICE);
        WifiInfo wifiinfo = wifi_service.getConnectionInfo();
        int type = wifi_service.getWifiState();
        String name = "";
        if (WifiManager.WIFI_STATE_ENABLED == type) {
            name = (wifiinfo != null ? wifiinfo.getSSID() : "");
            // Android returns the SSID wrapped in double quotes for UTF-8 names; stripping them
            // lets the HOMEPRO check compare plain text.
            return name.replaceAll("\"", "");
        } else {
            return "";
        }
    }

    /**
     * Registers WifiReceiver for connectivity changes; onDestroy unregisters it.
     */
    private void registerDateTransReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(CONNECTIVITY_CHANGE_ACTION);
        // The priority is set on the filter, but the receiver only reads the action and does not
        // depend on delivery order.
        filter.setPriority(1000);

        registerReceiver(mWifiReceiver, filter);
    }

    /**
     * Posts a bind event with 1002 when the device is already bound to the current user and 1001
     * when it is bound to someone else; the page closes in both cases.
     */
    private void showTipDialog(String user_id) {
        if (ac.user_id.equals(user_id)) {
            EventBus.getDefault().post(
                    new HardWareBindEvent(1002));
            finish();
        } else {
            EventBus.getDefault().post(
                    new HardWareBindEvent(1001));
            finish();
        }
    }
}
