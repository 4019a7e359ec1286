/*
 * Runs the second step of adding a host. After the user dismisses a notice dialog, it logs the
 * socket in with the xid extra and drives a round progress bar and three pulsing wave images.
 * Socket results arrive in onSuccess: a "reply" result settles the connection, and "dowdat"
 * packets count toward a download whose stalls are caught by a 10-second timeout. One Handler
 * carries both the one-percent ticker and timeOutRun, which picks the download or connection
 * failure screen from isDownloading. When the type extra is "add", the finish button registers the
 * host through the API and opens the equipment editor.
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

public class DpAddHostStepTwoActivity extends BaseActivity {

    /**
     * wave ViewAnimator Duration
     */
    public static final int WAVE_DURATION = 2500;

    /**
     * Three wave images pulse in staggered order. startWave starts them, and cancelling their
     * animators hides them again.
     */
    private ImageView wave3;

    private ImageView wave2;

    private ImageView wave1;

    /**
     * Shared stop flag for all wave animators. Each animator checks it only when a cycle repeats,
     * so clearing it lets the running waves end at the next boundary.
     */
    private boolean isShowWave;

    private ImageView success_iv;

    private TextView stateText_tv;

    private TextView progressTip_tv;

    private TextView tip_tv;

    private Button cancel_btn;

    private Button finish_Btn;

    /**
     * Chooses what the finish button does. It is true after a failure screen, so the button closes
     * the activity instead of adding the host.
     */
    private boolean isTryAgain = false;

    /**
     * Read when progress reaches 100: if it is false there, timeOutRun is posted and a failure
     * screen follows.
     */
    private boolean isSuccess = false;

    /**
     * True while download packets keep arriving. It holds the bar at 99 for non-add types and
     * makes timeOutRun show the download failure instead of the connection failure.
     */
    private boolean isDownloading = false;//是否在下载

    private boolean isLogin = false;//是否登录成功

    private DpHardWare mDpHardWare;

    boolean isNew = false;//是否新算法

    boolean isAP = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_add_host_step_two);
        initView();
        xid = getIntent().getStringExtra("xid");
        type = getIntent().getStringExtra("type");
        version = getIntent().getStringExtra("version");
        // This first dialog has a single button, and the connect flow starts only when it is
        // pressed, so nothing runs while the notice is showing.
        dialog = new DpConfirmDialog(this, R.style.confirm_dialog);
        dialog.config_notAdd(getString(R.string.warm_prompt), getString(R.string.host_add_tip3), getString(R.string.dialog_i_know), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The socket login with the xid extra is sent before the ticker and the waves
                // start.
                reconnect();
                startConnectOrDownload();
            }
        });
        dialog.show();
        registerSocketBroadCast();

    }

    String xid;

    String type;

    String version;

    /**
     * Success screen for the connection. It shows the success icon, fades out cancel and relabels
     * finish; with isTryAgain cleared, finish leads to addHost for the add type.
     */
    private void connectSuccess() {
        stateText_tv.setText(getString(R.string.connect_success));
        progressTip_tv.setText(getString(R.string.host_add_tip6));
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
     * Failure screen for the connection. isTryAgain makes the finish button close the activity.
     * The yes/no dialog only changes the tip text, and any Esptouch task that exists is stopped.
     */
    private void connectFail() {
        isShowWave = false;
        isTryAgain = true;
        success_iv.setImageResource(R.drawable.dp_add_media_device_connect_failure);
        AnimationHelper.getFadeInAnimator(success_iv).start();
        stateText_tv.setText(getString(R.string.connect_fail));
        tip_tv.setText(getString(R.string.host_add_tip7));
        progressTip_tv.setText(getString(R.string.connect_fail_tip2));
        AnimationHelper.getFadeInAnimator(tip_tv).start();
        AnimationHelper.getFadeOutAnimator(cancel_btn).start();
        finish_Btn.setText(getString(R.string.try_again));
        AnimationHelper.getFadeInAnimator(finish_Btn).start();
        dialog = new DpConfirmDialog(_activity, R.style.confirm_dialog);
        dialog.config(getString(R.string.warm_prompt), getString(R.string.host_add_tip5), getString(R.string.no),
            getString(R.string.yes), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    tip_tv.setText(getString(R.string.host_add_tip4));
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
        // Nulling each task after stop keeps onDestroy from stopping it a second time.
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

    /**
     * The stall timeout and the ticker are removed first, so neither can later switch the screen
     * to a failure.
     */
    private void downloadSuccess() {
        handler.removeCallbacks(timeOutRun);

        handler.removeCallbacks(runnable);
        stateText_tv.setText(getString(R.string.downloaded_uccessfu));
        progressTip_tv.setText(getString(R.string.congratulations_downloaded_uccessfu));
        tip_tv.setText(getString(R.string.host_add_tip9));
        isTryAgain = false;
        success_iv.setImageResource(R.drawable.dp_add_media_device_connect_success);
        AnimationHelper.getFadeInAnimator(success_iv).start();
        AnimationHelper.getFadeInAnimator(tip_tv).start();
        AnimationHelper.getFadeOutAnimator(cancel_btn).start();
        finish_Btn.setText(getString(R.string.finish));
        AnimationHelper.getFadeInAnimator(finish_Btn).start();
    }

    /**
     * Download failure screen. Besides updating the UI, it calls socketConnect on deviceControl.
     */
    private void downloadFail() {
        isShowWave = false;
        isTryAgain = true;
        success_iv.setImageResource(R.drawable.dp_add_media_device_connect_failure);
        AnimationHelper.getFadeInAnimator(success_iv).start();
        stateText_tv.setText(getString(R.string.download_failed));
        progressTip_tv.setText(getString(R.string.host_add_tip8));
        tip_tv.setText(getString(R.string.ple_try_again_download));
        ac.deviceControl.socketConnect();
        AnimationHelper.getFadeInAnimator(tip_tv).start();
        AnimationHelper.getFadeOutAnimator(cancel_btn).start();
        finish_Btn.setText(getString(R.string.try_again));
        AnimationHelper.getFadeInAnimator(finish_Btn).start();
    }

    /**
     * Carries the ticker and timeOutRun. startConnectOrDownload replaces it with a new Handler,
     * and onDestroy sets it to null, which timeOutRun checks before touching the UI.
     */
    Handler handler = new Handler();

    Runnable runnable;

    private void startConnectOrDownload() {
        startWave();
        handler = new Handler();
        // Each tick reads the bar, adds 1 and reposts after 600 ms, so from 0 it reaches 100 in
        // about 60 s. During a non-add download the bar is held at 99; the next tick computes 100
        // locally and stops reposting, and no failure is posted. The download then ends only
        // through the last packet or the 10-second stall timeout.
        runnable = new Runnable() {

            @Override
            public void run() {
                int progress = progressBar.getProgress() + 1;
                updateUIByProgress(progress);
                if (progress < 100)
                    handler.postDelayed(this, 600);
                if (progress == 25 || progress == 50 || progress == 75)
                    System.out.println("connent::::::::::" + connent + progress);
            }
        };
        // A delay of 0 queues the first tick right away.
        handler.postDelayed(runnable, 0);
    }

    /**
     * These tasks are created only in connect(). connectFail and onDestroy stop whichever one is
     * non-null.
     */
    EsptouchAsyncTask mEsptouchAsyncTask;

    EsptouchAsyncTask_V2_0 moldEsptouchAsyncTask;//旧版连接SmartConfig

    /**
     * Pending ticks and the stall timeout are removed before handler is dropped. Clearing
     * isShowWave ends the waves at their next repeat.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler.removeCallbacks(timeOutRun);
            handler = null;
        }
        isShowWave = false;
        if (dialog != null)
            dialog.dismiss();
        if (mEsptouchAsyncTask != null)
            mEsptouchAsyncTask.stop();
        if (moldEsptouchAsyncTask != null)
            moldEsptouchAsyncTask.stop();
        ac.deviceControl.ClearXid();
    }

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
                System.out.println("连接成功");
                connent = true;
                // For other types isSuccess is left unchanged, so the ticker keeps running.
                // Reaching 100 can still post the failure path unless a download has set
                // isDownloading first.
                if (type.equals("add")) {
                    isSuccess = true;
                    updateUIByProgress(100);
                }
                connectSuccess();
            } else {
                System.out.println("连接失败");
                isSuccess = false;
                updateUIByProgress(100);
            }

        } else if (ac.resultUtil.checkOneResult(mResultObj, "dowdat")) {
            // Each dowdat packet carries its number and the total count, and equal values mark the
            // last packet. For example, count 12 with no 12 completes the download, while no 5
            // re-arms the timer.
            int count = FDDataUtils.getInteger(mResultObj.getPacketCount());
            int no = FDDataUtils.getInteger(mResultObj.getPacketNo());
            System.out.println("count:::::::" + count+"no"+no);
            if (count == no) {
                isSuccess = true;
                isDownloading = false;
                updateUIByProgress(100);
                downloadSuccess();
            } else {
                // Removing before posting keeps a single pending timeout, so every packet restarts
                // the 10 s window.
                handler.removeCallbacks(timeOutRun);
                handler.postDelayed(timeOutRun, 10 * 1000);//防止连续接收下载数据时长时间无结果
                isDownloading = true;
            }
        }
    }

    /**
     * Ends the attempt: it removes itself and the ticker, then picks the failure screen by
     * isDownloading. It runs when updateUIByProgress reaches 100 without success, or after 10 s
     * without a new download packet.
     */
    Runnable timeOutRun = new Runnable() {

        @Override
        public void run() {
            // Does nothing once onDestroy has set the handler to null.
            if (handler != null) {
                handler.removeCallbacks(this);
                handler.removeCallbacks(runnable);
                if (isDownloading) {
                    downloadFail();
                } else {
                    connectFail();
                }
            }
        }
    };
    DpConfirmDialog dialog;

    /**
     * Starts SmartConfig with the ssid and pwd extras. It uses EsptouchAsyncTask when isNew is set
     * and the V2_0 task otherwise, and resets connent and isDownloading.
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

    boolean connent = false;

    private void reconnect() {
        // Only asks deviceControl to log in with xid; no Esptouch task is started here.
        ac.deviceControl.socketLogin(xid);
    }

    private RoundProgressBar progressBar;

    /**
     * init view
     */
    private void initView() {
        success_iv = (ImageView) findViewById(R.id.success);
        stateText_tv = (TextView) findViewById(R.id.stateText);
        progressTip_tv = (TextView) findViewById(R.id.progressTip);
        tip_tv = (TextView) findViewById(R.id.tip);

        wave1 = (ImageView) findViewById(R.id.wave1);
        wave2 = (ImageView) findViewById(R.id.wave2);
        wave3 = (ImageView) findViewById(R.id.wave3);

        progressBar = (RoundProgressBar) findViewById(R.id.progressBar);
        ViewHelper.setRotation(progressBar, -90);

        cancel_btn = (Button) findViewById(R.id.cancel);
        finish_Btn = (Button) findViewById(R.id.finish);
    }

    /**
     * Returns a prefix of the connecting string that grows with step: step 0 keeps 4 characters
     * and step 3 keeps 7, so progress % 4 makes the text cycle every four ticks. The string needs
     * at least 7 characters, or substring throws.
     */
    private String getStateText(int step) {
        String text = getString(R.string.connecting);
        return text.substring(0, Math.min(step + 4, 7));
    }

    /**
     * update the ui by the progress
     * 
     * @param progress the progress
     */
    private void updateUIByProgress(int progress) {

        if (progress > 100) {
            progress = 100;
        }
        if (isDownloading && !type.equals("add") && progress == 100)
            progress = 99;

        progressBar.setProgress(progress);
        stateText_tv.setText(getStateText(progress % 4));
        if (progress == 100) {
            isShowWave = false;
            handler.removeCallbacks(runnable);
            if (!isSuccess)
                handler.post(timeOutRun);
        }

    }

    /**
     * Retrying only closes this screen; no state is reset here.
     */
    private void reStart() {
        finish();
    }

    /**
     * cancel button click listener
     */
    public void clickCancel(View view) {
        finish();
    }

    /**
     * finish button click listener
     */
    public void clickFinish(View view) {
        // When type is not "add" and no failure screen is showing, pressing finish does nothing.
        if (isTryAgain) {
            reStart();
        } else {
            if (type.equals("add")) {
                addHost();
            }
        }
    }

    @Override
    public void onApiSuccess(DpResult res, String tag) {
        super.onApiSuccess(res, tag);
        if (res.isOK()) {
            if ("addHost".equals(tag)) {
                if (res instanceof DpAddHardWareResult) {
                    Log.i("wifi", res.getStatus() + "=========ok==========" + res.getError_code());
                    DpAddHardWareResult mDpAddHardWareResult = (DpAddHardWareResult)res;
                    mDpHardWare = new DpHardWare();
                    ac.saveHardwareId(mDpAddHardWareResult.getHardware_id());
                    ac.saveXID(xid);
                    mDpHardWare.setHardware_id(mDpAddHardWareResult.getHardware_id());
                    mDpHardWare.setIco_num("1");
                    mDpHardWare.setTitle(getString(R.string.host));
                    mDpHardWare.setSubtitle(getString(R.string.smarthost));
                    mDpHardWare.setWifi_account(getIntent().getStringExtra("ssid"));
                    mDpHardWare.setWifi_password(getIntent().getStringExtra("pwd"));
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "addhardware");
                    bundle.putSerializable("hardware", mDpHardWare);
                    DpUIHelper.jumpForResult(this,
                        DpEditEquipmentActivty.class, bundle, 1000);
                    ac.ischange = true;
                    DpUIHelper.t(this, getString(R.string.add_success));
                }
            }
        } else {
            ac.handleErrorCode(_activity, res.error_code);
        }

    }

    /**
     * Passes this activity as the callback for the request. A FileNotFoundException is only
     * printed, and the screen stays unchanged.
     */
    private void addHost() {
        try {
            ac.api.addHost(xid, null, null, "", getString(R.string.host), getString(R.string.smarthost), "1", "", "",
                "host", this);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts wave1 now and the others after WAVE_DURATION / 3 and twice that. Integer division
     * gives 833 ms and 1666 ms, spreading the three pulses over one 2500 ms cycle.
     */
    private void startWave() {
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
        }, WAVE_DURATION / 3 * 2);
    }

    /**
     * The animated value falls from 1 to 0, and the update listener applies it as alpha and as a
     * scale of 2 minus the value. For example, 0.25 gives alpha 0.25 and scale 1.75, so each ring
     * grows to twice its size while fading.
     */
    private ObjectAnimator getWaveAnimator(final View view) {
        view.setVisibility(View.VISIBLE);
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "wave", 1, 0).setDuration(WAVE_DURATION);
        // INFINITE repeats without end. The animation stops only at a repeat boundary after isShowWave
        // turns false, so the current cycle always finishes.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float cVal = (Float)valueAnimator.getAnimatedValue();
                ViewHelper.setAlpha(view, cVal);
                float scale = 1 + (1 - cVal);
                // Scaling grows around the horizontal centre and a point 50 px below the top edge.
                ViewHelper.setPivotX(view, view.getWidth() / 2);
                ViewHelper.setPivotY(view, 50);
                ViewHelper.setScaleX(view, scale);
                ViewHelper.setScaleY(view, scale);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (!isShowWave) {
                    // Cancelling triggers onAnimationCancel, which hides the view; the next
                    // getWaveAnimator call makes it visible again.
                    animator.cancel();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                view.setVisibility(View.INVISIBLE);
            }
        });
        return animator;
    }
}
