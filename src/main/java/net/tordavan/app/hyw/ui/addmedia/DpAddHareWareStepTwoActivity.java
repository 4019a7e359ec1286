/*
 * Runs the second step of adding a gateway: it sends Wi-Fi credentials to the device, waits for
 * the device to report in over the socket and, for types other than add, tracks a data download,
 * with an animated progress ring as feedback. onCreate reads xid, type and version from the intent
 * and logs the socket in. It then either starts a smart-config task or, for type "ap", calls the
 * add-hardware API at once. A 600 ms ticker fills the ring while onSuccess reacts to login, reply
 * and dowdat results, and timeOutRun turns a stall into the failure screen. onDestroy tears down
 * the handler, ticker and timeout that the methods share.
 */
package net.tordavan.app.hyw.ui.addmedia;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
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
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.hyw.utils.AnimationHelper;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.FDDataUtils;
import net.tordavan.app.hyw.widget.DpConfirmDialog;
import net.tordavan.app.hyw.widget.RoundProgressBar;

/**
 * add the host ,connect wifi
 *
 */
public class DpAddHareWareStepTwoActivity extends BaseActivity {

    private Button cancel_btn;
    private Button finish_Btn;
    private RoundProgressBar progressBar;
    private ImageView wave1;
    private ImageView wave2;
    private ImageView wave3;
    private ImageView success_iv;
    private TextView progressTip_tv;
    private TextView stateText_tv;
    private TextView tip_tv;
    /**
     * Each wave animator reads this at every repeat; setting it false stops the rings within one
     * 2500 ms cycle.
     */
    private boolean isShowWave;
    /**
     * True while the finish button reads try again; clickFinish then calls reStart instead of
     * completing the add.
     */
    private boolean isTryAgain = false;
    private boolean isSuccess = false;
    /**
     * Decides which failure screen timeOutRun shows and, for types other than add, caps the ring
     * at 99.
     */
    private boolean isDownloading = false;
    private boolean isLogin = false;

