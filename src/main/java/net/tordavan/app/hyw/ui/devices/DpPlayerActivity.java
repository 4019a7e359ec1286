/*
 * Remote-control screen for one networked music player. It reads the equipment from the launching
 * intent, logs in to the device, loads its song list and state, and sends text commands such as
 * "play", "volume_30" or "mode_random" through ac.deviceControl.player_contorl. Device replies
 * arrive in onSuccess, which keeps only replies whose XID is this device and parses each one by
 * splitting it on underscores; a music-list result is handled in ApiMusicSuccess. Both paths store
 * play state, song id, volume, play mode and sound setting in the song_* strings, and UpdateState
 * redraws the icons, seek bar and list highlight from those strings. Apart from the volume seek
 * bar, the controls change no icon themselves; the icons follow the replies.
 */
package net.tordavan.app.hyw.ui.devices;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.adapter.DpPlayerAdapter;
import net.tordavan.app.hyw.api.JsonMusicList;
import net.tordavan.app.hyw.api.command.ResultObj;
import net.tordavan.app.hyw.base.BaseFragmentActivity;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpMusic;
import net.tordavan.app.hyw.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.widget.DpTopbarView;

/**
 * Serves as the click listener for every control button and for the rows of both pop-up menus, and
 * as the item listener for the song list, so every command is sent from onClick or onItemClick.
 */
