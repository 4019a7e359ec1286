/*
 * Shows live video from a door-viewer device and lets the user talk back and unlock a bound lock.
 * The device uid comes from the launching intent, or, when only a bid is given, from MaoYanManager
 * and an IMaoYanDevEvent listener that may deliver it later. Once the surface exists and a uid is
 * known, initsurface opens a call through the ICVSS instance and keeps callId, which the talk
 * button, onResume, the back key and closeVideo all use. The talk button switches the call between
 * recording and playback while moving audio between earpiece and speaker. Unlock sends the typed
 * password through ac.deviceControl, and onSuccess reports the lock's reply. A delayed task on the
 * shared handler shows the offline toast unless video setup cancels it first.
 */
package net.tordavan.app.hyw.maoyan;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eques.icvss.api.ICVSSUserInstance;
import com.smart.common.IMaoYanDevEvent;
import com.smart.common.IMaoYanNameEvent;
import com.smart.common.event.EventCenter;
import com.thinker.test.MySurfaceView3;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.api.command.ResultObj;
import net.tordavan.app.hyw.base.BaseFragmentActivity;
import net.tordavan.app.hyw.ui.main.DpMain;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.widget.DpConfirmDialog;
import net.tordavan.app.hyw.widget.DpTopbarView;

import org.json.JSONException;
import org.json.JSONObject;

/*门铃 猫眼监控界面 */
public class DpDoorBellActivity extends BaseFragmentActivity implements View.OnClickListener {
	private static final String TAG = "zzz.DpDoorBellActivity";
	private Bundle bundle;
	private String bid, uid, type, lock_id;
	private String lock_type;
	private DpTopbarView topbar;
	private MySurfaceView3 surface;
	private SurfaceHolder sHolder;
	private ICVSSUserInstance icvss;
	private String callId, pwd, net_id;
	private RelativeLayout relativeLayout;

	private ImageView iv_arming, iv_unlock, iv_talk;
	private TextView tv_talk, tv_unlock;

	/**
	 * Media volume read in initView; closeVoices and onDestroy restore it, and setAudioMute
	 * reapplies it in non-mute mode.
	 */
	private int current;

	private AudioManager audioManager;
	/**
	 * Volume read just before speakerphone is switched and written back just after, so the switch
	 * keeps the same level.
	 */
	private int currVolume;

	private boolean isMuteFlag;// 记录当前的音频播放的模式

	private LinearLayout addmaoyan;

	private int screenWidthDip;
	private int screenHeightDip;
	/**
	 * True once ConfigManager returns a lock id for this bid; it gates both the unlock dialog and
	 * the result handling in onSuccess.
	 */
	boolean haslock;

	public DpDoorBellActivity() {
		this.bundle = new Bundle();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 锁屏时显示并保持屏幕常亮
		setContentView(R.layout.dp_activity_doorbell);

		initView();

		this.registerSocketBroadCast();
	}

	/**
	 * Unmutes the music stream, restores the startup volume and turns speakerphone off; closeVideo
	 * calls it only when a call was open.
	 */
	public void closeVoices() {
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
		closeSpeaker();
	}