    String xid;
    String type;
    String version;
    /**
     * Length in ms of one wave cycle; startWave staggers the three rings by a third of it.
     */
    public static final int WAVE_DURATION = 2500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_add_hareware_step_two);

        initView();
        xid = getIntent().getStringExtra("xid");
        type = getIntent().getStringExtra("type");
        version = getIntent().getStringExtra("version");
        // A type of "ap" makes this step register the device through the API directly instead of
        // sending credentials by smart config.
        if (type.equals("ap")) {
            isAP = true;
        }

        // Only the first character of xid picks the smart-config task: "0123" sets isNew and uses
        // EsptouchAsyncTask, while "A123" uses EsptouchAsyncTask_V2_0; an empty or missing xid
        // leaves isNew false.
        if (xid != null && xid.length() > 0)
            isNew = "0".equals("" + xid.charAt(0));

        registerSocketBroadCast();
        // The result of this login arrives in onSuccess as "login" and sets isLogin, which
        // reconnect checks.
        ac.deviceControl.socketLogin(xid);

        if (!isAP)
            connect();
        else addHardware();

        // The ticker runs on both paths; if no reply arrives, it reaches 100 after about 100 × 600
        // ms = 60 s and triggers the failure screen.
        startConnectOrDownload();
    }

    /**
     * Clearing isTryAgain makes the finish button complete the add instead of retrying; cancel
     * fades out as finish fades in.
     */
    private void connectSuccess() {
        stateText_tv.setText(getString(R.string.connect_success));
        progressTip_tv.setText(getString(R.string.connect_success_tip1));
        tip_tv.setText(getString(R.string.connect_success_tip2));
        isTryAgain = false;
        success_iv.setImageResource(R.drawable.dp_add_media_device_connect_success);
        AnimationHelper.getFadeInAnimator(success_iv).start();
        AnimationHelper.getFadeInAnimator(tip_tv).start();
        AnimationHelper.getFadeOutAnimator(cancel_btn).start();
        finish_Btn.setText(getString(R.string.finish));
        AnimationHelper.getFadeInAnimator(finish_Btn).start();
    }

    /**
     * Shows the failure state with a try again button and a two-button dialog about the gateway
     * indicator light, where each answer sets a different tip. It also stops any running
     * smart-config task.
     */
    private void connectFail() {
        isShowWave = false;
        isTryAgain = true;
        success_iv.setImageResource(R.drawable.dp_add_media_device_connect_failure);
        AnimationHelper.getFadeInAnimator(success_iv).start();
        stateText_tv.setText(getString(R.string.connect_fail));
        tip_tv.setText(getString(R.string.connect_fail_tip1));
        progressTip_tv.setText(getString(R.string.connect_fail_tip2));
        AnimationHelper.getFadeInAnimator(tip_tv).start();
        AnimationHelper.getFadeOutAnimator(cancel_btn).start();
        finish_Btn.setText(getString(R.string.try_again));
        AnimationHelper.getFadeInAnimator(finish_Btn).start();

        // The dialog is kept in a field so each listener can dismiss it and onDestroy can close it
        // if it is still showing.
        dialog = new DpConfirmDialog(_activity, R.style.confirm_dialog);
        dialog.config(getString(R.string.warm_prompt), getString(R.string.check_gateway_ndicator_light),
                getString(R.string.no), getString(R.string.yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tip_tv.setText(getString(R.string.ple_ensure_that_gateway));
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

        // The tasks are nulled after stop, so later cleanup in clickCancel, clickFinish and
        // onSuccess skips them.
        if (mEsptouchAsyncTask != null) {
            System.out.println("clickCancel");
            mEsptouchAsyncTask.stop();
            mEsptouchAsyncTask = null;
        }

        if (moldEsptouchAsyncTask != null) {
            System.out.println("clickCancel");
            moldEsptouchAsyncTask.stop();
            moldEsptouchAsyncTask = null;
        }
    }

    DpConfirmDialog dialog;

    /**
     * Removing both callbacks first keeps a pending timeout from replacing the success screen with
     * downloadFail.
     */
    private void downloadSuccess() {
        handler.removeCallbacks(timeOutRun);
        handler.removeCallbacks(runnable);
        stateText_tv.setText(getString(R.string.downloaded_uccessfu));
        progressTip_tv.setText(getString(R.string.congratulations_downloaded_uccessfu));
        tip_tv.setText(getString(R.string.now_u_can_change_gateway));
        isTryAgain = false;
        success_iv.setImageResource(R.drawable.dp_add_media_device_connect_success);
        AnimationHelper.getFadeInAnimator(success_iv).start();
        AnimationHelper.getFadeInAnimator(tip_tv).start();
        AnimationHelper.getFadeOutAnimator(cancel_btn).start();
        finish_Btn.setText(getString(R.string.finish));
        AnimationHelper.getFadeInAnimator(finish_Btn).start();
    }

    /**
     * Differs from connectFail in also calling socketConnect; because isDownloading is set on this
     * path, pressing try again leads reStart to resend the download command.
     */
    private void downloadFail() {
        isShowWave = false;
        isTryAgain = true;
        success_iv.setImageResource(R.drawable.dp_add_media_device_connect_failure);
        AnimationHelper.getFadeInAnimator(success_iv).start();
        stateText_tv.setText(getString(R.string.download_failed));
        progressTip_tv.setText(getString(R.string.gateway_download_failed));
        tip_tv.setText(getString(R.string.ple_try_again_download));
        ac.deviceControl.socketConnect();
        AnimationHelper.getFadeInAnimator(tip_tv).start();
        AnimationHelper.getFadeOutAnimator(cancel_btn).start();
        finish_Btn.setText(getString(R.string.try_again));
        AnimationHelper.getFadeInAnimator(finish_Btn).start();
    }

    /**
     * Each call creates a fresh Handler and ticker, so reStart can start over after the old ticker
     * has stopped. The ticker reads the bar rather than its own count, so once reStart sets the
     * bar to 0 it counts again from 1.
     */
    private void startConnectOrDownload() {
        startWave();
        handler = new Handler();
        runnable = new Runnable() {
            int progress = 0;

            @Override
            public void run() {
                progress = progressBar.getProgress();
                progress++;
                updateUIByProgress(progress);
                // The repost check uses the ticker's own value, not the one updateUIByProgress may
                // cap: with the bar at 99 during a download, progress becomes 100, the bar stays
                // at 99 and the ticker stops. From then on, only a final dowdat packet or
                // timeOutRun ends the wait.
                if (progress < 100) {
                    handler.postDelayed(this, 600);
                }

                if (progress == 25 || progress == 50 || progress == 75) {
                    System.out.println("connent::::::::::" + connent + progress);
                }

            }
        };
        handler.postDelayed(runnable, 0);

    }

    Handler handler = new Handler();
    Runnable runnable;
    /**
     * Ends a stalled step by cancelling the ticker and showing the download or connect failure,
     * depending on isDownloading; it does nothing once onDestroy has cleared handler.
     */
    Runnable timeOutRun = new Runnable() {

        @Override
        public void run() {
            if (handler != null) {
                handler.removeCallbacks(this);
                handler.removeCallbacks(runnable);
                if (isDownloading)
                    downloadFail();
                else connectFail();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks and the timeout are removed before handler is nulled, so neither touches
        // views after the activity is gone.
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler.removeCallbacks(timeOutRun);
            handler = null;
        }
        // Lets the wave rings stop at their next repeat.
        isShowWave = false;
        if (dialog != null)
            dialog.dismiss();
        if (mEsptouchAsyncTask != null)
            mEsptouchAsyncTask.stop();
        if (moldEsptouchAsyncTask != null)
            moldEsptouchAsyncTask.stop();
        ac.deviceControl.ClearXid();
    }

    EsptouchAsyncTask mEsptouchAsyncTask;
    EsptouchAsyncTask_V2_0 moldEsptouchAsyncTask;
    /**
     * Set from the first character of xid in onCreate; it selects which smart-config task connect
     * starts.
     */
    boolean isNew = false;
    boolean isAP = false;

    /**
     * Socket results are matched by name: login records isLogin, reply ok means the device has
     * connected, and dowdat reports download packets. Any other result is only logged.
     */
    @Override
    protected void onSuccess(ResultObj mResultObj) {
        super.onSuccess(mResultObj);
        System.out.println("onSuccess结果::::::::::::" + mResultObj.getPackatStr());

        if (ac.resultUtil.checkOneResult(mResultObj, "login")) {
            if ("ok".equals(ac.resultUtil.getFirst())) {
                System.out.println("登录成功");
                isLogin = true;
            } else {
                System.out.println("登录失败");
                isLogin = false;
            }
        } else if (ac.resultUtil.checkOneResult(mResultObj, "reply")) {
            if ("ok".equals(ac.resultUtil.getFirst())) {
                if (mEsptouchAsyncTask != null) {
                    System.out.println("clickCancel");
                    mEsptouchAsyncTask.stop();
                    mEsptouchAsyncTask = null;
                }

                if (moldEsptouchAsyncTask != null) {
                    System.out.println("clickCancel");
                    moldEsptouchAsyncTask.stop();
                    moldEsptouchAsyncTask = null;
                }
                System.out.println("连接成功");
                connent = true;
                // For type add the step is done here: isSuccess lets the ring reach 100 without
                // posting timeOutRun. Other types move on to a download that must deliver a dowdat
                // packet within each 10 s window, or timeOutRun shows downloadFail.
                if (type.equals("add")) {
                    isSuccess = true;
                    updateUIByProgress(100);
                } else {
                    isDownloading = true;
                    handler.removeCallbacks(timeOutRun);
                    handler.postDelayed(timeOutRun, 10 * 1000);

                    stateText_tv.setText(getString(R.string.connect_success));
                    progressTip_tv.setText(getString(R.string.connect_success_tip1));
                }
                connectSuccess();
            } else {
                // A reply other than ok sets the ring to 100 with isSuccess false, which posts
                // timeOutRun at once and shows the failure screen.
                System.out.println("连接失败");
                isSuccess = false;
                updateUIByProgress(100);
            }
        } else if (ac.resultUtil.checkOneResult(mResultObj, "dowdat")) {
            // When the packet number equals the packet count, for example 12 and 12, the download
            // is complete; anything else, for example 5 of 12, moves the 10 s timeout back.
            int count = FDDataUtils.getInteger(mResultObj.getPacketCount());
            int no = FDDataUtils.getInteger(mResultObj.getPacketNo());
            System.out.println("count:::::::" + count + "no" + no);
            if (count == no) {
                isSuccess = true;
                isDownloading = false;
                // isDownloading is cleared first so updateUIByProgress lets the ring reach 100
                // instead of capping it at 99.
                updateUIByProgress(100);
                downloadSuccess();
            } else {
                handler.removeCallbacks(timeOutRun);
                handler.postDelayed(timeOutRun, 10 * 1000);
                isDownloading = true;
            }

        }
    }

    boolean connent = false;

    /**
     * Starts smart config with the intent's ssid and pwd on the task picked by isNew. connent is
     * reset so getStateText shows the connecting label until a reply ok arrives.
     */
    private void connect() {
        try {
            System.out.println("connect::::" + getIntent().getStringExtra("ssid"));
            connent = false;
            if (isNew) {
                mEsptouchAsyncTask = new EsptouchAsyncTask(this);
                mEsptouchAsyncTask.execute(getIntent().getStringExtra("ssid"), getIntent().getStringExtra("pwd"));
            } else {
                moldEsptouchAsyncTask = new EsptouchAsyncTask_V2_0(this);
                moldEsptouchAsyncTask.execute(getIntent().getStringExtra("ssid"), getIntent().getStringExtra("pwd"));
            }
            isDownloading = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats socketLogin only while no ok login result has arrived.
     */
    private void reconnect() {
        if (!isLogin)
            ac.deviceControl.socketLogin(xid);
    }

    private void initView() {
        success_iv = (ImageView) findViewById(R.id.success);
        stateText_tv = (TextView) findViewById(R.id.stateText);
        progressTip_tv = (TextView) findViewById(R.id.progressTip);
        tip_tv = (TextView) findViewById(R.id.tip);
        wave1 = (ImageView) findViewById(R.id.wave1);
        wave2 = (ImageView) findViewById(R.id.wave2);
        wave3 = (ImageView) findViewById(R.id.wave3);
        progressBar = (RoundProgressBar) findViewById(R.id.progressBar);
        ViewHelper.setRotation(progressBar, -90f);
        cancel_btn = (Button) findViewById(R.id.cancel);
        finish_Btn = (Button) findViewById(R.id.finish);

    }

    /**
     * Returns a prefix of the connecting label, or of the downloading label once connent is set.
     * step is progress % 4, so the prefix length cycles through 4, 5, 6 and 7; for example,
     * progress 6 gives step 2 and the first 6 characters.
     */
    private String getStateText(int step) {
        String text = connent ? getString(R.string.downloading) : getString(R.string.connecting);
        return text.substring(0, Math.min(step + 4, 7));
    }

    private void updateUIByProgress(int progress) {
        // Values above 100 are clamped, so the ring never goes past full.
        progress = (progress <= 100) ? progress : 100;
        
        // while a download is still running, hold the progress at 99
        if (isDownloading && !type.equals("add") && (progress == 100)) {
            progress = 99;
        }

        progressBar.setProgress(progress);
        stateText_tv.setText(getStateText(progress % 4));
        // Reaching 100 stops the ticker and lets the waves die out; without isSuccess it posts
        // timeOutRun immediately, so the failure screen appears now rather than after a delay.
        if (progress == 100) {
            isShowWave = false;
            handler.removeCallbacks(runnable);
            if (!isSuccess) {
                handler.post(timeOutRun);
            }
        }
    }

    /**
     * Retries only a download that follows a successful reply: it resends the download command,
     * resets the ring to 0, swaps finish back for cancel, and restarts the ticker and the 10 s
     * timeout. In any other case it closes the activity.
     */
    private void reStart() {
        if (isDownloading && connent) {
            ac.deviceControl.sendDownloadCmd(xid);
            handler.removeCallbacks(timeOutRun);
            stateText_tv.setText(getString(R.string.connect_success));
            progressTip_tv.setText(getString(R.string.connect_success_tip1));
            isTryAgain = false;
            progressBar.setProgress(0);
            AnimationHelper.getFadeOutAnimator(finish_Btn).start();
            AnimationHelper.getFadeOutAnimator(success_iv).start();
            AnimationHelper.getFadeInAnimator(cancel_btn).start();
            // startConnectOrDownload replaces handler, so the timeout is posted after it on the
            // new handler; the old handler's timeout was removed above.
            startConnectOrDownload();
            handler.postDelayed(timeOutRun, 10 * 1000);
        } else finish();
    }

    /**
     * Stops any running smart-config task before leaving the step.
     */
    public void clickCancel(View view) {
        if (mEsptouchAsyncTask != null) {
            System.out.println("clickCancel");
            mEsptouchAsyncTask.stop();
            mEsptouchAsyncTask = null;
        }

        if (moldEsptouchAsyncTask != null) {
            System.out.println("clickCancel");
            moldEsptouchAsyncTask.stop();
            moldEsptouchAsyncTask = null;
        }
        finish();
    }

    public void clickFinish(View view) {
        if (isTryAgain) // is action button is currently try again

            reStart(); // then restart
        else {

            if (mEsptouchAsyncTask != null) {
                System.out.println("clickCancel");
                mEsptouchAsyncTask.stop();
                mEsptouchAsyncTask = null;
            }

            if (moldEsptouchAsyncTask != null) {
                moldEsptouchAsyncTask.stop();
                moldEsptouchAsyncTask = null;
            }

            // For type add, the API call registers the gateway and onApiSuccess opens the edit
            // screen. Other types look up the gateway by xid in the cached hardware list and open
            // its edit screen with request code 1000; if no entry matches, the button does
            // nothing.
            if (type.equals("add"))
                addHardware();
            else {
                for (DpHardWare item : ac.hardWares.getContent()) {
                    if (item.getHardware_no().equals(xid)) {
                        ac.saveHardwareId(item.getHardware_id());
                        ac.saveXID(xid);
                        Bundle mbundle = new Bundle();
                        mbundle.putString("type", "addhardware");
                        mbundle.putSerializable("hardware", item);
                        DpUIHelper.jumpForResult(this, DpEditEquipmentActivty.class, mbundle, 1000);
                        ac.ischange = true;
                    }
                }
            }
        }
    }

    /**
     * For a successful result tagged addHareWare, stores the new hardware id and xid, builds a
     * DpHardWare with the default title, subtitle, icon "1" and the intent's Wi-Fi credentials,
     * and opens the edit screen with request code 1000. Any result that is not OK goes to
     * handleErrorCode.
     */
    @Override
    public void onApiSuccess(DpResult res, String tag) {
        super.onApiSuccess(res, tag);
        if (res.isOK()) {
            if ("addHareWare".equals(tag) && res instanceof DpAddHardWareResult) {
                Log.i("wifi", res.getStatus() + "=========ok==========" + res.getError_code());

                DpAddHardWareResult mDpAddHardWareResult = (DpAddHardWareResult) res;
                DpHardWare mDpHardWare = new DpHardWare();
                ac.saveHardwareId(mDpAddHardWareResult.getHardware_id());
                ac.saveXID(xid);
                mDpHardWare.setHardware_id(mDpAddHardWareResult.getHardware_id());
                mDpHardWare.setIco_num("1");
                mDpHardWare.setTitle(getString(R.string.gateway));
                mDpHardWare.setSubtitle(getString(R.string.gayway_subtitle));
                mDpHardWare.setWifi_account(getIntent().getStringExtra("ssid"));
                mDpHardWare.setWifi_password(getIntent().getStringExtra("pwd"));
                Bundle mbundle = new Bundle();
                mbundle.putString("type", "addhardware");
                mbundle.putSerializable("hardware", mDpHardWare);
                DpUIHelper.jumpForResult(this, DpEditEquipmentActivty.class, mbundle, 1000);
                ac.ischange = true;
                DpUIHelper.t(this, getString(R.string.add_success));

            }
        } else
            ac.handleErrorCode(_activity, res.error_code);

    }

    /**
     * Sends the same request as addHardware() but with the given version string.
     */
    private void addHardware(String version) {
        try {
            ac.api.addHareWare(
                    xid,
                    getIntent().getStringExtra("ssid"),
                    getIntent().getStringExtra("pwd"),
                    version,
                    getString(R.string.gateway),
                    getString(R.string.gayway_subtitle),
                    "1", "",
                    "",
                    this);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the gateway through the API with the intent's ssid and pwd, an empty version, the
     * default gateway title and subtitle, and icon "1"; onApiSuccess acts on a result tagged
     * addHareWare.
     */
    private void addHardware() {
        try {
            ac.api.addHareWare(
                    xid,
                    getIntent().getStringExtra("ssid"),
                    getIntent().getStringExtra("pwd"),
                    "",
                    getString(R.string.gateway),
                    getString(R.string.gayway_subtitle),
                    "1", "",
                    "",
                    this);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * start wave animator
     */
    private void startWave() {
        // The three rings start 833 ms apart, at 0, 2500 / 3 = 833 and 2500 × 2 / 3 = 1666 ms in
        // integer math. isShowWave is set first so the rings are not cancelled at their first
        // repeat.
        isShowWave = true;
        getWaveAnimator(wave1).start();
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
        }, WAVE_DURATION * 2 / 3);
    }

    /**
     * Each cycle drives c from 1 to 0. Alpha follows c and scale is 2 − c, so a ring grows from 1×
     * to 2× as it fades out; for example, c = 0.25 gives scale 1.75 and alpha 0.25. Scaling pivots
     * on the horizontal center, 50 px from the top.
     */
    private ObjectAnimator getWaveAnimator(final View view) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "wave", 1f, 0f);
        animator.setDuration(WAVE_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float c = (Float) valueAnimator.getAnimatedValue();
                ViewHelper.setAlpha(view, c);
                float scale = 1f + (1f - c);
                ViewHelper.setPivotX(view, view.getWidth() / 2);
                ViewHelper.setPivotY(view, 50);
                ViewHelper.setScaleX(view, scale);
                ViewHelper.setScaleY(view, scale);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animator) {
                // Cancelling only at a repeat lets a ring finish its current cycle, so the waves
                // stop up to 2500 ms after isShowWave turns false. The cancel then hides the view,
                // and the next getWaveAnimator call shows it again.
                if (!isShowWave) {
                    animator.cancel();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                view.setVisibility(View.INVISIBLE);
            }
        });
        return animator;
    }
}
