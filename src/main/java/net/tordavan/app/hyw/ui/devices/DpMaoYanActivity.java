/*
 * Shows a live video call from a peephole camera through the ICVSS SDK. It also offers
 * push-to-talk, loudspeaker routing, and controls for a paired door lock. The call opens only once
 * both a surface holder and a camera uid exist: surfaceCreated opens it when the uid is already
 * known, and the uid event opens it when the surface already exists. The shared callId is closed,
 * and the music stream restored through closeVoices, on pause, on back and before most of the
 * screens this one opens. Lock commands go out through the device control socket and their replies
 * arrive in onSuccess, while the bind lookup reply arrives in onApiSuccess.
 */
package net.tordavan.app.hyw.ui.devices;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eques.icvss.api.ICVSSUserInstance;
import com.smart.common.IMaoYanDevEvent;
import com.smart.common.IMaoYanNameEvent;
import com.smart.common.event.EventCenter;
import com.thinker.test.MySurfaceView3;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.api.command.ResultObj;
import net.tordavan.app.hyw.base.BaseFragmentActivity;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpQuipmentid;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.bean.DpUrls;
import net.tordavan.app.hyw.maoyan.DpEditMaoYanActivity;
import net.tordavan.app.hyw.maoyan.DpMaoYanAlarmActivity;
import net.tordavan.app.hyw.maoyan.ICVSSUserModule;
import net.tordavan.app.hyw.maoyan.MaoYanManager;
import net.tordavan.app.hyw.ui.addmedia.DpSearchEquipmentActivity;
import net.tordavan.app.hyw.ui.common.DpWebViewActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.widget.DpConfirmDialog;
import net.tordavan.app.hyw.widget.DpTopbarView;

/**
 * 猫眼
 */
public class DpMaoYanActivity extends BaseFragmentActivity implements View.OnClickListener {
    private final static String TAG = "zzz.DpMaoYanActivity";
    /**
     * Both hold raw pixel sizes from DisplayMetrics, filled in setVideoSize, not
     * density-independent units.
     */
    private int screenWidthDip;
    private int screenHeightDip;

    private ICVSSUserInstance icvss;
    private AudioManager audioManager;
    /**
     * Music stream volume captured in initView; onPause, closeVoices and setAudioMute write this
     * value back so the call's speaker changes do not leave the volume altered.
     */
    private int current;
    /**
     * Rewritten by openSpeaker and closeSpeaker, which read the volume just before switching the
     * speakerphone and set it again right after.
     */
    private int currVolume;
    /**
     * Stays null until equesOpenCall returns an id; every close path checks it before calling
     * equesCloseCall.
     */
    private String callId;
    private SurfaceHolder sHolder;
    /**
     * Never assigned here, so it keeps its default false and setAudioMute always takes the
     * loudspeaker branch.
     */
    private boolean isMuteFlag;

    private MySurfaceView3 surface;
    private DpTopbarView topbar;

    private ImageView iv_arming, iv_unlock, iv_talk;
    private LinearLayout ll_record, ll_alarm, ll_maoyan_alarm;
    private LinearLayout addmaoyan;
    private TextView tv_talk, tv_unlock;
    private String hardware_no;
    private String yuema_equipment_no;
    private String bid;// 属性
    private String pwd;// 开锁密码
    private String style;// 添加和设置的标记
    private String type;// 门锁类型
    private String yuema_type;
    private String yuema_otherType;
    private String user_id;

    /**
     * Must be non-null: its title fills the top bar and its remote string is split on "_" to find
     * the camera bid.
     */
    DpEquipment res;//参数 绑定设备列表

    /**
     * Null means no lock is paired, which turns the unlock button into a bind flow and hides the
     * record and alarm entries.
     */
    DpEquipment sec_res;//子设备

    /**
     * Camera uid passed to equesOpenCall; it may come from the intent, from MaoYanManager or later
     * from maoYanDevEvent.
     */
    private String uid;

    // 同一个Handler，才能移除之前post的runHideLoading
    private final Handler handler = new Handler();

    private static final String DISTRIBUTE_URL = "thirdparty.ecamzone.cc:8443";

