/*
 * Shows an incoming door-viewer call screen that stays lit and appears over the lock screen while
 * CallService runs. On start it resolves the device's bid from launch extras: for "push" launches
 * it looks the bid up by serial number, otherwise by uid. The hang-up button and the Back key both
 * stop the service, close any call, resend the login event and finish. The unlock button instead
 * gathers the ids and opens DpDoorBellActivity.
 */
package net.tordavan.app.hyw.maoyan;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eques.icvss.api.ICVSSUserInstance;
import com.smart.common.IMaoYanNameEvent;
import com.smart.common.event.EventCenter;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseFragmentActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;

public class DpCallActivity extends BaseFragmentActivity implements View.OnClickListener {
	private static final String TAG = "zzz.DpCallActivity";
	private ImageView yikang;
	private Button hangup;
	private String callId;
	private String bid;
	private Button call;
	private TextView text1;
	private TextView text3;
	private AudioManager audioManager;
	private int current;
	private int currVolume;
	private String fid;
	private String uid;
	private String dev_sn;
	private String dev_bid;
	private String dev_net;
	private String dev_lock;
	private String dev_type;

	private ICVSSUserInstance icvss;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "进入门铃页面");

		// Keeps the call screen visible even when the device is locked or idle.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		setContentView(R.layout.dp_call_activity);
		//初始化
		initView();

		initService();
		registerSocketBroadCast();

	}


	/**
	 * Started once in onCreate; every click and every key press below stops it again.
	 */
	private void initService() {
		Intent mService = new Intent(DpCallActivity.this,CallService.class);
		startService(mService);
		Log.i(TAG,"启动服务");
	}

	private void stopService() {
		Intent mService = new Intent(DpCallActivity.this,CallService.class);
		stopService(mService);
	}

	private void initView() {
		dev_type = this.getIntent().getStringExtra("type");
		// Push launches carry a serial number and resolve bid and network id from stored config,
		// leaving uid null until unlock; other launches resolve bid from the uid extra.
		if ("push".equals(dev_type)) {
			dev_sn = this.getIntent().getStringExtra("dev_sn");
			fid = this.getIntent().getStringExtra("fid");
			dev_bid = ConfigManager.getInstance(_activity).getMaoYanDevID(
					dev_sn);
			dev_net = ConfigManager.getInstance(_activity).getMaoYanSmartID(
					dev_sn);
		} else {
			uid = this.getIntent().getStringExtra("uid");
			dev_bid = MaoYanManager.getInstance().getMaoYanByUid(uid).getBid();
		}


		final int upload = this.getIntent().getIntExtra("upload", 0);
		final int file_type = this.getIntent().getIntExtra("file_type", 0);

		Log.i(TAG, "upload = " + upload);
		Log.i(TAG, "file_type = " + file_type);
		Log.i(TAG, "dev_sn = " + dev_sn);
		Log.i(TAG, "dev_bid = " + dev_bid);
		Log.i(TAG, "dev_net = " + dev_net);
		Log.i(TAG, "dev_lock = " + dev_lock);
		Log.i(TAG, "dev_type = " + dev_type);
		Log.i(TAG, "dev_fid = " + fid);

		hangup = (Button) findViewById(R.id.call_btn1);
		call = (Button) findViewById(R.id.call_btn3);
		text1 = (TextView) findViewById(R.id.call_tv1);
		text3 = (TextView) findViewById(R.id.call_tv3);
		yikang = (ImageView) findViewById(R.id.call_iv);

		//获取到单例模式中的接口
		icvss = ICVSSUserModule.getInstance(null).getIcvss();
		hangup.setOnClickListener(this);
		call.setOnClickListener(this);
		//获取系统服务，返回一个与Context同一个范围的AudioManafer实例，然后改变设置音量
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Reads the music-stream volume and writes the same value back with no UI flags, keeping a
		// copy in currVolume.
		current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current,
				0);
		currVolume = current;

		Log.i(TAG, "接口");

	}

	@Override
	public void onClick(View v) {
		// Runs before the switch, so the service stops on a click from any view that uses this
		// listener.
		stopService();
		switch (v.getId()) {
		case R.id.call_btn1:
			// 挂断按键
			if (callId != null) {
				icvss.equesCloseCall(callId);
			}
			// Resends the login event with the same xid plus "306" name used when adding a device.
			EventCenter.notifyEvent(IMaoYanNameEvent.class, 1, ac.xid + "306");
			finish();
			break;

		case R.id.call_btn3:
			// 开锁按键

			if ("push".equals(dev_type)) {
				// For push launches uid is looked up from the bid; if the lookup throws, uid stays
				// null and is still passed to the unlock screen.
				try {
					uid = MaoYanManager.getInstance().getMaoYan(dev_bid).getUid();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			Log.i(TAG, "dev_uid = " + uid);
			Bundle bundle = new Bundle();
			bundle.putString("dev_net", dev_net);
			bundle.putString("uid", uid);
			bundle.putString("bid", dev_bid);
			bundle.putString("type", dev_type);
			//跳转到开锁页面
			DpUIHelper.jump(this, DpDoorBellActivity.class, bundle);
			finish();
			break;
		}

	}

	//摄像头视频传播
	private void initsurface() {

		Log.i(TAG, "初始化视频");
		Log.i(TAG, "uid2===========" + uid);

			if (null == callId) {
				Log.i(TAG, "callID是空的");
				return;
			}


	}


	/**
	 * 返回键就相当于挂断
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs for every key, but only Back closes the call and finishes; other keys just go on to
		// the default handling.
		stopService();
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (callId != null) {
				icvss.equesCloseCall(callId);

			}
			EventCenter.notifyEvent(IMaoYanNameEvent.class, 1, ac.xid + "306");
			finish();

		}
		return super.onKeyDown(keyCode, event);
	}

}
