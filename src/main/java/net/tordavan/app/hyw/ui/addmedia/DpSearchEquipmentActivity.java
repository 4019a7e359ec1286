/*
 * Runs the device pairing search screen. onCreate reads the intent extras and opens a course
 * dialog; its OK button calls startWave, which starts three ripple rings and sends an add command.
 * For type "anfang" the command is sent at once; for other types sendCmdRun is scheduled. Socket
 * replies reach onSuccess, which checks them through ac.resultUtil. An "ok" reply forwards type,
 * otherType and equipment_no to DpSearchEquipmentResultActivity and finishes this screen. A failed
 * reply or a timeout runnable calls stopWave, which turns the cancel button into a retry. Retry
 * fetches a new equipment id through the API, and that reply reopens the dialog.
 */
package net.tordavan.app.hyw.ui.addmedia;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.api.command.ResultObj;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpHelpUrl;
import net.tordavan.app.hyw.bean.DpQuipmentid;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.ui.common.DpWebViewActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.widget.DpConfirmDialog;
import net.tordavan.app.hyw.widget.DpConfirmOneBtnDialog;

public class DpSearchEquipmentActivity extends BaseActivity {

	private ImageView wave1;
	private ImageView wave2;
	private ImageView wave3;
	private ImageView btn;
	Button cancel;
	private TextView title;
	private TextView time;
	private ImageView fail;
	private TextView tip;
	private String type;
	/**
	 * While true, the countdown loops keep running; they set it false once recLen drops below
	 * zero.
	 */
	private boolean flag = true;
	private String otherType;
	private boolean bind;
	/**
	 * Countdown seconds, reset to 5 before a retried search starts.
	 */
	private int recLen = 5;
	/**
	 * Taken from the intent, then replaced by the uid from a getQuipmentid reply.
	 */
	private String equipment_no;