    /**
     * Replaced by the split reply payload in onSuccess, so its initial size of 3 does not limit
     * what it later holds.
     */
    String ways[] = new String[3];
    /**
     * A single bundle reused on every edit click; each click overwrites the same six keys before
     * the jump.
     */
    private Bundle bundle = new Bundle();
    /**
     * Closes any open call and restores audio before opening the edit screen with request code
     * 1000.
     */
    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != callId) {
                icvss.equesCloseCall(callId);
                closeVoices();
            }
            bundle.putString("type", "equipment");
            bundle.putString("hardware_no", hardware_no);
            bundle.putString("bid", bid);
            bundle.putString("uid", uid);
            bundle.putSerializable("equipment", res);
            bundle.putSerializable("equipment_second", sec_res);
            DpUIHelper.jumpForResult(_activity, DpEditMaoYanActivity.class, bundle, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on during the call and lets the activity show over the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.dp_activity_maoyan);
        //ICVSSUserInstance实例

        icvss = ICVSSUserModule.getInstance(null).getIcvss();
        // Must run before the sec_res check below, because initView is what reads sec_res and res
        // from the intent.
        initView();
        // 注册广播
        registerSocketBroadCast();

        // With a paired lock the lock type is taken from it for open_lock; without one, style is
        // set to "add" and the lock entries are hidden but keep their layout space.
        if (sec_res != null) {
            iv_unlock.setBackgroundResource(R.drawable.yuema_unlock);
            ll_record.setVisibility(View.VISIBLE);
            ll_alarm.setVisibility(View.VISIBLE);
            type = sec_res.getType();
            Log.i(TAG, "type======" + type);
        } else {
            style = "add";
            ll_record.setVisibility(View.INVISIBLE);
            ll_alarm.setVisibility(View.INVISIBLE);
        }

        Log.i(TAG, "登录状态:  " + icvss.equesIsLogin());
        // When the SDK reports no login, a relogin event is sent, the uid is reset and looked up
        // again, and the uid listener is registered so a late uid can still open the call.
        if (icvss.equesIsLogin() == false) {
            Log.i("kkk", "重新登录");
            EventCenter.notifyEvent(IMaoYanNameEvent.class, 1, ac.xid + "306");

            uid = null;
            // Needs at least one "_" in the remote string; for "abc_123_x" the split gives
            // ["abc","123","x"] and "123" is used as the camera bid.
            String[] arraContent = res.getRemote().split("_");
            Log.i(TAG, "猫眼bid=====" + arraContent[1]);
            MaoYanManager.getInstance().getMaoYanByEvent(arraContent[1]);
            // The uid read here may be null; in that case the maoYanDevEvent listener registered
            // next fills it in when the event arrives.
            uid = MaoYanManager.getInstance().getMaoYan(arraContent[1]).getUid();
            EventCenter.addListenerWithSource(this, maoYanDevEvent);
        }
    }

    /**
     * Reads the equipment, uid and bid extras, resolves a missing uid, wires the views and the
     * surface callback, sets up the top bar and routes audio to the loudspeaker.
     */
    private void initView() {
        res = (DpEquipment) getIntent().getSerializableExtra("equipment");
        sec_res = (DpEquipment) getIntent().getSerializableExtra("equipment_second");
        uid = getIntent().getStringExtra("uid");
        bid = getIntent().getStringExtra("bid");
        Log.i(TAG, "收到uid====" + uid);
        // A uid lookup is started only when the intent gave a bid but no uid; a given uid is used
        // as is.
        if (TextUtils.isEmpty(uid) && !TextUtils.isEmpty(bid)) {
            Log.i(TAG, "EventCenter");
            EventCenter.notifyEvent(IMaoYanNameEvent.class, 1, ac.xid + "306");

            uid = null;
            String[] arraContent = res.getRemote().split("_");
            Log.i(TAG, "猫眼bid=====" + arraContent[1]);
            MaoYanManager.getInstance().getMaoYanByEvent(arraContent[1]);
            uid = MaoYanManager.getInstance().getMaoYan(arraContent[1]).getUid();
            EventCenter.addListenerWithSource(this, maoYanDevEvent);
        }
        surface = (MySurfaceView3) findViewById(R.id.Sur_Player); // 视频显示
        iv_arming = (ImageView) findViewById(R.id.iv_arming);// 布防
        iv_unlock = (ImageView) findViewById(R.id.iv_unlock);// 开锁
        iv_talk = (ImageView) findViewById(R.id.iv_talk);// 对讲
        ll_record = (LinearLayout) findViewById(R.id.ll_record);// 开锁记录
        ll_alarm = (LinearLayout) findViewById(R.id.ll_alarm);// 报警
        ll_maoyan_alarm = (LinearLayout) findViewById(R.id.ll_maoyan_alarm);// 猫眼报警
        addmaoyan = (LinearLayout) findViewById(R.id.maoyan_Linear);
        tv_talk = (TextView) findViewById(R.id.tv_talk);
        tv_unlock = (TextView) findViewById(R.id.tv_unlock);
        iv_unlock.setOnClickListener(this);
        iv_arming.setOnClickListener(this);
        ll_record.setOnClickListener(this);
        ll_alarm.setOnClickListener(this);
        ll_maoyan_alarm.setOnClickListener(this);
        topbar = (DpTopbarView) findViewById(R.id.topbar);
        topbar.showProgressBar();
        // The surface callback is the point where the call can first open, because equesOpenCall
        // needs the holder's surface.
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder arg0) {
                Log.e(TAG, "surfaceDestroyed");
            }

            @Override
            public void surfaceCreated(SurfaceHolder arg0) {
                Log.e(TAG, "surfaceCreated");
                sHolder = arg0;

                if (null != sHolder) {

                    // Without a uid yet, runHideLoading is posted to fire after 5000 ms with the
                    // offline toast; setVideoSize removes it if the call opens in time.
                    if (uid != null) {
                        initsurface();
                        iv_talk.setOnTouchListener(new MyOnTouchListener());
                    } else {
                        handler.postDelayed(runHideLoading, 5000);
                    }

                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
                Log.e(TAG, "surfaceChanged");
            }
        });

        // Used as the lock gateway id in the edit bundle and in the record and alarm URLs.
        hardware_no = ac.xid;

        topbar.setTitle(res.getTitle()).setLeftImageButton(R.drawable.dp_ic_back_green, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the call and restores audio before finishing, the same as the edit and
                // record paths do before leaving.
                closeVideo();
            }
        }).setRightText(R.string.edit_equipment, editClickListener);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Writes back the volume it just read, so current holds the starting level that later
        // restores go back to.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
        currVolume = current;

        Log.i(TAG, "接口");
        boolean isWiredHeadsetOn = audioManager.isWiredHeadsetOn();
        // The loudspeaker is forced on only when no wired headset is plugged in.
        if (!isWiredHeadsetOn) {
            openSpeaker();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unmutes and restores the saved volume, turns the speakerphone off and ends the call, so
        // leaving the screen does not keep the call or altered audio running.
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
        closeSpeaker();
        if (null != callId) {
            icvss.equesCloseCall(callId);
            closeVoices();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Works only because runHideLoading was posted on this same handler; removing it stops the
        // toast from firing after the activity is gone.
        handler.removeCallbacks(runHideLoading);
    }

    private void closeVideo() {
        if (null != callId) {
            icvss.equesCloseCall(callId);
            closeVoices();
        }
        finish();
    }

    /**
     * 启动播放界面
     */
    private void initsurface() {
        // Opens the call on the stored holder's surface; a null result leaves the progress bar
        // running, but setVideoSize still runs.
        callId = icvss.equesOpenCall(uid, sHolder.getSurface());
        Log.i("kkk", "uid2===========" + uid);
        Log.i("kkk", "sHolder===========" + sHolder.toString());
        Log.i("kkk", "callID===========" + callId);
        Log.i("kkk", "登录状态:  " + icvss.equesIsLogin());
        if (callId != null) {
            topbar.toggleProgressBar(false);
            // The online toast is shown only when a call id came back and the SDK also reports a
            // login.
            if (icvss.equesIsLogin())
                DpUIHelper.t(DpMaoYanActivity.this, getString(R.string.maoyan_online));
        }
        setVideoSize();
    }

    /**
     * 根据横竖屏设置视频显示窗口
     */
    private void setVideoSize() {
        final DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidthDip = dm.widthPixels; // 得到屏幕的宽
        screenHeightDip = dm.heightPixels; // 得到屏幕的高
        // A width of exactly 1812 is replaced by 1920 before sizing; every other width is used
        // unchanged.
        if (screenWidthDip == 1812) {
            screenWidthDip = 1920;
        }
        // Applies the mute mode first, which in the unmuted case switches the call into listening
        // mode.
        setAudioMute();
        // Landscape fills the whole screen, while portrait uses a 4:3 box computed in
        // getVerticalPixel.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            surface.getHolder().setFixedSize(screenWidthDip, screenHeightDip);
        } else {
            getVerticalPixel();
        }
        // Hides the loading dialog and cancels the pending offline toast, because a call has now
        // been attempted.
        hideLoadingDlg();
        handler.removeCallbacks(runHideLoading);
    }

    private void getVerticalPixel() {
        // Height is three quarters of the width, giving a 4:3 frame; for a width of 1080 the
        // height is 1080 * 3 / 4 = 810.
        int videoHeight = screenWidthDip * 3 / 4;
        surface.getHolder().setFixedSize(screenWidthDip, videoHeight);
    }

    /**
     * Fires only if no uid arrived within the posted delay, telling the user the camera is
     * offline.
     */
    Runnable runHideLoading = new Runnable() {
        @Override
        public void run() {
            DpUIHelper.t(_activity, getString(R.string.yk_not_online));
            hideLoadingDlg();
        }
    };

    private String getRemote_bid() {
        // Same rule as in onCreate: the bid is the second "_"-separated part of the remote string,
        // and it throws if there is no "_".
        return res.getRemote().split("_")[1];
    }

    /**
     * 设置静音模式
     */
    private void setAudioMute() {
        //param true 静音模式  false  外放模式
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, isMuteFlag);
        // Mute turns off both playback and recording on the call; the other branch restores the
        // volume and puts the call into listening mode.
        if (isMuteFlag) {
            if (null != callId) {
                icvss.equesAudioPlayEnable(false, callId);
                icvss.equesAudioRecordEnable(false, callId);
            }
            Log.i("tag", "静音模式");

        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
            callSpeakerSetting(false);
            Log.i("tag", "外放模式");
        }
    }

    /**
     * 打开扬声器
     */
    public void openSpeaker() {
        try {
            // Fetches the service again, so this works even if called before initView has set the
            // field.
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            currVolume = audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            // Only switches when the speakerphone is off, and sets the volume read just before so
            // the switch does not change the level.
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        currVolume, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭扬声器
     */
    public void closeSpeaker() {
        try {
            if (audioManager != null) {
                // Does nothing when the speakerphone is already off, so repeated calls from
                // onPause and closeVoices are harmless.
                if (audioManager.isSpeakerphoneOn()) {
                    currVolume = audioManager
                            .getStreamVolume(AudioManager.STREAM_MUSIC);
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            currVolume, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 监听触摸事件
     *
     */
    private class MyOnTouchListener implements View.OnTouchListener {

        /**
         * Holding the talk button sends the user's voice and releasing it returns to listening;
         * returning true consumes the down event so the matching up event reaches this listener.
         */
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:// 按下
                    callSpeakerSetting(true);
                    break;

                case MotionEvent.ACTION_UP:// 抬起
                    callSpeakerSetting(false);
                    break;
            }
            return true;
        }
    }

    /**
     * Keeps the call half duplex: talking enables recording, disables playback and turns the
     * loudspeaker off, while listening does the reverse.
     */
    private void callSpeakerSetting(boolean talk) {
        if (talk) {
            tv_talk.setText(getString(R.string.yk_stop));
            Log.i("tag", "松开结束");
            iv_talk.setBackgroundResource(R.drawable.dp_ic_ym_talkback_pre);
            //  录音允许
            if (null != callId) {
                icvss.equesAudioRecordEnable(true, callId);
                icvss.equesAudioPlayEnable(false, callId);
            }
            closeSpeaker();
        } else {
            tv_talk.setText(getString(R.string.yk_speak));
            iv_talk.setBackgroundResource(R.drawable.yuema_talk);
            // 录音不允许
            if (null != callId) {
                icvss.equesAudioPlayEnable(true, callId);
                icvss.equesAudioRecordEnable(false, callId);
            }
            openSpeaker();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys adjust the music stream that carries the call audio, showing the system
        // volume UI; all other keys go to the default handling.
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_unlock:

                // Without a paired lock the button starts binding: it asks the API for an
                // equipment id only when isHareWareExsit allows it, then closes the call.
                if (sec_res == null) {
                    if (isHareWareExsit()) {
                        ac.api.getQuipmentid(this);
                        if (null != callId) {
                            icvss.equesCloseCall(callId);
                            closeVoices();
                        }
                    }
                } else {
                    final DpConfirmDialog dialog = new DpConfirmDialog(this, R.style.confirm_dialog);
                    dialog.toggleInput(true);
                    dialog.config2(getString(R.string.yuemas_inputpwd), getString(R.string.ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The typed password is sent at once and the control tip is
                                    // shown; onSuccess hides that tip when the lock replies.
                                    pwd = dialog.getInput();
                                    open_lock(pwd);
                                    showControlTip(getString(R.string.control_error));
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                }

                break;
            case R.id.ll_record:
                if (sec_res == null) {
                    DpUIHelper.t(this, getString(R.string.yk_add_lock));
                } else {
                    if (null != callId) {
                        icvss.equesCloseCall(callId);
                        closeVoices();
                    }
                    // The log page URL appends the gateway id, the lock equipment number and the
                    // user id, joined by "&".
                    DpWebViewActivity.gotoActivity(_activity, getString(R.string.open_lock), DpUrls.YUEMASLOG + hardware_no + "&" + sec_res.getEquipment_no() + "&" + ac.user_id);
                }
                break;
            case R.id.ll_alarm:
                if (sec_res == null) {
                    DpUIHelper.t(this, getString(R.string.yk_add_lock));
                } else {
                    if (null != callId) {
                        icvss.equesCloseCall(callId);
                        closeVoices();
                    }
                    DpWebViewActivity.gotoActivity(_activity, getString(R.string.alerm_log), DpUrls.YUEMASWARM + hardware_no + "&" + sec_res.getEquipment_no() + "&" + ac.user_id);
                }
                break;
            // Opens the camera alarm settings with a fresh local bundle; unlike the other entries
            // it leaves the call open.
            case R.id.ll_maoyan_alarm:
                // 报警设置
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                bundle.putString("bid", bid);
                bundle.putString("uid", uid);
                DpUIHelper.jump(this, DpMaoYanAlarmActivity.class, bundle);
                break;

            default:
                break;
        }
    }

    /**
     * Returns true only when the hardware list is non-empty and the current hardware has is_op
     * "1"; a non-empty list without permission shows a notice dialog, and an empty list returns
     * false with no dialog.
     */
    private boolean isHareWareExsit() {
        boolean flag = false;
        if (ac.hardWares.getContent().size() > 0) {
            System.out.println("ac.currentHardWare.getIs_op():::::::::::" + (ac.currentHardWare != null ? ac.currentHardWare.getIs_op() : null));
            if (ac.currentHardWare != null && "1".equals(ac.currentHardWare.getIs_op())) {
                return true;
            } else {
                flag = false;
                final DpConfirmDialog dialog = new DpConfirmDialog(this, R.style.confirm_dialog);
                dialog.config(getString(R.string.warm_prompt), getString(R.string.dialog_is_hareware_no_permission_tip), getString(R.string.dialog_i_know), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }

        return flag;
    }

    @Override
    public void onApiSuccess(DpResult result, String tag) {
        super.onApiSuccess(result, tag);
        // Only a successful getQuipmentid reply is handled: its uid becomes the lock equipment
        // number, passed with the camera remote and bind true to the search screen.
        if (result.isOK()) {
            if ("getQuipmentid".equals(tag)) {
                DpQuipmentid mDpQuipmentid = (DpQuipmentid) result;
                yuema_equipment_no = mDpQuipmentid.getUid();
                Bundle bundle = new Bundle();
                bundle.putString("type", "yuemas");
                bundle.putString("otherType", res.getRemote());
                bundle.putString("equipment_no", yuema_equipment_no);
                bundle.putBoolean("bind", true);
                DpUIHelper.jump(this, DpSearchEquipmentActivity.class, bundle);
            }
        }
    }

    /**
     * 开锁密码输入，控制
     */
    public void open_lock(String str) {
        // Logs the socket in with the gateway id before sending the unlock command with the lock
        // number, password and type.
        ac.deviceControl.socketLogin(ac.xid);
        ac.deviceControl.open_lock(sec_res.getEquipment_no(), str, type);
    }

    @Override
    protected void onSuccess(ResultObj resultObj) {
        // Every matching reply first hides the control tip; then each of the four tags is checked
        // against the paired lock's equipment number.
        super.onSuccess(resultObj);
        hideControlTipDlg();
        if (sec_res != null) {
            if (ac.resultUtil.check(resultObj, sec_res.getEquipment_no(), "yuemas-j")) {
                hideControlTipDlg();
                // The "-j" replies need a "_" in the payload; for "unlock_7" the split gives
                // ["unlock","7"] and user_id becomes "7".
                ways = ac.resultUtil.getLast().split("_");
                user_id = ways[1];
                DpUIHelper.t(this, getString(R.string.yuemas_open));
            }
            if (ac.resultUtil.check(resultObj, sec_res.getEquipment_no(), "derwen-j")) {
                hideControlTipDlg();
                ways = ac.resultUtil.getLast().split("_");
                user_id = ways[1];
                DpUIHelper.t(this, getString(R.string.yuemas_open));
            }
            // The plain "yuemas"/"derwen" replies of the lock: "unlock_..." shows the opened toast
            // and "error" shows the password error. Any other payload is ignored.
            if (ac.resultUtil.check(resultObj, sec_res.getEquipment_no(), "yuemas")) {
                hideControlTipDlg();
                if (ac.resultUtil.getLast().contains("_")) {
                    String[] split = ac.resultUtil.getLast().split("_");
                    if (split[0].equals("unlock")) {
                        DpUIHelper.t(this, getString(R.string.yuemas_open));
                    }
                } else {
                    if (ac.resultUtil.getLast().equals("error")) {
                        DpUIHelper.t(this, getString(R.string.pppp_status_pwd_error));
                    }
                }
            }
            if (ac.resultUtil.check(resultObj, sec_res.getEquipment_no(), "derwen")) {
                hideControlTipDlg();
                if (ac.resultUtil.getLast().contains("_")) {
                    String[] split = ac.resultUtil.getLast().split("_");
                    if (split[0].equals("unlock")) {
                        DpUIHelper.t(this, getString(R.string.yuemas_open));
                    }
                } else {
                    if (ac.resultUtil.getLast().equals("error")) {
                        DpUIHelper.t(this, getString(R.string.pppp_status_pwd_error));
                    }
                }
            }
        }
    }

    /**
     * 猫眼uid回调，收到后打开视频通话
     */
    private IMaoYanDevEvent maoYanDevEvent = new IMaoYanDevEvent() {

        @Override
        public void onMaoYanUid(String auid) {
            // Stores the uid from the event, so that a surface created later opens the call
            // through surfaceCreated.
            uid = auid;
            Log.e(TAG, "Event uid : " + uid);

            // The call opens here only if the surface already exists. Otherwise surfaceCreated
            // opens it, because uid is now set. A call that is already open is closed first.
            if (null != sHolder && !TextUtils.isEmpty(uid)) {
                if (null != callId) {
                    icvss.equesCloseCall(callId);
                }
                initsurface();
                iv_talk.setOnTouchListener(new MyOnTouchListener());
            }
        }
    };

    /**
     * Undoes the call's audio changes by unmuting, restoring the saved volume and turning the
     * speakerphone off; the call itself must be closed separately, as every caller does first.
     */
    public void closeVoices() {
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
        closeSpeaker();
    }
}
