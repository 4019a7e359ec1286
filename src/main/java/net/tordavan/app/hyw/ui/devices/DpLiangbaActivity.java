/*
 * Runs a remote-control screen for one "liangba" device, which arrives in the intent as a
 * DpEquipment. onCreate loads the saved wind and disinfection durations from shared preferences,
 * wires the views, asks the device for its state and shows a waiting tip. onSuccess later decodes
 * the device's reply, hides the tip and updates button selection, labels and the *_set flags. Each
 * click in onClick logs the operation, sends a liangba_contorl command chosen by those flags and
 * shows a tip until the next reply. The time dialog changes hour, min or dis_min and saves all
 * three back to preferences.
 */
package net.tordavan.app.hyw.ui.devices;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.api.command.ResultObj;
import net.tordavan.app.hyw.base.BaseFragmentActivity;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpUrls;
import net.tordavan.app.hyw.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.hyw.ui.common.DpWebViewActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.SystemChange;
import net.tordavan.app.hyw.widget.DpTimeDialog;
import net.tordavan.app.hyw.widget.DpTopbarView;

/**
 * Keeps the last decoded device state in the *_set flags, and the user-chosen durations in hour,
 * min, dis_min and time, between replies and clicks.
 */
public class DpLiangbaActivity extends BaseFragmentActivity implements
		OnClickListener {
	private String TAG = "DpLiangbaActivity";
	/**
	 * Holds the three "_"-separated fields of the last reply; onSuccess replaces the array on each
	 * matching reply.
	 */
	String[] ways = new String[3];
	DpEquipment res;
	/**
	 * For disinfection, hot wind and cold wind, true means the device last reported the function
	 * off, so the next click starts it. All are false until the first reply, so an early click
	 * sends the stop value "0".
	 */
	private boolean dis_set, hot_set, cold_set, light_set, set_time;
	/**
	 * time is the wind duration in minutes, always hour * 60 + min; dis_min is the disinfection
	 * duration in minutes, at most 30 when set through the dialog.
	 */
	private int time, hour, min, dis_min;
	private TextView status, dry_tv, light_tv, hot_tv, cold_tv;
	private ImageView down, push, up, state;
	private ImageView dry, hotwind, light, coldwind;
	private DpTopbarView topbar;
	private Button btn1, btn2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_liangba_activity);
		// Runs before init so the durations are ready before any click can use them.
		getTime();
		init();
		// Needs res, which init has just read from the intent; the reply is handled later in
		// onSuccess.
		ac.deviceControl.liangba_state(res.getEquipment_no());
		// This tip stays up until onSuccess calls hideControlTipDlg for a matching reply.
		showControlTip(getString(R.string.net_error));
	}

	private void getTime() {
		SharedPreferences pefferences = getSharedPreferences("liangbatime", MODE_PRIVATE);
		hour = pefferences.getInt("hour", 0);
		min = pefferences.getInt("min", 0);
		dis_min = pefferences.getInt("dis_min", 0);
		// Missing keys read as 0, so a first launch gives time 0. With hour 2 and min 15 it gives
		// 135.
		time = hour * 60 + min;
		Log.i(TAG, "Preferences==MIN2==" + min);
		Log.i(TAG, "Preferences==HOUR2==" + hour);
		Log.i(TAG, "Preferences==dis_min2==" + dis_min);

	}

	/**
	 * time itself is not stored, because getTime derives it again from hour and min.
	 */
	private void saveTime() {
		SharedPreferences pefferences = getSharedPreferences("liangbatime", MODE_PRIVATE);
		Editor edit = pefferences.edit();
		edit.putInt("hour", hour);
		edit.putInt("min", min);
		edit.putInt("dis_min", dis_min);
		Log.i(TAG, "SharedPreferences==MIN==" + min);
		Log.i(TAG, "SharedPreferences==HOUR==" + hour);
		Log.i(TAG, "SharedPrePreferences==dis_min==" + dis_min);
		// commit writes synchronously, so the values are on disk before the dialog closes.
		edit.commit();
	}

	private void init() {
		registerSocketBroadCast();
		// Must be read before the topbar title and any click, since every command uses
		// res.getEquipment_no().
		res = (DpEquipment) getIntent().getSerializableExtra("equipment");
		topbar = (DpTopbarView) findViewById(R.id.topbar);
		dry = (ImageView) findViewById(R.id.liangba_dry);
		hotwind = (ImageView) findViewById(R.id.liangba_hotwind);
		light = (ImageView) findViewById(R.id.liangba_light);
		coldwind = (ImageView) findViewById(R.id.liangba_coldwind);
		dry_tv = (TextView) findViewById(R.id.liangba_tv1);
		light_tv = (TextView) findViewById(R.id.liangba_tv2);
		hot_tv = (TextView) findViewById(R.id.liangba_tv3);
		cold_tv = (TextView) findViewById(R.id.liangba_tv4);
		up = (ImageView) findViewById(R.id.liangba_up);
		push = (ImageView) findViewById(R.id.liangba_push);
		down = (ImageView) findViewById(R.id.liangba_down);
		state = (ImageView) findViewById(R.id.liangba_state);
		status = (TextView) findViewById(R.id.liangba_status);
		btn1 = (Button) findViewById(R.id.liangba_time);
		btn2 = (Button) findViewById(R.id.liangba_record);
		topbar.setTitle(res.getTitle())
				.setLeftImageButton(R.drawable.dp_ic_back_green,
						DpUIHelper.finish(this))
				.setRightText(getString(R.string.edit_equipment),
						editClickListener);

		dry.setOnClickListener(this);
		light.setOnClickListener(this);
		hotwind.setOnClickListener(this);
		coldwind.setOnClickListener(this);
		up.setOnClickListener(this);
		push.setOnClickListener(this);
		down.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
	}

	private OnClickListener editClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle bd = new Bundle();
			bd.putString("type", "equipment");
			bd.putSerializable("equipment", res);
			// Request code 1000 is the one onActivityResult checks to pick up the edited
			// equipment.
			DpUIHelper.jumpForResult(_activity, DpEditEquipmentActivty.class,
					bd, 1000);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.liangba_dry:
			// Starting disinfection with no saved duration only shows a prompt to set the time
			// first. Stopping it (dis_set false) is always allowed.
			if (dis_min == 0 && dis_set == true) {
				DpUIHelper.t(this, getString(R.string.liangba_first_time));
			} else {
				if (dis_set == true) {
					ac.api.operationLog(res.getEquipment_no(),
							getString(R.string.liangba), "Disinfect", this);
					// Sends the duration in minutes as a decimal string, for example "20". The "0"
					// sent below switches disinfection off.
					ac.deviceControl.liangba_contorl(res.getEquipment_no(),
							"liangba-x", dis_min + "");
					showControlTip(getString(R.string.control_error));
				} else {
					ac.api.operationLog(res.getEquipment_no(),
							getString(R.string.liangba), "DisinfectOff", this);
					ac.deviceControl.liangba_contorl(res.getEquipment_no(),
							"liangba-x", "0");
					showControlTip(getString(R.string.control_error));
				}
			}
			break;
		case R.id.liangba_light:
			// The light flag is flipped locally before sending. onSuccess sets it from the
			// device's reply.
			light_set = !light_set;
			if (light_set == true) {
				ac.api.operationLog(res.getEquipment_no(),
						getString(R.string.liangba), "LightOn", this);
				// "FF" turns the light on and "00" turns it off.
				ac.deviceControl.liangba_contorl(res.getEquipment_no(),
						"liangba-l", "FF");
				showControlTip(getString(R.string.control_error));
			} else {
				ac.api.operationLog(res.getEquipment_no(),
						getString(R.string.liangba), "LightOff", this);
				ac.deviceControl.liangba_contorl(res.getEquipment_no(),
						"liangba-l", "00");
				showControlTip(getString(R.string.control_error));
			}
			break;
		case R.id.liangba_hotwind:
			// A zero wind duration blocks only the start. The check uses hour and min, which
			// always match time.
			if (hour == 0 && min == 0 && hot_set == true) {
				DpUIHelper.t(this, getString(R.string.liangba_first_time));
			} else {

				if (hot_set == true) {
					ac.api.operationLog(res.getEquipment_no(),
							getString(R.string.liangba), "Hotwind", this);
					ac.deviceControl.liangba_contorl(res.getEquipment_no(),
							"liangba-w", "H_" + time);
					showControlTip(getString(R.string.control_error));
				} else {
					ac.api.operationLog(res.getEquipment_no(),
							getString(R.string.liangba), "WindOff", this);
					ac.deviceControl.liangba_contorl(res.getEquipment_no(),
							"liangba-w", "0");
					showControlTip(getString(R.string.control_error));
				}
			}
			break;
		case R.id.liangba_coldwind:
			if (hour == 0 && min == 0 && cold_set == true) {
				DpUIHelper.t(this, getString(R.string.liangba_first_time));
			} else {
				if (cold_set == true) {
					ac.api.operationLog(res.getEquipment_no(),
							getString(R.string.liangba), "Coldwind", this);
					ac.deviceControl.liangba_contorl(res.getEquipment_no(),
							"liangba-w", "C_" + time);
					showControlTip(getString(R.string.control_error));
				} else {
					ac.api.operationLog(res.getEquipment_no(),
							getString(R.string.liangba), "WindOff", this);
					ac.deviceControl.liangba_contorl(res.getEquipment_no(),
							"liangba-w", "0");
					showControlTip(getString(R.string.control_error));
				}
			}
			break;
		case R.id.liangba_up:
			ac.api.operationLog(res.getEquipment_no(),
					getString(R.string.liangba), "up", this);
			ac.deviceControl.liangba_contorl(res.getEquipment_no(),
					"liangba-m", "up");
			showControlTip(getString(R.string.control_error));
			break;
		case R.id.liangba_push:
			ac.api.operationLog(res.getEquipment_no(),
					getString(R.string.liangba), "stop", this);
			ac.deviceControl.liangba_contorl(res.getEquipment_no(),
					"liangba-m", "stop");
			showControlTip(getString(R.string.control_error));
			break;
		case R.id.liangba_down:
			ac.api.operationLog(res.getEquipment_no(),
					getString(R.string.liangba), "down", this);
			ac.deviceControl.liangba_contorl(res.getEquipment_no(),
					"liangba-m", "down");
			showControlTip(getString(R.string.control_error));
			break;
		case R.id.liangba_time:
			// The dialog opens at the saved wind hour and minute, even when the user goes on to
			// set the disinfection time.
			final DpTimeDialog timedialog = new DpTimeDialog(this,
					R.style.confirm_dialog, hour, min);
			timedialog.config(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String houer = timedialog.gethour();
					// This local String hides the int field min, so the field must be reached as
					// DpLiangbaActivity.this.min. hour has no local twin, so hour means the field.
					String min = timedialog.getmin();
					Log.i("tag", "hour==" + hour);
					Log.i("tag", "MIN==" + DpLiangbaActivity.this.min);
					// Both values are parsed as decimal integers; a non-numeric string from the
					// dialog would throw NumberFormatException here.
					int hours = Integer.parseInt(houer);
					int mins = Integer.parseInt(min);
					boolean getdryfun = timedialog.getdryfun();
					// The dialog's flag chooses which duration is set: true sets the wind hour and
					// minute, false sets the disinfection minutes. In the disinfection case the
					// hour value is ignored.
					if (getdryfun == true) {
						DpLiangbaActivity.this.hour = hours;
						DpLiangbaActivity.this.min = mins;
						// The wind duration is sent in total minutes, e.g. 1 h 30 min gives 90,
						// sent as "H_90" or "C_90". getTime restores it with hour and min.
						time = hours * 60 + mins;
						DpUIHelper.t(
								DpLiangbaActivity.this,
								getString(R.string.liangba_set_time) + hour
										+ getString(R.string.liangba_hours)
										+ DpLiangbaActivity.this.min
										+ getString(R.string.liangba_mins));
					} else {
						// Disinfection time is capped at 30 minutes
						if (mins > 30) {
							// For example, 45 minutes is stored as 30, and 20 minutes is stored as
							// 20.
							dis_min = 30;
							DpUIHelper.t(
									DpLiangbaActivity.this,
									getString(R.string.liangba_set_time)
											+ dis_min
											+ getString(R.string.liangba_mins));
						} else {
							dis_min = mins;
							DpUIHelper.t(
									DpLiangbaActivity.this,
									getString(R.string.liangba_set_time)
											+ dis_min
											+ getString(R.string.liangba_mins));
						}
					}
					// Saves all three durations, even though only one group changed.
					saveTime();
					timedialog.dismiss();
				}
			});
			timedialog.show();
			break;
		case R.id.liangba_record:
			// Opens the usage log page; the URL is DpUrls.LIANGBALOG with the equipment number
			// appended.
			DpWebViewActivity.gotoActivity(_activity,
					getString(R.string.use_log), DpUrls.LIANGBALOG
							+ res.getEquipment_no());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Replaces res only on a successful edit, so a cancel keeps the current equipment.
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			res = (DpEquipment) data.getSerializableExtra("equipment");
			topbar.setTitle(res.getTitle());
		}
	}

	@Override
	protected void onSuccess(ResultObj mResultObj) {
		super.onSuccess(mResultObj);
		Log.i(TAG, "获取数据");
		// Handles only replies that check accepts for this equipment number and the "liangba"
		// type; other replies leave the screen as it is.
		if (ac.resultUtil.check(mResultObj, res.getEquipment_no(), "liangba")) {
			hideControlTipDlg();
			// The reply is expected to hold three fields: status, wind time and disinfection time.
			// Fewer fields would make the indexes below fail.
			ways = ac.resultUtil.getLast().split("_");

			String str = SystemChange.HextoBinary(ways[0]);
			// The wind time is in minutes, so a value of 90 gives windd_hour 1 and windd_min 30.
			int wind_time = SystemChange.HextoInt(ways[1]);
			int windd_hour = wind_time / 60;
			int windd_min = wind_time % 60;
			int dis_time = SystemChange.HextoInt(ways[2]);

			// Status bits: motor(2), position(2), disinfect, hot wind, cold wind, light
			String diannji = str.substring(0, 2);
			String weizhi = str.substring(2, 4);
			String xiaodu = str.substring(4, 5);
			String hot = str.substring(5, 6);
			String cold = str.substring(6, 7);
			String deng = str.substring(7, 8);
			Log.i(TAG, "命令==" + ways[0] + "==电机==" + diannji);
			Log.i(TAG, "命令==" + ways[0] + "==位置==" + weizhi);
			Log.i(TAG, "命令==" + ways[0] + "==消毒==" + xiaodu);
			Log.i(TAG, "命令==" + ways[0] + "==灯==" + deng);
			Log.i(TAG, "命令==" + ways[0] + "==热干==" + hot);
			Log.i(TAG, "命令==" + ways[0] + "==风干==" + cold);
			Log.i(TAG, "命令==" + ways[2] + "==消毒时间==" + dis_time);
			Log.i(TAG, "命令==" + ways[1] + "==风干时间==" + windd_hour + "小时"
					+ windd_min + "分");
			// Motor code 00 selects stop and hides the state image; 01 selects up and 10 selects
			// down. Any other code leaves the views unchanged. The position code below follows the
			// same pattern.
			if (diannji.equals("00")) {
				state.setVisibility(View.GONE);
				up.setSelected(false);
				down.setSelected(false);
				push.setSelected(true);
			}
			if (diannji.equals("01")) {
				state.setVisibility(View.VISIBLE);
				state.setBackgroundResource(R.drawable.liangba_up);
				up.setSelected(true);
				down.setSelected(false);
				push.setSelected(false);
			}
			if (diannji.equals("10")) {
				state.setVisibility(View.VISIBLE);
				state.setBackgroundResource(R.drawable.liangba_down);

				up.setSelected(false);
				down.setSelected(true);
				push.setSelected(false);
			}
			if (weizhi.equals("00")) {
				status.setText(getString(R.string.liangba_qita));
			}
			if (weizhi.equals("01")) {
				status.setText(getString(R.string.liangba_up));
			}
			if (weizhi.equals("10")) {
				status.setText(getString(R.string.liangba_down));
			}
			// The flags are stored inverted: bit 0 sets dis_set true, so the next click starts
			// disinfection.
			if (xiaodu.equals("0")) {
				dry.setSelected(false);
				dis_set = true;
			} else if (xiaodu.equals("1")) {
				dry.setSelected(true);
				dis_set = false;
			}
			// The light flag stores the actual state, because onClick flips it before choosing
			// which command to send.
			light_set = deng.equals("1");
			if (deng.equals("0")) {
				light.setSelected(false);
			} else if (deng.equals("1")) {
				light.setSelected(true);
			}
			if (hot.equals("0")) {
				hotwind.setSelected(false);
				hot_set = true;
			} else if (hot.equals("1")) {
				hotwind.setSelected(true);
				hot_set = false;
			}
			if (cold.equals("0")) {
				coldwind.setSelected(false);
				cold_set = true;
			} else if (cold.equals("1")) {
				coldwind.setSelected(true);
				cold_set = false;

			}
			// Remaining minutes are shown only while disinfection runs and dis_time is above 0;
			// otherwise the default label returns.
			if (xiaodu.equals("1")) {
				if (dis_time > 0) {
					dry_tv.setText(getString(R.string.liangba_lasttime)
							+ dis_time + getString(R.string.liangba_mins));
				} else {
					dry_tv.setText(getString(R.string.liangba_xiaodu));
				}
			} else {
				dry_tv.setText(getString(R.string.liangba_xiaodu));
			}
			// Hot wind is checked before cold wind, so if both bits are 1 only the hot label shows
			// the time. The other label is reset to its default.
			if (hot.equals("1")) {
				cold_tv.setText(getString(R.string.liangba_wind));
				if (windd_hour == 0 && windd_min == 0) {
					hot_tv.setText(getString(R.string.liangba_hotwind));
				} else {
					hot_tv.setText(getString(R.string.liangba_set_time)
							+ windd_hour + getString(R.string.liangba_hours)
							+ windd_min + getString(R.string.liangba_mins));
				}
			} else if (cold.equals("1")) {
				hot_tv.setText(getString(R.string.liangba_hotwind));
				if (windd_hour == 0 && windd_min == 0) {
					cold_tv.setText(getString(R.string.liangba_wind));
				} else {
					cold_tv.setText(getString(R.string.liangba_set_time)
							+ windd_hour + getString(R.string.liangba_hours)
							+ windd_min + getString(R.string.liangba_mins));
				}
			} else {
				hot_tv.setText(getString(R.string.liangba_hotwind));
				cold_tv.setText(getString(R.string.liangba_wind));
			}
		}
	}

}
