/*
 * Runs the control screen for a lock device (res) and its optional paired camera (sec_res): it
 * unlocks with a typed password, opens web record pages and the edit, alarm and add-camera
 * screens, and streams the camera's video over the ICVSS SDK. Video opens only when both a surface
 * holder (sHolder) and a camera uid are known, so it starts either from surfaceCreated or from the
 * later onMaoYanUid event, whichever fills the missing piece. The open call is kept in callId, and
 * every path that leaves the screen closes that call and then restores audio through closeVoices.
 * Lock command results arrive asynchronously in onSuccess, matched by equipment number and tag.
 * API replies arrive in onApiSuccess.
 */
package net.tordavan.app.hyw.ui.devices;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.api.command.Constant;
import net.tordavan.app.hyw.api.command.ResultObj;
import net.tordavan.app.hyw.base.BaseFragmentActivity;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpQuipmentid;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.bean.DpUrls;
import net.tordavan.app.hyw.maoyan.DpAddMaoYanActivity;
import net.tordavan.app.hyw.maoyan.DpEditMaoYanActivity;
import net.tordavan.app.hyw.maoyan.DpMaoYanAlarmActivity;
import net.tordavan.app.hyw.maoyan.ICVSSUserModule;
import net.tordavan.app.hyw.maoyan.MaoYanManager;
import net.tordavan.app.hyw.ui.common.DpWebViewActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.widget.DpConfirmDialog;
import net.tordavan.app.hyw.widget.DpTopbarView;