	private void initView() {

		net_id = getIntent().getStringExtra("dev_net");
		uid = getIntent().getStringExtra("uid");
		bid = getIntent().getStringExtra("bid");
		type = getIntent().getStringExtra("type");
		lock_id = ConfigManager.getInstance(_activity).getMaoYanLockIdByBid(bid);
		lock_type = ConfigManager.getInstance(_activity).getMaoYanLockTypeByBid(bid);

		Log.i("kkk", "type===" + type);
		Log.i("kkk", "lock_id===" + lock_id);
		Log.i("kkk", "lock_type===" + lock_type);

		Log.i(TAG, "收到uid====" + uid);
		// With a bid but no uid, the uid is read from MaoYanManager and may still be empty; the
		// listener added below can supply it later through onMaoYanUid.
		if (TextUtils.isEmpty(uid) && !TextUtils.isEmpty(bid)) {

			EventCenter.notifyEvent(IMaoYanNameEvent.class, 1, net_id + "306");
			uid = null;
			Log.i(TAG, "猫眼bid=====" + bid);
			MaoYanManager.getInstance().getMaoYanByEvent(bid);
			uid = MaoYanManager.getInstance().getMaoYan(bid).getUid();
			EventCenter.addListenerWithSource(this, maoYanDevEvent);
		}

		surface = (MySurfaceView3) this.findViewById(R.id.Sur_Player);
		iv_arming = (ImageView) findViewById(R.id.iv_arming);
		iv_unlock = (ImageView) findViewById(R.id.iv_unlock);
		iv_talk = (ImageView) findViewById(R.id.iv_talk);
		addmaoyan = (LinearLayout) findViewById(R.id.maoyan_Linear);
		tv_talk = (TextView) findViewById(R.id.tv_talk);
		tv_unlock = (TextView) findViewById(R.id.tv_unlock);
		relativeLayout = (RelativeLayout) findViewById(R.id.maoyan_Relativelayout);
		relativeLayout.setVisibility(View.GONE);

		iv_unlock.setOnClickListener(this);
		iv_arming.setOnClickListener(this);

		// An empty lock id leaves haslock false, so tapping unlock only shows a "no lock bound"
		// toast.
		if (!TextUtils.isEmpty(lock_id)) {
			iv_unlock.setBackgroundResource(R.drawable.yuema_unlock);
			haslock = true;
		}

		topbar = (DpTopbarView) this.findViewById(R.id.topbar);

		// 获取icvss对象
		icvss = ICVSSUserModule.getInstance(null).getIcvss();

		// surfaceDestroyed does nothing, so sHolder keeps the last holder; onResume relies on that
		// to reopen a call.
		surface.getHolder().addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				sHolder = holder;
				if (null != sHolder) {
					showLoadingDlg();
					// With a uid the call opens now and the talk button is armed; otherwise both
					// wait for onMaoYanUid.
					if (uid != null) {
						initsurface();
						// 以触摸的方式监听
						iv_talk.setOnTouchListener(new MyOnTouchListener());

					} else {

						// After 5000 ms the offline toast shows unless onMaoYanUid, setVideoSize or
						// onDestroy removes runHideLoading first.
						handler.postDelayed(runHideLoading, 5000);

					}
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

			}
		});
		// The top-bar back arrow goes through closeVideo, so the call ends and audio is restored
		// before the activity finishes.
		topbar.setTitle(getString(R.string.door_event)).setLeftImageButton(R.drawable.dp_ic_back_green, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeVideo();
			}
		});

		// 获取系统的AudioManager
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// 获取当前媒体音量
		current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
		currVolume = current;
		Log.i(TAG, "接口");
		// Speakerphone is turned on only when no wired headset is plugged in, so call audio plays
		// from the loudspeaker by default.
		boolean headset = audioManager.isWiredHeadsetOn();
		if (!headset) {
			openSpeaker();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opens the call when coming back to a screen whose surface already exists and no call is
		// open. The first start is handled by surfaceCreated.
		if (null != sHolder) {
			if (uid != null && callId == null) {
				callId = icvss.equesOpenCall(uid, sHolder.getSurface());
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending offline task keeps it from running after the activity is gone; the
		// audio reset repeats closeVoices even if closeVideo already ran it.
		handler.removeCallbacks(runHideLoading);
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
		closeSpeaker();
	}

	@Override
	protected void onMaoYanMessage(String stringExtra) {
		super.onMaoYanMessage(stringExtra);
		Log.i("zzz", "DpMaoYan接收");
		Log.i("zzz", "MY message : " + stringExtra);
		try {
			JSONObject obj = new JSONObject(stringExtra);
			if (obj.optString("method").equals("devst")) {
				if (obj.getString("status").equals("0")) {

					DpUIHelper.t(_activity, getString(R.string.maoyan_unonline));
					Log.i("tag", "猫眼离线");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The call and audio are torn down only if a call was opened. For type "push" it also opens
	 * DpMain and sends the name event with ac.xid before finishing.
	 */
	private void closeVideo() {
		if (callId != null) {
			icvss.equesCloseCall(callId);
			closeVoices();
		}
		if ("push".equals(type)) {
			Log.i("kkk", "back");
			DpUIHelper.jump(this, DpMain.class);
			EventCenter.notifyEvent(IMaoYanNameEvent.class, 1, ac.xid + "306");
		}
		this.finish();

	}

	/*
	 * 
	 * 猫眼状态
	 */
	private IMaoYanDevEvent maoYanDevEvent = new IMaoYanDevEvent() {

		// The uid is stored even when the surface is not ready yet; then surfaceCreated or
		// onResume uses it later. With a surface and a non-empty uid, video opens now and the
		// offline timer is cancelled.
		@Override
		public void onMaoYanUid(String uid) {
			DpDoorBellActivity.this.uid = uid;
			Log.e(TAG, "Event uid : " + DpDoorBellActivity.this.uid);
			if (null != sHolder) {
				if (!TextUtils.isEmpty(DpDoorBellActivity.this.uid)) {

					initsurface();
					iv_talk.setOnTouchListener(new MyOnTouchListener());
					hideLoadingDlg();
					handler.removeCallbacks(runHideLoading);
				}
			}
		}
	};

	// 延时提示离线的任务需在同一个Handler上投递和移除
	private Handler handler = new Handler();

	/**
	 * Offline fallback that runs only if nothing removes it within 5000 ms of surfaceCreated.
	 */
	Runnable runHideLoading = new Runnable() {
		@Override
		public void run() {
			DpUIHelper.t(_activity, getString(R.string.maoyan_unonline));
			hideLoadingDlg();
		}
	};

	// 初始化视频
	private void initsurface() {
		Log.i(TAG, "初始化视频");
		Log.i(TAG, "uid2===========" + uid);

		// Any earlier call is closed first, so opening again, as when the uid event follows
		// surfaceCreated, never leaves two calls open.
		if (null != callId) {
			icvss.equesCloseCall(callId);
		}
		// A null callId leads to the retry toast instead; setVideoSize still runs either way,
		// which also hides the loading dialog.
		callId = icvss.equesOpenCall(uid, sHolder.getSurface());
		if (null != callId) {

			boolean islogin = icvss.equesIsLogin();

			if (islogin) {
				DpUIHelper.t(this, getString(R.string.maoyan_online));
			} 
		} else {
			Log.i(TAG, "请重试");
			DpUIHelper.t(this, "请重试");
		}
		setVideoSize();
	}

	/**
	 * Reads the display size in pixels, applies the audio mode, then sizes the surface buffer:
	 * full screen in landscape, a 4:3 band in portrait. It ends by hiding the loading dialog and
	 * cancelling the offline timer, so it does both for initsurface.
	 */
	private void setVideoSize() {
		Log.i("tag", "设置大小");
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidthDip = dm.widthPixels;
		screenHeightDip = dm.heightPixels;
		Log.i("tag", "这里");
		if (screenWidthDip == 1812) {

			screenWidthDip = 1920;

		}
		setAudioMute();
		// 横屏情况
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			surface.getHolder().setFixedSize(screenWidthDip, screenHeightDip);
			Log.i("tag", "这里2");
		} else {// 竖屏
			getVerticalPixel();

		}
		hideLoadingDlg();
		handler.removeCallbacks(runHideLoading);
	}

	private void getVerticalPixel() {
		Log.i(TAG, "这里3");
		// 设置4:3的surfaceView的大小
		int screenHeight = screenWidthDip * 3 / 4;
		surface.getHolder().setFixedSize(screenWidthDip, screenHeight);
	}

	/**
	 * In mute mode both call playback and recording are disabled; otherwise the startup volume is
	 * restored and callSpeakerSetting(false) puts the call in listen mode with speaker on.
	 */
	private void setAudioMute() {
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, isMuteFlag);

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

	/** 切换免提 **/
	public void openSpeaker() {
		try {
			// Nothing changes if speakerphone is already on; exceptions are printed and ignored so
			// audio routing never stops the screen.
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (!audioManager.isSpeakerphoneOn()) {
				audioManager.setSpeakerphoneOn(true);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currVolume, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 切换耳机 **/
	public void closeSpeaker() {
		try {
			if (audioManager != null) {
				// Acts only when speakerphone is on, reading and reapplying the volume around the
				// switch.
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
	 * Push-to-talk that is one way at a time: true records the microphone, stops playback and
	 * leaves speaker mode; false does the reverse. The label and icon change even while callId is
	 * null, when the audio calls are skipped.
	 */
	private void callSpeakerSetting(boolean enable) {
		if (enable) {

			tv_talk.setText("松开结束");
			Log.i("tag", "松开结束");
			iv_talk.setBackgroundResource(R.drawable.dp_ic_ym_talkback_pre);
			if (null != callId) {
				icvss.equesAudioRecordEnable(true, callId);
				icvss.equesAudioPlayEnable(false, callId);
			}
			closeSpeaker();
		} else {

			tv_talk.setText("按住说话");
			iv_talk.setBackgroundResource(R.drawable.yuema_talk);
			Log.i("tag", "按住说话");
			if (null != callId) {
				icvss.equesAudioPlayEnable(true, callId);
				icvss.equesAudioRecordEnable(false, callId);
			}

			openSpeaker();
		}

	}

	/**
	 * ACTION_CANCEL is handled like ACTION_UP so an interrupted press does not leave the
	 * microphone recording; returning true consumes every event, so the view also receives the
	 * release after a press.
	 */
	private class MyOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				callSpeakerSetting(true);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:

				callSpeakerSetting(false);
				break;
			}

			return true;
		}

	}

	/**
	 * 
	 * 接收键盘事件
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys adjust the music stream and are consumed because flg stays true. Back closes
		// any call, sends the name event, opens DpMain, then passes the key to the superclass.
		boolean flg = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			break;

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			break;

		case KeyEvent.KEYCODE_BACK:
			if (callId != null) {
				icvss.equesCloseCall(callId);
			}
			EventCenter.notifyEvent(IMaoYanNameEvent.class, 1, ac.xid + "306");
			DpUIHelper.jump(this, DpMain.class);
			flg = super.onKeyDown(keyCode, event);
			break;

		default:
			flg = super.onKeyDown(keyCode, event);
		}

		return flg;
	}

	@Override
	public void onClick(View v) {
		// Only iv_unlock has a case; other clicks, iv_arming among them, do nothing here.
		switch (v.getId()) {

		case R.id.iv_unlock:// 开门

			if (haslock != true) {
				DpUIHelper.t(DpDoorBellActivity.this, "没有绑定锁");
			} else {
				final DpConfirmDialog dialog = new DpConfirmDialog(this, R.style.confirm_dialog);
				dialog.toggleInput(true);
				dialog.config2(getString(R.string.yuemas_inputpwd), getString(R.string.ok), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The password is sent at once, then a control tip with the control_error
						// text stays up until onSuccess hides it on a matching reply.
						pwd = dialog.getInput();
						open_lock(pwd);

						showControlTip(getString(R.string.control_error));

						dialog.dismiss();

					}
				});

				dialog.show();
			}

			break;
		}
	}

	/**
	 * Logs the socket in with ac.xid before sending the open command with the lock id, password
	 * and type from ConfigManager.
	 */
	public void open_lock(String password) {

		ac.deviceControl.socketLogin(ac.xid);
		ac.deviceControl.open_lock(lock_id, password, lock_type);
	}

	@Override
	protected void onSuccess(ResultObj mResultObj) {
		super.onSuccess(mResultObj);

		if (haslock == true) {

			if (ac.resultUtil.check(mResultObj, lock_id, "yuemas-j")) {
				hideControlTipDlg();
				DpUIHelper.t(DpDoorBellActivity.this, getString(R.string.yuemas_open));

			}
			if (ac.resultUtil.check(mResultObj, lock_id, "derwen-j")) {
				hideControlTipDlg();
				DpUIHelper.t(DpDoorBellActivity.this, getString(R.string.yuemas_open));
			}

			if (ac.resultUtil.check(mResultObj, lock_id, "yuemas")) {

				hideControlTipDlg();
				if (ac.resultUtil.getLast().equals("unlock_0")) {
					DpUIHelper.t(DpDoorBellActivity.this, getString(R.string.yuemas_open));

				} else if (ac.resultUtil.getLast().equals("error")) {
					DpUIHelper.t(DpDoorBellActivity.this, getString(R.string.pppp_status_pwd_error));
				}

			}
			if (ac.resultUtil.check(mResultObj, lock_id, "derwen")) {

				hideControlTipDlg();
				if (ac.resultUtil.getLast().equals("unlock_0")) {
					DpUIHelper.t(DpDoorBellActivity.this, getString(R.string.yuemas_open));

				} else if (ac.resultUtil.getLast().equals("error")) {
					DpUIHelper.t(DpDoorBellActivity.this, getString(R.string.pppp_status_pwd_error));
				}

			}
		}
	}

}