	/**
	 * Main-thread handler that runs the countdown message and all command and timeout runnables;
	 * onDestroy removes those runnables before clearing it.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// Post-decrement shows the old value: starting from 5, the label reads
				// 5,4,3,2,1,0, and on the step that shows 0 recLen becomes -1, which ends the
				// search.
				int time1 = recLen--;
				time.setText(getString(R.string.touch_time) + time1);
				if (recLen < 0) {
					time.setText("");
					flag = false;
					stopWave();
				}
				break;
			}

		}
	};

	Runnable countDownRun = new Runnable() {

		@Override
		public void run() {
			Log.i("tag", "倒计时");
			while (flag) {
				mhandler.postDelayed(this, 1000);

				int time1 = recLen--;
				time.setText(getString(R.string.touch_time) + time1);
				if (recLen < 0) {
					time.setText(getString(R.string.connet_fail));
					flag = false;
					stopWave();
				}
			}
		}
	};
	/**
	 * Sends the add command chosen by type. The yuemas branch uses the literal FFFFFFFF id and
	 * arms a 6 s timeout. The dide branch and the default branch reveal btn after 2 s. The derwen
	 * branch schedules neither.
	 */
	Runnable sendCmdRun = new Runnable() {

		@Override
		public void run() {
			Log.i("TAG", "线程1========");
			if ("yuemas".equals(type)) {
				ac.deviceControl.addLock("FFFFFFFF", type, "add");
				mhandler.postDelayed(sendCmdTiemOutRun, 6000);
			} else if ("dide".equals(type)) {
				ac.deviceControl.senpidDiDe(equipment_no, type + "-rgb", "");
				mhandler.postDelayed(visibityBtnRun, 2000);
				Log.i("TAG", "发送命令========");
			}else if ("derwen".equals(type)) {
				ac.deviceControl.addAnFang("FFFFFFFF", type, "add");
				Log.i("TAG", "发送命令========");
			} else {
				ac.deviceControl.senpidDevice(equipment_no, type);
				mhandler.postDelayed(visibityBtnRun, 2000);
			}
		}
	};
	Runnable sendCmdTiemOutRun = new Runnable() {

		@Override
		public void run() {
			// Drops any other pending copy so an earlier timeout cannot fire again.
			mhandler.removeCallbacks(sendCmdTiemOutRun);
			Log.i("tag", "sendCmdTiemOutRun=====");
			// Only the anfang path in startWave shows the loading dialog, so only it needs hiding
			// here.
			if("anfang".equals(type)){
				hideLoadingDlg();
			}
			stopWave();
		}
	};
	Runnable visibityBtnRun = new Runnable() {

		@Override
		public void run() {
			btn.setVisibility(View.VISIBLE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_activity_search_device);
		initView();
		// initView must run first because getCourseMap needs type from the intent.
		DpConfirmOneBtnDialog.makeText(_activity,
				ac.deviceControl.getCourseMap(type), getString(R.string.ok), new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						startWave();
					}
				});
		registerSocketBroadCast();
	}

	/**
	 * Replies that the resultUtil check rejects return early and leave the search running;
	 * resultUtil.getMiddle then picks success, derwen_ok or failure, and getFirst carries the
	 * device id.
	 */
	@Override
	protected void onSuccess(ResultObj mResultObj) {
		super.onSuccess(mResultObj);
		Log.i("tag", "type======" + type);
		if ("yuemas".equals(type) || "anfang".equals(type)) {
			if ("yuemas".equals(type)) {
				if (ac.resultUtil.checkYueMa(mResultObj, "testid")) {
					btn.setEnabled(true);
				} else {
					return;
				}
				if ("ok".equals(ac.resultUtil.getMiddle())) {
					Log.i("TAG", "配对成功：：" + mResultObj.getPackatStr());
					// Shadows the field with the id from the reply, because yuemas pairs without a
					// known equipment number.
					String equipment_no = ac.resultUtil.getFirst();
					Bundle bundle = new Bundle();
					bundle.putString("type", type);
					bundle.putString("otherType", otherType);
					bundle.putString("equipment_no", equipment_no);
					bundle.putBoolean("bind", bind);
					Log.i("TAG", "equipment_no=========" + equipment_no);
					Log.i("TAG", "otherType=========" + otherType);
					Log.i("TAG", "type=========" + type);
					DpUIHelper.jumpForResult(this, DpSearchEquipmentResultActivity.class, bundle, 1000);
					finish();
				} else if ("derwen_ok".equals(ac.resultUtil.getMiddle())) {
					Log.i("tag", "获取设备id======" + ac.resultUtil.getFirst());
					String equipment_no = ac.resultUtil.getFirst();
					Bundle bundle = new Bundle();
					// Forwards type as "derwen" instead of the current type, and leaves out bind,
					// so the next screen falls back to its default.
					bundle.putString("type", "derwen");
					bundle.putString("otherType", otherType);
					bundle.putString("equipment_no", equipment_no);
					Log.i("TAG", "equipment_no=========" + equipment_no);
					Log.i("TAG", "otherType=========" + otherType);
					Log.i("TAG", "type=========" + type);
					hideLoadingDlg();
					DpUIHelper.jumpForResult(this, DpSearchEquipmentResultActivity.class, bundle, 1000);
					finish();
				} else {
					hideLoadingDlg();
					Log.i("tag", "获取失败======" + ac.resultUtil.getFirst());
					stopWave();
				}
			} else if ("anfang".equals(type)) {
				Log.i("tag", "进入安防");
				if (!ac.resultUtil.checkYueMa(mResultObj, "testid")) {
					return;
				}
				if ("ok".equals(ac.resultUtil.getMiddle())) {
					Log.i("tag", "获取设备id======" + ac.resultUtil.getFirst());
					String equipment_no = ac.resultUtil.getFirst();
					Bundle bundle = new Bundle();
					bundle.putString("type", type);
					bundle.putString("otherType", otherType);
					bundle.putString("equipment_no", equipment_no);
					Log.i("TAG", "equipment_no=========" + equipment_no);
					Log.i("TAG", "otherType=========" + otherType);
					Log.i("TAG", "type=========" + type);
					hideLoadingDlg();
					DpUIHelper.jumpForResult(this, DpSearchEquipmentResultActivity.class, bundle, 1000);
					finish();
				} else {
					hideLoadingDlg();
					Log.i("tag", "获取失败======" + ac.resultUtil.getFirst());
					stopWave();
				}
			}
			
		} else {
			// checkTest is given the field equipment_no, because these types search for a device
			// whose number is already known.
			if (ac.resultUtil.checkTest(mResultObj, this.equipment_no, "testid")) {
				btn.setEnabled(true);
			} else {
				return;
			}
			if ("ok".equals(ac.resultUtil.getMiddle())) {
				System.out.println("配对成功：：" + mResultObj.getPackatStr());
				Bundle bundle = new Bundle();
				bundle.putString("type", type);
				bundle.putString("otherType", otherType);
				bundle.putString("equipment_no", equipment_no);
				Log.i("TAG", "equipment_no=========" + equipment_no);
				DpUIHelper.jumpForResult(this, DpSearchEquipmentResultActivity.class, bundle, 1000);
				finish();
			} else if ("FFFFFFFF".equals(ac.resultUtil.getFirst())) {
				DpUIHelper.t(this, "配对失败");
				stopWave();
			} else {
				Log.i("TAG", "配对失败：：" + mResultObj.getPackatStr());
				stopWave();
			}
		}
	}

	@Override
	public void onApiSuccess(DpResult res, String tag) {
		super.onApiSuccess(res, tag);
		if (res.isOK()) {
			if ("getQuipmentid".equals(tag)) {
				DpQuipmentid mDpQuipmentid = (DpQuipmentid) res;
				equipment_no = mDpQuipmentid.getUid();
				DpConfirmOneBtnDialog.makeText(_activity,
						ac.deviceControl.getCourseMap(type), getString(R.string.ok), new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Resetting the countdown lets a retried search use the full five seconds
						// again.
						recLen = 5;
						startWave();
					}
				});
			}else if ("getDeviceHelpUrl".equals(tag)) {
				DpHelpUrl mDpHelpUrl = (DpHelpUrl) res;
				DpWebViewActivity.gotoActivity(_activity, getString(R.string.use_couse), mDpHelpUrl.getUrl());
			}
		}
	}

	private void initView() {
		wave1 = (ImageView) findViewById(R.id.wave1);
		wave2 = (ImageView) findViewById(R.id.wave2);
		wave3 = (ImageView) findViewById(R.id.wave3);
		btn = (ImageView) findViewById(R.id.btn);
		cancel = (Button) findViewById(R.id.cancel);
		title = (TextView) findViewById(R.id.title);
		fail = (ImageView) findViewById(R.id.fail);
		tip = (TextView) findViewById(R.id.tip);
		time = (TextView) findViewById(R.id.time);

		type = getIntent().getStringExtra("type");
		otherType = getIntent().getStringExtra("otherType");
		equipment_no = getIntent().getStringExtra("equipment_no");
		bind = getIntent().getBooleanExtra("bind", false);
		if (bind) {
			// With bind set, only the part before the first underscore is kept, for example
			// "abc_2" becomes "abc".
			String[] split = otherType.split("_");
			otherType = split[0];
		}

		btn.setImageResource(ac.deviceControl.getIconMap(type));

		// Hidden until visibityBtnRun shows it, so the test button cannot be pressed before a
		// command has been sent.
		btn.setVisibility(View.GONE);
		btn.setOnClickListener(mOnClickListener);
	}

	private void startWave() {
		// Cleared before the animators start, otherwise their update listener would skip every
		// frame.
		isStop = false;
		// Cancels earlier rings and pending delayed starts, so repeated searches do not stack
		// animators.
		cancelWaves();
		btn.setEnabled(true);
		getWaveAnimator(wave1).start();
		// The delays of a third and two thirds of WAVE_DURATION (833 and 1666 ms with integer division),
		// which spaces the three rings evenly.
		waveHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				getWaveAnimator(wave2).start();
			}
		}, WAVE_DURATION / 3);

		waveHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				getWaveAnimator(wave3).start();
			}
		}, WAVE_DURATION / 3 * 2);

		fail.setVisibility(View.GONE);
		if ("anfang".equals(type)) {
			Log.i("TAG", "anfang========");
			cancel.setText(getString(R.string.cancel));
			title.setText(R.string.click_device_control_button);
			tip.setText(getString(R.string.search_device_tip));
			// Removes runnables left from a previous attempt before starting a new one.
			mhandler.removeCallbacks(sendCmdRun);
			mhandler.removeCallbacks(visibityBtnRun);
			ac.deviceControl.socketLogin();
			ac.deviceControl.addAnFang("FFFFFFFF", type, "add");
			showLoadingDlg2(getString(R.string.anfang_tip), flag);
			// anfang gets its timeout here because sendCmdRun is not used for this type.
			mhandler.postDelayed(sendCmdTiemOutRun, 5000);
		} else {
			cancel.setText(getString(R.string.cancel));
			title.setText(R.string.click_device_control_button);
			tip.setText(getString(R.string.search_device_tip));
			mhandler.removeCallbacks(sendCmdRun);
			mhandler.removeCallbacks(visibityBtnRun);
			ac.deviceControl.socketLogin();
			Log.i("TAG", "步骤2========");
			// Waits 3 s after socketLogin before sending; any pending timeout is cleared, since
			// sendCmdRun arms its own where needed.
			mhandler.postDelayed(sendCmdRun, 3000);
			mhandler.removeCallbacks(sendCmdTiemOutRun);
		}

	}

	/**
	 * Setting isStop freezes the rings without cancelling them. The try_again label makes
	 * onClickCancel fetch a new id instead of finishing.
	 */
	private void stopWave() {
		isStop = true;
		btn.setVisibility(View.GONE);
		fail.setVisibility(View.VISIBLE);
		cancel.setText(getString(R.string.try_again));
		title.setText(getString(R.string.search_fail));
		tip.setText(getString(R.string.search_device_error_tip));
		Log.i("tag", "stopWave()====");
	}

	/**
	 * After confirmation this disables btn until a matching reply enables it again, and replaces
	 * any pending timeout with a 10 s one.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			DpConfirmDialog.makeText(_activity, getString(R.string.warm_prompt),
					ac.deviceControl.getEffectTipMap(type), getString(R.string.ok),
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							btn.setEnabled(false);
							if ("yuema".equals(type)) {
								ac.deviceControl.addLock_one_way(equipment_no, type, "add");
							} else if ("dide".equals(type)) {
								ac.deviceControl.addDiDe(equipment_no, type + "-rgb", "255_0_0");
							} else {
								ac.deviceControl.testDevice(equipment_no, type, ac.deviceControl.getTestValueMap(type));
							}
							mhandler.removeCallbacks(sendCmdTiemOutRun);
							mhandler.postDelayed(sendCmdTiemOutRun, 10000);
						}
					});
		}
	};

	/**
	 * The visible effect comes from the update listener. At value 1 alpha is 0.75 and scale is 1;
	 * at 4 alpha is 0 and scale is 4, so each ring grows as it fades.
	 */
	private ObjectAnimator getWaveAnimator(final View view) {
		view.setVisibility(View.VISIBLE);
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "wave", new float[] { 1.0F, 4.0F });
		objectAnimator.setDuration(WAVE_DURATION);
		// INFINITE repeats the animation without end.
		objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
		objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				if (!isStop) {
					float cVal = (Float) valueAnimator.getAnimatedValue();
					ViewHelper.setAlpha(view, 1 - cVal / 4);
					ViewHelper.setScaleX(view, cVal);
					ViewHelper.setScaleY(view, cVal);
				}
			}
		});
		// Kept so cancelWaves can stop every ring it created.
		waveAnimators.add(objectAnimator);
		return objectAnimator;
	}

	public static final int WAVE_DURATION = 2500;
	boolean isStop;
	private final List<ObjectAnimator> waveAnimators = new ArrayList<ObjectAnimator>();
	private final Handler waveHandler = new Handler();

	/**
	 * Passing null removes every pending ring start on waveHandler, not just one runnable.
	 */
	private void cancelWaves() {
		waveHandler.removeCallbacksAndMessages(null);
		for (ObjectAnimator animator : waveAnimators) {
			animator.cancel();
		}
		waveAnimators.clear();
	}

	/**
	 * Decides by the button's current label: cancel (set in startWave) exits, and try_again (set
	 * in stopWave) retries.
	 */
	public void onClickCancel(View view) {
		if (getString(R.string.cancel).equals(cancel.getText())) {
			finish();
		} else {
			getDeviceId_2();
		}
	}

	private void getDeviceId_2() {
		ac.api.getQuipmentid(this);
	}

	/**
	 * Removes the pending runnables so none run against this activity after it is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mhandler.removeCallbacks(sendCmdRun);
		mhandler.removeCallbacks(sendCmdTiemOutRun);
		mhandler.removeCallbacks(visibityBtnRun);
		cancelWaves();
		mhandler = null;
	}

	/**
	 * Each second, while flag stays true, posts message 2 to mhandler, which runs the countdown
	 * step in handleMessage.
	 */
	class ThreadShow implements Runnable {

		@Override
		public void run() {
			while (flag) {
				try {
					Thread.sleep(1000);
					Message msg = new Message();
					msg.what = 2;
					mhandler.sendMessage(msg);
					System.out.println("send...");
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("thread error...");
				}
			}
		}

	}
}