public class DpYueMaActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = "zzz." + DpYueMaActivity.class.getSimpleName();

    private DpTopbarView topbar;

    private TextView tv_talk;

    private ImageView iv_arming, iv_unlock, iv_talk;

    private LinearLayout ll_record, ll_alarm, ll_maoyan_alarm, addmaoyan;

    /**
     * The lock device passed in the "equipment" extra. initView reads it without a null check, so
     * that extra is required.
     */
    DpEquipment res;
    /**
     * The paired camera device from "equipment_second". When it is null, the camera alarm entry is
     * hidden and no login or uid lookup happens in onCreate.
     */
    DpEquipment sec_res;

    /**
     * addstyle stays "1" and is copied into Constant.ADDSTYLE on every OK API reply. callId is
     * non-null only while a camera call is open.
     */
    private String pwd = "", type, user_id, uid, hardware_no, maoyan_equipment_no, addstyle = "1", bid, callId;

    /**
     * Reused across edit clicks, so its keys are overwritten each time rather than starting from
     * an empty bundle.
     */
    private Bundle bundle = new Bundle();

    private AudioManager audioManager;

    private boolean isMuteFlag;

    /**
     * current is the music-stream volume read in initView and is the level that onPause,
     * closeVoices and setAudioMute restore. currVolume is re-read before each speakerphone switch.
     */
    private int current, currVolume;

    private MySurfaceView3 surface;
    private SurfaceHolder sHolder;

    /**
     * Despite the names, these hold pixel counts taken from DisplayMetrics.widthPixels and
     * heightPixels.
     */
    private int screenWidthDip, screenHeightDip;
    private String user_name;

    /**
     * Overwritten in onSuccess with the underscore-split parts of the last "-j" result, so its
     * length follows that string, not this initial 3.
     */
    String ways[] = new String[3];

    /**
     * For what == 1, opens the video call and arms push-to-talk when uid is known. Otherwise it
     * passes the not-online string to DpUIHelper.t.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (uid != null) {
                        initsurface();
                        iv_talk.setOnTouchListener(new MyOnTouchListener());
                    } else {
                        DpUIHelper.t(_activity, getString(R.string.yk_not_online));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Taken from ICVSSUserModule in initView. All call, login and audio operations go through it.
     */
    private ICVSSUserInstance icvss;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on and lets the activity show over the lock screen during video.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.dp_activity_yuema);

        registerSocketBroadCast();
        // Must run before the sec_res check below, because initView is what reads sec_res, res and
        // the uid and bid extras from the intent.
        initView();
        if (sec_res != null) {
            topbar.showProgressBar();

            Log.i(TAG, "type======" + type);
            Log.i(TAG, "sec_res_type======" + sec_res.getType());
            Log.i("tag", "猫眼不为空==" + sec_res.getEquipment_id());

            addmaoyan.setVisibility(View.GONE);
            ll_maoyan_alarm.setVisibility(View.VISIBLE);
            surface.setVisibility(View.VISIBLE);
            Log.i(TAG, "登录状态:  " + icvss.equesIsLogin());
            // When the SDK session is not logged in, the uid is cleared and looked up again, so
            // video waits for the onMaoYanUid event or the immediate MaoYanManager result.
            if (!icvss.equesIsLogin()) {
                Log.i("kkk", "重新登录");
                EventCenter.notifyEvent(IMaoYanNameEvent.class, 1, ac.xid + "306");
                uid = null;
                // The camera bid is the second underscore-separated part of sec_res's remote. For
                // example, "lock_123" gives "123".
                String array[] = sec_res.getRemote().split("_");
                Log.i(TAG, "猫眼bid=====" + array[1]);
                MaoYanManager.getInstance().getMaoYanByEvent(array[1]);
                uid = MaoYanManager.getInstance().getMaoYan(array[1]).getUid();
                // Registers maoYanDevEvent so a uid delivered later can still open the video.
                EventCenter.addListenerWithSource(this, maoYanDevEvent);
            }
        } else {
            ll_maoyan_alarm.setVisibility(View.INVISIBLE);
        }


    }

    /**
     * Loads the intent data, resolves the camera uid when only a bid was given, binds the views
     * and listeners, and sets the initial audio routing.
     */
    private void initView() {

        hardware_no = ac.xid;

        icvss = ICVSSUserModule.getInstance(null).getIcvss();

        res = (DpEquipment) getIntent().getSerializableExtra("equipment");
        sec_res = (DpEquipment) getIntent().getSerializableExtra("equipment_second");
        type = res.getType();

        uid = getIntent().getStringExtra("uid");
        bid = getIntent().getStringExtra("bid");
        Log.i(TAG, "dev_uid = " + uid);
        // Runs the same uid lookup as onCreate when the caller supplied a bid but no uid. It
        // relies on sec_res being present, because it reads its remote.
        if (TextUtils.isEmpty(uid) && !TextUtils.isEmpty(bid)) {
            Log.i(TAG, "EventCenter");
            EventCenter.notifyEvent(IMaoYanNameEvent.class, 1, ac.xid + "306");
            uid = null;
            String array[] = sec_res.getRemote().split("_");
            Log.i(TAG, "猫眼bid=====" + array[1]);
            MaoYanManager.getInstance().getMaoYanByEvent(array[1]);
            uid = MaoYanManager.getInstance().getMaoYan(array[1]).getUid();
            EventCenter.addListenerWithSource(this, maoYanDevEvent);
        }

        topbar = (DpTopbarView) findViewById(R.id.topbar);

        iv_arming = (ImageView) findViewById(R.id.iv_arming);
        iv_unlock = (ImageView) findViewById(R.id.iv_unlock);
        iv_talk = (ImageView) findViewById(R.id.iv_talk);

        tv_talk = (TextView) findViewById(R.id.tv_talk);

        ll_record = (LinearLayout) findViewById(R.id.ll_record);
        ll_alarm = (LinearLayout) findViewById(R.id.ll_alarm);
        ll_maoyan_alarm = (LinearLayout) findViewById(R.id.ll_maoyan_alarm);

        addmaoyan = (LinearLayout) findViewById(R.id.yuema_Linear);

        surface = (MySurfaceView3) findViewById(R.id.Sur_Player);
        // The surface callback is one of the two places that can start the video. The other is
        // maoYanDevEvent.
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                sHolder = holder;

                if (sHolder != null) {
                    // With a known uid, the call opens at once. Otherwise the surface waits and
                    // runHideLoading fires after 5000 ms unless onMaoYanUid or onDestroy removes
                    // it first.
                    if (uid != null) {
                        initsurface();
                        iv_talk.setOnTouchListener(new MyOnTouchListener());
                    } else {
                        handler.postDelayed(runHideLoading, 5000); // wait 5 seconds, then hide
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }
        });

        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // Records the starting music volume, which later restore steps reuse.
        current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
        currVolume = current;
        Log.i("tag", "接口");
        boolean isUserPhone = audioManager.isWiredHeadsetOn();
        // With a wired headset plugged in, audio is left as it is. Otherwise speakerphone is
        // turned on.
        if (isUserPhone) {
        } else {
            openSpeaker();
        }
        iv_unlock.setOnClickListener(this);
        iv_arming.setOnClickListener(this);
        iv_talk.setOnClickListener(this);

        ll_record.setOnClickListener(this);
        ll_alarm.setOnClickListener(this);

        ll_maoyan_alarm.setOnClickListener(this);
        // Back closes any open call before finishing. The right-hand text opens the edit screen.
        topbar.setTitle(res.getTitle()).setLeftImageButton(R.drawable.dp_ic_back_green, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeVideo();
            }
        }).setRightText(R.string.edit_equipment, editClickListener);

        System.out.println("res:::getType()::::" + res.getType());
        System.out.println("res:::getEquipment_no()::::" + res.getEquipment_no());
        System.out.println("res:::getHardWare()::::" + ac.xid);

    }

    /**
     * Ends any live call before moving on, then hands both devices, uid and bid to the edit screen
     * with request code 1000. onActivityResult handles the reply.
     */
    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (callId != null) {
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

    /**
     * Receives the camera uid asynchronously. Video opens only if the surface already exists and
     * the uid is non-empty. Otherwise surfaceCreated opens it later.
     */
    private IMaoYanDevEvent maoYanDevEvent = new IMaoYanDevEvent() {
        @Override
        public void onMaoYanUid(String id) {
            uid = id;
            Log.e(TAG, "Event uid : " + uid);
            if (sHolder != null && !TextUtils.isEmpty(uid)) {
                // Closes the previous call first, because initsurface overwrites callId and the
                // old call would otherwise stay open with no handle.
                if (callId != null) {
                    icvss.equesCloseCall(callId);
                }
                initsurface();
                iv_talk.setOnTouchListener(new MyOnTouchListener());
                hideLoadingDlg();
                // Cancels the pending not-online message, since the camera has now been found.
                handler.removeCallbacks(runHideLoading);
            }
        }
    };

    /**
     * Fires 5 seconds after surfaceCreated when no uid has arrived. It passes the offline string
     * to DpUIHelper.t and hides the loading dialog.
     */
    Runnable runHideLoading = new Runnable() {
        @Override
        public void run() {
            DpUIHelper.t(_activity, getString(R.string.maoyan_unonline));
            hideLoadingDlg();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Unmutes, restores the starting volume, turns speakerphone off and ends the call. onResume
     * does not reopen it, so video only restarts through surfaceCreated or a new uid event.
     */
    @Override
    protected void onPause() {
        super.onPause();

        /** 添加静音设置 **/
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);

        closeSpeaker();
        if (callId != null) {
            icvss.equesCloseCall(callId);
            closeVoices();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the delayed runHideLoading so it cannot run after the activity is gone.
        handler.removeCallbacks(runHideLoading);
    }

    /**
     * Calls socketLogin before sending the unlock command with the lock's equipment number, the
     * password and the device type.
     */
    public void open_lock(String pwd) {
        ac.deviceControl.socketLogin(ac.xid);
        ac.deviceControl.open_lock(res.getEquipment_no(), pwd, type);
    }

    /**
     * Each tag check is a separate if, so every branch whose tag matches the result runs. Each
     * matching branch calls hideControlTipDlg to clear the tip shown by the unlock dialog.
     */
    @Override
    protected void onSuccess(ResultObj mResultObj) {
        super.onSuccess(mResultObj);
        if (ac.resultUtil.check(mResultObj, res.getEquipment_no(), "yuemas-j")) {

            hideControlTipDlg();

            // For the "-j" tags, the second underscore part of the last result becomes user_id.
            // For example, "open_42" sets user_id to "42".
            ways = ac.resultUtil.getLast().split("_");

            user_id = ways[1];
            Log.i(TAG, "已开锁");
            DpUIHelper.t(this, getString(R.string.yuemas_open));
        }

        if (ac.resultUtil.check(mResultObj, res.getEquipment_no(), "derwen-j")) {

            hideControlTipDlg();

            ways = ac.resultUtil.getLast().split("_");

            user_id = ways[1];

            Log.i(TAG, "已开锁");
            DpUIHelper.t(this, getString(R.string.yuemas_open));
        }

        if (ac.resultUtil.check(mResultObj, res.getEquipment_no(), "yuemas")) {

            hideControlTipDlg();

            // For plain tags, a result such as "unlock_5" whose first part is "unlock" reports the
            // lock as opened. Exactly "error" reports a wrong password, and any other value is
            // ignored.
            if (ac.resultUtil.getLast().contains("_")) {
                String array[] = ac.resultUtil.getLast().split("_");

                if (array[0].equals("unlock")) {
                    DpUIHelper.t(this, getString(R.string.yuemas_open));
                }
            } else if (ac.resultUtil.getLast().equals("error")) {
                DpUIHelper.t(this, getString(R.string.pppp_status_pwd_error));
            }
        }

        if (ac.resultUtil.check(mResultObj, res.getEquipment_no(), "derwen")) {

            hideControlTipDlg();

            if (ac.resultUtil.getLast().contains("_")) {
                String array[] = ac.resultUtil.getLast().split("_");

                if (array[0].equals("unlock")) {
                    DpUIHelper.t(this, getString(R.string.yuemas_open));
                }
            } else if (ac.resultUtil.getLast().equals("error")) {
                DpUIHelper.t(this, getString(R.string.pppp_status_pwd_error));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            /**
             * 布防按钮
             */
            case R.id.iv_arming:
                // Only an operator on the current hardware may continue. An empty lock remote
                // blocks the camera-id request, and otherwise the reply comes back in onApiSuccess
                // with tag "getQuipmentid".
                if (isHareWareExsit()) {
                    Log.i("TAG", "添加猫眼");
                    if (res.getRemote().equals("")) {
                        DpUIHelper.t(this, "请更新版本，更新完后请重新绑定玥玛锁");
                    } else ac.api.getQuipmentid(this);
                } else {
                    Log.i("TAG", "没权限");
                }

                break;

            /**
             * 开锁按钮
             */
            case R.id.iv_unlock:
                final DpConfirmDialog dialog = new DpConfirmDialog(this, R.style.confirm_dialog);
                dialog.toggleInput(true); // show the password input
                dialog.config2(getString(R.string.yuemas_inputpwd), getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The entered password is kept in pwd and sent straight to open_lock.
                        pwd = dialog.getInput();

                        open_lock(pwd);
                        // The control tip stays up until onSuccess gets a matching lock result and
                        // calls hideControlTipDlg.
                        showControlTip(getString(R.string.control_error));
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            /**
             * 开锁记录
             */
            case R.id.ll_record:
                // The call is closed before leaving for the web page, matching the edit and alarm
                // paths.
                if (callId != null) {
                    icvss.equesCloseCall(callId);
                    closeVoices();
                }
                Log.i("tag", "hardware_no=====" + hardware_no);
                // The URL is the base followed by hardware_no, equipment number and ac.user_id,
                // joined by "&". For example, H1, E2 and 7 give base + "H1&E2&7".
                DpWebViewActivity.gotoActivity(_activity, getString(R.string.open_lock), DpUrls.YUEMASLOG + hardware_no + "&" + res.getEquipment_no() + "&" + ac.user_id);
                break;
            /**
             * 玥玛锁报警记录
             */
            case R.id.ll_alarm:
                if (callId != null) {
                    icvss.equesCloseCall(callId);
                    closeVoices();
                }

                DpWebViewActivity.gotoActivity(_activity, getString(R.string.alerm_log), DpUrls.YUEMASWARM + hardware_no + "&" + res.getEquipment_no() + "&" + ac.user_id);
                break;
            case R.id.ll_maoyan_alarm:
                // Uses a new local bundle, which shadows the field, so the edit screen's extras
                // are not mixed in.
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                bundle.putString("bid", bid);
                bundle.putString("uid", uid);
                DpUIHelper.jump(this, DpMaoYanAlarmActivity.class, bundle);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply from the edit screen (request 1000) replaces res and refreshes
        // the title.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                res = (DpEquipment) data.getSerializableExtra("equipment");
                topbar.setTitle(res.getTitle());
            }
        }
    }

    /* 判断是否有权限 */
    private boolean isHareWareExsit() {
        // Returns true only when the hardware list is non-empty and the current hardware's is_op
        // is "1". With a non-empty list and any other value it also shows a no-permission dialog,
        // and with an empty list it returns false silently.
        boolean flag = false;
        if (ac.hardWares.getContent().size() > 0) {
            System.out.println("ac.currentHardWare.getIs_op():::::::::::" + (ac.currentHardWare != null ? ac.currentHardWare.getIs_op() : null));
            // 管理员
            if (ac.currentHardWare != null && "1".equals(ac.currentHardWare.getIs_op())) {
                flag = true;
            } else {
                // 普通用户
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
        } else {
            // 没有绑定任何设备
            flag = false;
        }
        return flag;
    }

    @Override
    public void onApiSuccess(DpResult result, String tag) {
        super.onApiSuccess(result, tag);
        // The ADDSTYLE assignment runs for every OK reply, whatever the tag.
        if (result.isOK()) {
            Constant.ADDSTYLE = addstyle;
            if ("getQuipmentid".equals(tag)) {
                Log.i("tag", "接收到api返回");
                DpQuipmentid mDpQuipmentid = (DpQuipmentid) result;
                // The returned uid is used as the new camera's equipment number, and the lock's
                // remote is passed as otherType so the add screen binds the camera to this lock.
                maoyan_equipment_no = mDpQuipmentid.getUid();
                Bundle bundle = new Bundle();
                bundle.putString("type", "yikangmaoyan");
                bundle.putString("otherType", res.getRemote());
                bundle.putString("equipment_no", maoyan_equipment_no);
                bundle.putBoolean("bind", true);
                DpUIHelper.jump(_activity, DpAddMaoYanActivity.class, bundle);
            }
        }
    }

    /**
     * Ends the call and restores audio before finishing, so the SDK call and speakerphone state do
     * not outlive the screen.
     */
    private void closeVideo() {
        if (callId != null) {
            icvss.equesCloseCall(callId);
            closeVoices();
        }
        finish();
    }

    /**
     * Same second-part split of the camera's remote as in onCreate and initView.
     */
    private String getRemote_bid() {
        String array[] = sec_res.getRemote().split("_");
        return array[1];
    }

    /**
     * 初始化surface、监听
     */
    private void initsurface() {

        Log.i("tag", "初始化视频");

        Log.i("tag", "uid2===========" + uid);
        // Needs sHolder and uid to be set. A null callId means the call did not open, so the
        // progress bar stays visible.
        callId = icvss.equesOpenCall(uid, sHolder.getSurface());
        if (callId != null) {
            topbar.toggleProgressBar(false);
            if (icvss.equesIsLogin()) {
                DpUIHelper.t(this, getString(R.string.maoyan_online));
            }
        }
        // Runs even when the call failed, so sizing and the audio mode are still applied.
        setVideoSize();
    }


    /**
     * 设置视频的SurFace控件的大小
     */
    private void setVideoSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidthDip = dm.widthPixels;
        screenHeightDip = dm.heightPixels;
        // One specific width value is replaced by another fixed width before sizing.
        if (screenWidthDip == 0x714) {
            screenWidthDip = 0x780;
        }
        setAudioMute();

        // In landscape the video fills the screen. In portrait the height is derived from the
        // width.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            surface.getHolder().setFixedSize(screenWidthDip, screenHeightDip);
        } else {
            getVerticalPixel();
        }
    }

    /**
     * 获取竖屏高度
     */
    private void getVerticalPixel() {
        // Keeps a 4:3 frame. For example, a 1080-pixel width gives 1080 * 3 / 4 = 810.
        int verticalHeight = screenWidthDip * 3 / 4;
        surface.getHolder().setFixedSize(screenWidthDip, verticalHeight);
    }

    /**
     * With isMuteFlag false, the stream is unmuted, the starting volume is restored and
     * callSpeakerSetting(false) starts the call in listen mode, with playback on, recording off
     * and speakerphone on.
     */
    private void setAudioMute() {
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, isMuteFlag);
        if (isMuteFlag) {
            // 设置静音
            if (callId != null) {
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
     * Re-fetches AudioManager and reapplies the current volume after enabling speakerphone, so the
     * level stays the same across the switch. It does nothing if speakerphone is already on, and
     * any exception is printed and swallowed.
     */
    public void openSpeaker() {
        try {
            audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currVolume, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of openSpeaker. It acts only when speakerphone is on and is safe to call before
     * audioManager exists, because of the null check.
     */
    public void closeSpeaker() {
        try {
            if (audioManager != null) {
                if (audioManager.isSpeakerphoneOn()) {
                    currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currVolume, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 300 ties this method to the microphone request made in callSpeakerSetting.
     */
    @PermissionYes(300)
    private void getPermissionYes(List<String> grantedPermissions) {
        LogUtils.i("申请权限成功" + grantedPermissions.toString());
    }

    @PermissionNo(300)
    private void getPermissionNo(List<String> deniedPermissions) {
        // Only a permanently denied permission opens the settings dialog, under request code 400.
        // An ordinary denial does nothing here.
        if (AndPermission.hasAlwaysDeniedPermission(_activity, deniedPermissions)) {
            AndPermission.defaultSettingDialog(_activity, 400).setTitle(getString(R.string.permission_fail)).setMessage(getString(R.string.permission_tips)).setPositiveButton(getString(R.string.permission_ok)).show();
        }
    }

    /**
     * Press means talk and release means listen.
     */
    private class MyOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    callSpeakerSetting(true);
                    break;
                case MotionEvent.ACTION_UP:
                    callSpeakerSetting(false);
                    break;
            }
            // Returning true consumes every touch, so once this listener is set the click listener
            // on iv_talk no longer receives clicks.
            return true;
        }
    }

    private void callSpeakerSetting(boolean talking) {
        // The microphone permission is requested on every press and release, and the audio switch
        // below runs without waiting for the result.
        AndPermission.with(this).requestCode(300).permission(Permission.MICROPHONE).rationale(new RationaleListener() {
            @Override
            public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                AndPermission.rationaleDialog(_activity, rationale).show();
            }
        }).callback(this).start();
        // Push-to-talk is half-duplex: talking records and stops playback and speakerphone, and
        // listening does the reverse. callId is checked so the UI still toggles when no call is
        // open.
        if (talking) {// 按下说话：开启录音，关闭播放和外放
            tv_talk.setText(getString(R.string.yk_stop));
            Log.i("tag", "松开结束");
            iv_talk.setBackgroundResource(R.drawable.dp_ic_ym_talkback_pre);

            if (callId != null) {
                icvss.equesAudioRecordEnable(true, callId);
                icvss.equesAudioPlayEnable(false, callId);
            }
            closeSpeaker();
        } else {
            tv_talk.setText(getString(R.string.yk_speak));
            iv_talk.setBackgroundResource(R.drawable.yuema_talk);
            Log.i("tag", "按住说话");
            if (callId != null) {
                icvss.equesAudioPlayEnable(true, callId);
                icvss.equesAudioRecordEnable(false, callId);
            }
            openSpeaker();
        }
    }


    /**
     * Volume keys adjust the music stream, the one the call audio uses here, showing UI and a
     * click sound. They return true so the event goes no further, while other keys go to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:   // 音量加
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:    // 音量减
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                break;

            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;   // 只要匹配了keyCode 就终止事件的传递
    }

    /**
     * Unmutes, restores the volume read at startup and turns speakerphone off. It is called after
     * every equesCloseCall so the device is not left muted or on speaker.
     */
    public void closeVoices() {
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
        closeSpeaker();
    }
}