public class DpPlayerActivity extends BaseFragmentActivity implements
		OnClickListener, OnItemClickListener {
	private DpTopbarView topbar;

	private ImageView volume_up, volume_down;
	private ImageView mode, setting;
	private ImageView last, play, next;
	private SeekBar seekBar;
	private ListView listView;
	/**
	 * Both values are read from the intent's equipment in initView and sent with every control
	 * command; device_no is also used for login and is matched against each reply's XID.
	 */
	private String hardware_no, device_no;
	/**
	 * One bundle is reused for every edit tap, and each tap overwrites the same three keys.
	 */
	private Bundle bundle = new Bundle();
	/**
	 * ApiMusicSuccess replaces this list and hands the same instance to the adapter, so
	 * onItemClick can index it by row position.
	 */
	private List<DpMusic> list = new ArrayList<DpMusic>();
	private DpPlayerAdapter adapter;
	/**
	 * Because it starts as "pause", a play tap made before any state has arrived sends "play".
	 */
	private String song_state = "pause";
	/**
	 * These stay empty until a reply or the list result fills them; UpdateState skips an empty
	 * volume or song id, and an empty mode or sound matches no icon.
	 */
	private String song_id = "";
	private String song_volume = "";
	private String song_mode = "";
	private String song_set = "";
	private String cmd, net_id;
	/**
	 * Set on the first "ok" login so that later login replies do not request the list again.
	 */
	private boolean getlist = false;

	/**
	 * Both windows are rebuilt every time their menu opens, and the row fields below are rebound
	 * to the new views.
	 */
	private PopupWindow pop_mode, pop_setting;
	private LinearLayout mode_normal, mode_cyculer, mode_random, mode_single,
			mode_singlecycleone;
	private LinearLayout setting_nature, setting_classic, setting_bank,
			setting_hihop, setting_rock, setting_pop, setting_jazz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dpmusic);
		// Must run before the login call, because it sets device_no from the intent.
		initView();
		registerSocketBroadCast();
		ac.deviceControl.player_login(device_no);
		// The loading dialog stays up until ApiMusicSuccess hides it.
		showLoadingDlg();
	}

	private void initView() {
		// Requires the intent to carry a serializable "equipment" extra; without it res is null
		// and the next line throws NullPointerException.
		res = (DpEquipment) getIntent().getSerializableExtra("equipment");
		hardware_no = res.getEquipment_no();
		device_no = res.getRemote();
		topbar = (DpTopbarView) findViewById(R.id.topbar);
		volume_down = (ImageView) findViewById(R.id.volume_up);
		volume_up = (ImageView) findViewById(R.id.volume_down);
		mode = (ImageView) findViewById(R.id.mode);
		setting = (ImageView) findViewById(R.id.setting);
		last = (ImageView) findViewById(R.id.last);
		play = (ImageView) findViewById(R.id.play);
		next = (ImageView) findViewById(R.id.next);
		seekBar = (SeekBar) findViewById(R.id.play_seek);
		listView = (ListView) findViewById(R.id.player_lv);
		volume_up.setOnClickListener(this);
		volume_down.setOnClickListener(this);
		mode.setOnClickListener(this);
		setting.setOnClickListener(this);
		last.setOnClickListener(this);
		next.setOnClickListener(this);
		play.setOnClickListener(this);
		listView.setOnItemClickListener(this);

		topbar.setTitle(res.getTitle())
				.setLeftImageButton(R.drawable.dp_ic_back_green,
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						})
				.setRightText(getString(R.string.edit_equipment),
						editClickListener);
		// A volume command is sent only when the drag is released, so a drag sends one command,
		// not one per step.
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// setProgress calls made from replies never reach onStopTrackingTouch, so volumes
				// shown from the device are not echoed back to it.
				song_volume = seekBar.getProgress() + "";
				ac.deviceControl.player_contorl(device_no, hardware_no,
						"volume_" + seekBar.getProgress());
				// The tip stays up until onSuccess receives any reply for this device.
				showControlTip(getString(R.string.control_error));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			}
		});
	}

	/**
	 * Assigned in initView and passed unchanged to the edit screen.
	 */
	DpEquipment res;
	private OnClickListener editClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.i("kkk", "jump");
			bundle.putString("type", "equipment");
			bundle.putString("hardware_no", hardware_no);
			bundle.putSerializable("equipment", res);
			DpUIHelper.jump(_activity, DpEditEquipmentActivty.class, bundle);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			ac.deviceControl.player_contorl(device_no, hardware_no, "next");
			showControlTip(getString(R.string.control_error));
			break;
		case R.id.volume_down:
			// SeekBar clamps progress to 0..max, so at 0 this tap sends "volume_0" again rather
			// than a negative value.
			seekBar.setProgress(seekBar.getProgress() - 1);
			ac.deviceControl.player_contorl(device_no, hardware_no, "volume_"
					+ seekBar.getProgress());
			showControlTip(getString(R.string.control_error));
			break;
		case R.id.volume_up:
			seekBar.setProgress(seekBar.getProgress() + 1);
			ac.deviceControl.player_contorl(device_no, hardware_no, "volume_"
					+ seekBar.getProgress());
			showControlTip(getString(R.string.control_error));
			break;
		case R.id.mode:
			// Opens the mode menu; its rows call back into this same onClick.
			showPopWindowSound(v);
			break;
		case R.id.last:
			ac.deviceControl.player_contorl(device_no, hardware_no, "last");
			showControlTip(getString(R.string.control_error));
			break;
		case R.id.play:
			// Only one branch can fire, since song_state is unchanged here; "stop" is drawn like
			// "pause" and starts playback the same way.
			if (song_state.equals("play")) {
				ac.deviceControl.player_contorl(device_no, hardware_no, "pause");
			}
			if (song_state.equals("pause") || song_state.equals("stop")) {
				ac.deviceControl.player_contorl(device_no, hardware_no, "play");
			}
			showControlTip(getString(R.string.control_error));
			break;
		case R.id.setting:
			showPopwindowSetting(v);
			break;
		case R.id.mode_normal:
			// Each menu row closes its window before sending its command.
			pop_mode.dismiss();
			ac.deviceControl.player_contorl(device_no, hardware_no,
					"mode_normal");
			showControlTip(getString(R.string.control_error));
			break;
		case R.id.mode_random:
			pop_mode.dismiss();
			ac.deviceControl.player_contorl(device_no, hardware_no,
					"mode_random");
			showControlTip(getString(R.string.control_error));
			break;
		case R.id.mode_singlecycleone:
			pop_mode.dismiss();
			ac.deviceControl.player_contorl(device_no, hardware_no,
					"mode_singlecycleone");
			showControlTip(getString(R.string.control_error));
			break;
		case R.id.mode_single:
			pop_mode.dismiss();
			ac.deviceControl.player_contorl(device_no, hardware_no,
					"mode_single");
			showControlTip(getString(R.string.control_error));
			break;
		case R.id.mode_cyculer:
			pop_mode.dismiss();
			// This row sends "mode_cycle"; the reply "mode_cycle" maps back to the mode_cyculer
			// icon in onSuccess.
			ac.deviceControl.player_contorl(device_no, hardware_no,
					"mode_cycle");
			showControlTip(getString(R.string.control_error));
			break;
		case R.id.setting_nature:
			pop_setting.dismiss();
			// The nature row sends "sound_normal", and the reply "sound_normal" sets the
			// mode_nature icon.
			ac.deviceControl.player_contorl(device_no, hardware_no,
					"sound_normal");
			showControlTip(getString(R.string.control_error));
			break;
		case R.id.setting_classic:
			pop_setting.dismiss();
			ac.deviceControl.player_contorl(device_no, hardware_no,
					"sound_classic");
			showControlTip(getString(R.string.control_error));
			break;
		case R.id.setting_pop:
			pop_setting.dismiss();
			ac.deviceControl.player_contorl(device_no, hardware_no,
					"sound_popular");
			showControlTip(getString(R.string.control_error));
			break;
		case R.id.setting_rock:
			pop_setting.dismiss();
			ac.deviceControl.player_contorl(device_no, hardware_no,
					"sound_rock");
			showControlTip(getString(R.string.control_error));
			break;
		case R.id.setting_bank:
			pop_setting.dismiss();
			// The bank row sends "sound_bass", and the reply "sound_bass" sets the mode_bank icon.
			ac.deviceControl.player_contorl(device_no, hardware_no,
					"sound_bass");
			showControlTip(getString(R.string.control_error));
			break;
		case R.id.setting_hihop:
			pop_setting.dismiss();
			ac.deviceControl.player_contorl(device_no, hardware_no,
					"sound_hiphop");
			showControlTip(getString(R.string.control_error));
			break;
		case R.id.setting_jazz:
			pop_setting.dismiss();
			ac.deviceControl.player_contorl(device_no, hardware_no,
					"sound_jazz");
			showControlTip(getString(R.string.control_error));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSuccess(ResultObj mResultObj) {
		super.onSuccess(mResultObj);
		Log.i("aaa", "result==" + mResultObj.getPackatStr());
		// Replies for other devices are ignored. Any reply for this device, including a login
		// reply, hides the pending control tip.
		if (mResultObj.getXID().equals(device_no)) {
			hideControlTipDlg();
			if (ac.resultUtil.check(mResultObj, "player")) {
				String last = ac.resultUtil.getLast();
				Log.i("aaa",
						"ac.resultUtil.getLast() ==" + ac.resultUtil.getLast());
				// The number of parts selects the branch: "pause" gives 1 part, "volume_30" gives
				// 2, and "state_play_12_30_cycle_jazz" gives 6. Any other count is ignored.
				String[] split = last.split("_");
				if (split.length == 1) {
					// Only play and pause change song_state. The icon shows what the next tap will
					// do, so the pause icon appears while playing.
					if (last.equals("play")) {
						song_state = last;
						DpUIHelper.t(this, getString(R.string.player_play));
						play.setImageResource(R.drawable.mode_pause);
					}
					if (last.equals("pause")) {
						DpUIHelper.t(this, getString(R.string.player_pause));
						song_state = last;
						play.setImageResource(R.drawable.mode_play);
					}
					// Last, next, first and final only show a toast; the current song arrives in a
					// separate "song_" reply.
					if (last.equals("last")) {
						DpUIHelper.t(this, getString(R.string.player_last));
					}
					if (last.equals("next")) {
						DpUIHelper.t(this, getString(R.string.player_next));
					}
					if (last.equals("first")) {
						DpUIHelper.t(this, getString(R.string.player_first));
					}
					if (last.equals("final")) {
						DpUIHelper.t(this, getString(R.string.player_final));
					}
				}
				if (split.length == 2) {
					// contains is a substring test. "mode_singlecycleone" still splits into 2
					// parts because its value has no underscore.
					if (last.contains("mode")) {
						if (split[1].equals("normal")) {
							DpUIHelper.t(this, getString(R.string.player_mode_normal));
							mode.setImageResource(R.drawable.mode_normal);
						}
						if (split[1].equals("cycle")) {
							DpUIHelper.t(this, getString(R.string.player_mode_cycle));
							mode.setImageResource(R.drawable.mode_cyculer);
						}
						if (split[1].equals("random")) {
							DpUIHelper.t(this, getString(R.string.player_mode_random));
							mode.setImageResource(R.drawable.mode_random);
						}
						if (split[1].equals("single")) {
							DpUIHelper.t(this, getString(R.string.player_mode_signle));
							mode.setImageResource(R.drawable.mode_single);
						}
						if (split[1].equals("singlecycleone")) {
							DpUIHelper.t(this, getString(R.string.player_mode_signle_cycle_one));
							mode.setImageResource(R.drawable.mode_singlecycleone);
						}
					}
					if (last.contains("sound")) {
						if (split[1].equals("normal")) {
							DpUIHelper.t(this, getString(R.string.player_mode_nature));
							setting.setImageResource(R.drawable.mode_nature);
						}
						if (split[1].equals("classic")) {
							DpUIHelper.t(this, getString(R.string.player_mode_classic));
							setting.setImageResource(R.drawable.mode_classic);
						}
						if (split[1].equals("hiphop")) {
							DpUIHelper.t(this, getString(R.string.player_mode_hiphop));
							setting.setImageResource(R.drawable.mode_hihop);
						}
						if (split[1].equals("jazz")) {
							DpUIHelper.t(this, getString(R.string.player_mode_jazz));
							setting.setImageResource(R.drawable.mode_jazz);
						}
						if (split[1].equals("popular")) {
							DpUIHelper.t(this, getString(R.string.player_mode_pop));
							setting.setImageResource(R.drawable.mode_pop);
						}
						if (split[1].equals("rock")) {
							DpUIHelper.t(this, getString(R.string.player_mode_rock));
							setting.setImageResource(R.drawable.mode_rock);
						}
						if (split[1].equals("bass")) {
							DpUIHelper.t(this, getString(R.string.player_mode_bass));
							setting.setImageResource(R.drawable.mode_bank);
						}
					}
					if (last.contains("volume")) {
						// "volume_30" stores "30" and moves the bar to 30.
						song_volume = split[1];
						seekBar.setProgress(Integer.valueOf(song_volume));
					}
					// A song reply means the device switched to that song, so the state is set to
					// play and the list highlight moves to the song id.
					if (last.contains("song")) {
						song_state = "play";
						play.setImageResource(R.drawable.mode_pause);
						song_id = split[1];
						Log.i("kkk", "result_song_id==" + song_id);
						if (adapter != null) {
							adapter.setSeletion(song_id);
							adapter.notifyDataSetChanged();
						}
					}
				}
				// "state_play_12_30_cycle_jazz" gives state "play", song "12", volume "30", mode
				// "cycle" and sound "jazz", and then redraws everything at once.
				if (split.length == 6 && split[0].equals("state")) {
					song_state = split[1];
					song_id = split[2];
					song_volume = split[3];
					song_mode = split[4];
					song_set = split[5];
					UpdateState();
				}
			}

			// Checked separately from the player branch above, so the same reply is tested against
			// both.
			if (ac.resultUtil.checkOneResult(mResultObj, "login")) {
				hideControlTipDlg();
				String login = ac.resultUtil.getFirst();
				Log.i("aaa",
						"ac.resultUtil.getFirst() ==" + ac.resultUtil.getFirst());
				// Only the first "ok" requests the state and list; this activity is passed as the
				// callback.
				if (login.equals("ok") && !getlist) {
					getlist = true;
					DpUIHelper.t(this, getString(R.string.get_music_success));
					ac.api.player_getstate(device_no, this);
					showControlTip(getString(R.string.control_error));

				}
				// A failed login only shows a toast, so the loading dialog from onCreate stays up.
				if (login.equals("false")) {
					DpUIHelper.t(this, getString(R.string.login_error));
				}
			}

		}
	}

	public void showPopWindowSound(View v) {

		View view = LayoutInflater.from(this).inflate(R.layout.play_mode_pop,
				null);

		// The window is a fixed 300 by 500 pixels and is shown below the tapped mode icon.
		pop_mode = new PopupWindow(view, 300, 500);
		mode_normal = (LinearLayout) view.findViewById(R.id.mode_normal);
		mode_cyculer = (LinearLayout) view.findViewById(R.id.mode_cyculer);
		mode_random = (LinearLayout) view.findViewById(R.id.mode_random);
		mode_single = (LinearLayout) view.findViewById(R.id.mode_single);
		mode_singlecycleone = (LinearLayout) view
				.findViewById(R.id.mode_singlecycleone);
		mode_normal.setOnClickListener(this);
		mode_single.setOnClickListener(this);
		mode_cyculer.setOnClickListener(this);
		mode_random.setOnClickListener(this);
		mode_singlecycleone.setOnClickListener(this);
		// A background plus focusable and outside-touchable lets a tap outside the window, or the
		// back key, dismiss it.
		pop_mode.setBackgroundDrawable(new BitmapDrawable());
		pop_mode.setFocusable(true);
		pop_mode.setOutsideTouchable(true);
		pop_mode.showAsDropDown(v);
	}

	public void showPopwindowSetting(View view) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.play_setting_pop, null);
		pop_setting = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		setting_nature = (LinearLayout) contentView
				.findViewById(R.id.setting_nature);
		setting_classic = (LinearLayout) contentView
				.findViewById(R.id.setting_classic);
		setting_bank = (LinearLayout) contentView.findViewById(R.id.setting_bank);
		setting_hihop = (LinearLayout) contentView
				.findViewById(R.id.setting_hihop);
		setting_rock = (LinearLayout) contentView.findViewById(R.id.setting_rock);
		setting_pop = (LinearLayout) contentView.findViewById(R.id.setting_pop);
		setting_jazz = (LinearLayout) contentView.findViewById(R.id.setting_jazz);
		setting_nature.setOnClickListener(this);
		setting_classic.setOnClickListener(this);
		setting_bank.setOnClickListener(this);
		setting_hihop.setOnClickListener(this);
		setting_rock.setOnClickListener(this);
		setting_pop.setOnClickListener(this);
		setting_jazz.setOnClickListener(this);

		// 显示位置
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		pop_setting.setBackgroundDrawable(new BitmapDrawable());
		pop_setting.setFocusable(true);
		pop_setting.setOutsideTouchable(true);
		// The window was built with WRAP_CONTENT, so getHeight returns -2 and y becomes
		// location[1] + 4. For example, an anchor at screen y 900 places the window at 904.
		pop_setting.showAtLocation(view, Gravity.TOP, location[0],
				location[1] - pop_setting.getHeight() * 2);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.i("kkk", "点击" + position);
		ac.deviceControl.player_contorl(device_no, hardware_no,
				"song_" + list.get(position).getSong_id());
		showControlTip(getString(R.string.control_error));
	}

	@Override
	public void ApiMusicSuccess(String result) {
		super.ApiMusicSuccess(result);
		Log.i("play", "music ==" + result);

		JsonMusicList jsonMusicList = new JsonMusicList(result);
		// Parses the result before its status is read.
		jsonMusicList.JsonMusic();
		// The loading dialog is hidden on both success and failure; on failure the fields and the
		// list stay as they were.
		hideLoadingDlg();
		if (jsonMusicList.getStatus().equals("success")) {
			DpUIHelper.t(this, getString(R.string.get_success));
			list = jsonMusicList.getList();
			song_id = jsonMusicList.getSong_id();
			song_state = jsonMusicList.getState();
			song_volume = jsonMusicList.getVolume();
			song_mode = jsonMusicList.getMode();
			song_set = jsonMusicList.getSound();
			// A new adapter is built on each successful result; it gets the device control and
			// both ids as well as the list.
			adapter = new DpPlayerAdapter(this, list, ac.deviceControl,
									device_no, hardware_no);
			listView.setAdapter(adapter);
			UpdateState();
			// After drawing the loaded state, asks the device for its current state too.
			ac.deviceControl.player_state(device_no, hardware_no);
		} else {

			DpUIHelper.t(this, getString(R.string.get_error));
		}
	}

	/**
	 * Each group of checks is independent; an unrecognised mode or sound value leaves that icon as
	 * it was.
	 */
	private void UpdateState() {
		if (song_state.equals("play")) {
			play.setImageResource(R.drawable.mode_pause);
		}
		if (song_state.equals("pause") || song_state.equals("stop")) {
			play.setImageResource(R.drawable.mode_play);
		}
		if (song_mode.equals("normal")) {
			mode.setImageResource(R.drawable.mode_normal);
		}
		if (song_mode.equals("cycle")) {
			mode.setImageResource(R.drawable.mode_cyculer);
		}
		if (song_mode.equals("random")) {
			mode.setImageResource(R.drawable.mode_random);
		}
		if (song_mode.equals("single")) {
			mode.setImageResource(R.drawable.mode_single);
		}
		if (song_mode.equals("singlecycleone")) {
			mode.setImageResource(R.drawable.mode_singlecycleone);
		}
		if (song_set.equals("normal")) {
			setting.setImageResource(R.drawable.mode_nature);
		}
		if (song_set.equals("classic")) {
			setting.setImageResource(R.drawable.mode_classic);
		}
		if (song_set.equals("hiphop")) {
			setting.setImageResource(R.drawable.mode_hihop);
		}
		if (song_set.equals("jazz")) {
			setting.setImageResource(R.drawable.mode_jazz);
		}
		if (song_set.equals("popular")) {
			setting.setImageResource(R.drawable.mode_pop);
		}
		if (song_set.equals("rock")) {
			setting.setImageResource(R.drawable.mode_rock);
		}
		if (song_set.equals("bass")) {
			setting.setImageResource(R.drawable.mode_bank);
		}
		// Skipped while the volume is still empty, for example before any state has been received.
		if (!TextUtils.isEmpty(song_volume)) {
			seekBar.setProgress(Integer.valueOf(song_volume));
		}
		// Skipped while the adapter is null, that is before the music list has loaded.
		if (!TextUtils.isEmpty(song_id) && adapter != null) {
			adapter.setSeletion(song_id);
			adapter.notifyDataSetChanged();
		}

	}
}
