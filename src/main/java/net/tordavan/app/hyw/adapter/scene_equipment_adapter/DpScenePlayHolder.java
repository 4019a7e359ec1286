/*
 * Binds one music-player device row in a scene setup list and keeps the device's status_valve
 * string in step with its controls. initView must run before any click: it stores the equipment,
 * context and app context, sets the selection icon and device image, then calls initTypeAction.
 * initTypeAction resets the five player fields, parses status_valve into them and into the views,
 * and requests the player state. Each control change goes through setMode, setSet, setState or
 * setVoice, which rebuild status_valve as id_state_mode_set_voice. The request's answer lands in
 * onApiSuccess, which either names the current song or, after a choose_music click, opens a song
 * picker.
 */
package net.tordavan.app.hyw.adapter.scene_equipment_adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.api.ApiMusicCalback;
import net.tordavan.app.hyw.api.JsonMusicList;
import net.tordavan.app.hyw.app.DpAppContext;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpMusic;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.widget.DpArrayDialog;

public class DpScenePlayHolder extends DpSceneBaseHolder implements
		View.OnClickListener, ApiMusicCalback {
	public ImageView select;
	public ImageView type_iv;
	public TextView title;
	public TextView other_title;
	public TextView choose_music;
	public ImageView player_mode;
	public ImageView player_set;
	public ImageView player_play;
	public SeekBar seekBar;
	public TextView textView;
	private OnItemCheckLinster linster;
	private DpEquipment equipment;
	private MusicTitleLinster musicTitleLinster;
	DpAppContext ac;
	private Context context;
	/**
	 * These five fields are the parts joined into status_valve; initTypeAction resets them to
	 * these defaults on every bind.
	 */
	private String mode = "normal";// 音乐模式
	private String set = "normal";// 音乐风格
	private String voice = "7";// 音量
	private String state = "play";// 播放 暂停
	private String id = "0";// 音乐选择
	private String music_title = "音乐播放器";
	/**
	 * Positions index the mode cycle 1 to 5 and the sound-set cycle 1 to 6 used by setMode, setSet
	 * and showTip.
	 */
	private int mode_postion = 1;
	private int set_postion = 1;
	private List<DpMusic> list = new ArrayList<DpMusic>();
	/**
	 * Set by a choose_music click so the next list answer opens the picker instead of only
	 * updating the song title; onApiSuccess clears it.
	 */
	boolean choose = false;
	/**
	 * Song names in the same order as list, so a picker position is also a list index and the
	 * stored song id.
	 */
	private List<String> array_title = new ArrayList<String>();

	public DpScenePlayHolder(View itemView) {
		super(itemView);
		select = (ImageView) itemView.findViewById(R.id.link_select);
		type_iv = (ImageView) itemView.findViewById(R.id.link_iv);
		title = (TextView) itemView.findViewById(R.id.link_title);
		other_title = (TextView) itemView.findViewById(R.id.link_othertitle);
		choose_music = (TextView) itemView.findViewById(R.id.choose_music);
		choose_music.setOnClickListener(this);
		player_mode = (ImageView) itemView.findViewById(R.id.player_mode);
		player_set = (ImageView) itemView.findViewById(R.id.player_set);
		player_play = (ImageView) itemView.findViewById(R.id.player_play);

		seekBar = (SeekBar) itemView.findViewById(R.id.link_seekbar);
		textView = (TextView) itemView.findViewById(R.id.link_textview);
	}

	public void setLinster(OnItemCheckLinster linster) {
		this.linster = linster;
	}

	@Override
	public void initView(DpEquipment equipment, Context context, boolean check) {
		this.equipment = equipment;
		this.context = context;
		this.ac = (DpAppContext) context.getApplicationContext();
		// With check false the row is shown unselected and the equipment's selection flag is
		// cleared too, not just the icon.
		if (check) {
			if (equipment.isSelect()) {
				select.setBackgroundResource(R.drawable.equipment_condition_icon_pressed);
			} else {
				select.setBackgroundResource(R.drawable.equipment_condition_icon_normal);
			}
		} else {
			select.setBackgroundResource(R.drawable.equipment_condition_icon_normal);
			equipment.setSelect(false);
		}
		select.setOnClickListener(this);

		// A custom icon is loaded only when one is set and the icon number is 8; otherwise the
		// image comes from deviceControl by type and icon number, and both fall back to the
		// generic device drawable.
		if (!TextUtils.isEmpty(equipment.getIco())
				&& "8".equals(equipment.getIco_num())) {
			Glide.with(context)
					.load("http://app.vendor-host.example/HOMEPRO/file/"
							+ equipment.getIco())

					.placeholder(R.drawable.dp_ic_c_smart_device)
					.error(R.drawable.dp_ic_c_smart_device).into(type_iv);
		} else {
			Glide.with(context)
					.load(ac.deviceControl.getResource(equipment.getType() + "_"
							+ equipment.getIco_num()))
					.placeholder(R.drawable.dp_ic_c_smart_device)
					.error(R.drawable.dp_ic_c_smart_device).into(type_iv);
		}
		title.setText(equipment.getTitle());
		other_title.setText(equipment.getSubtitle());
		initTypeAction();
		super.initView(equipment, context, check);
	}

	private void initTypeAction() {

		player_mode.setOnClickListener(this);
		player_play.setOnClickListener(this);
		player_set.setOnClickListener(this);

		// Reset first so values left from an earlier bind do not carry into this one's
		// status_valve.
		mode = "normal";
		set = "normal";
		voice = "7";
		state = "play";
		id = "0";
		mode_postion = 1;
		set_postion = 1;
		// Parsed fields are [0] song id, [1] play/pause, [2] mode, [3] sound set and [4] volume. A
		// name not listed in a switch leaves the default position in place.
		if (!"".equals(equipment.getStatus_valve())
				&& equipment.getStatus_valve() != null) {
			// The string must have at least five fields and field 4 must be an integer; for
			// example 3_pause_random_jazz_14 gives id 3, the pause icon, mode position 4, set
			// position 3 and a full bar labelled 100%.
			String[] status_value = equipment.getStatus_valve().split("_");
			id = status_value[0];

			switch (status_value[1]) {
			case "play":
				state = "play";
				player_play.setImageResource(R.drawable.play);
				equipment.setChecked(true);
				break;
			case "pause":
				state = "pause";
				player_play.setImageResource(R.drawable.pause);
				equipment.setChecked(false);
				break;

			}

			switch (status_value[3]) {
			case "normal":
				set_postion = 1;
				;
				break;
			case "pop":
				set_postion = 2;
				break;
			case "jazz":
				set_postion = 3;
				break;
			case "rock":
				set_postion = 4;
				break;
			case "bass":
				set_postion = 5;
				break;
			case "classic":
				set_postion = 6;
				break;
			}

			switch (status_value[2]) {
			case "normal":
				mode_postion = 1;
				break;
			case "single":
				mode_postion = 2;
				break;
			case "cyculer":
				mode_postion = 3;
				break;
			case "random":
				mode_postion = 4;
				break;
			case "singlecycleone":
				mode_postion = 5;
				break;
			}
			voice = status_value[4];
			seekBar.setProgress(Integer.parseInt(status_value[4]));
			textView.setText(context
					.getString(R.string.link_equipment_player_tip2)
					+ (int) (Integer.parseInt(status_value[4]) / 14.f * 100)
					+ "%");

		} else {
			// With no stored status the defaults apply: the bar sits at 7, labelled (int)(7 / 14 *
			// 100) = 50%, and setState writes 0_play_normal_normal_7 to the equipment.
			player_play.setImageResource(R.drawable.play);
			seekBar.setProgress(7);
			textView.setText(context.getString(R.string.link_equipment_player_tip2) + 50 + "%");
			setState();
		}
		// Both calls end in setState, so status_valve is rewritten from the fields even when it
		// was just parsed; an unknown mode or set name keeps position 1 and is replaced by normal.
		setMode(mode_postion);
		setSet(set_postion);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Dragging only updates the label; voice and status_valve change when the touch
				// ends.
				textView.setText(context
						.getString(R.string.link_equipment_player_tip2)
						+ (int) (progress / 14.f * 100) + "%");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				voice = seekBar.getProgress() + "";
				setVoice();
			}
		});
		// With choose unset, the answer only fills in the name of the song at id.
		ac.api.player_getstate(equipment.getRemote(), this);

	}

	/**
	 * Joins the five fields in the order the parser reads them: id, state, mode, set, voice.
	 */
	private void setState() {
		equipment.setStatus_valve(id + "_" + state + "_" + mode + "_" + set
				+ "_" + voice);
	}

	/**
	 * The parameter shadows the field. Both the state field and status_valve get the new state.
	 */
	private void setState(String state) {
		this.state = state;

		equipment.setStatus_valve(id + "_" + state + "_" + mode + "_" + set
				+ "_" + voice);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.link_select:
			// Toggles the selection flag and icon, then reports the adapter position; setLinster
			// must have been called first.
			if (equipment.isSelect()) {
				select.setBackgroundResource(R.drawable.equipment_condition_icon_normal);
				equipment.setSelect(false);
			} else {
				select.setBackgroundResource(R.drawable.equipment_condition_icon_pressed);
				equipment.setSelect(true);
			}
			linster.onItemCheck(getPosition());
			LogUtils.i("lll", "link_select=" + equipment.isSelect());
			break;
		case R.id.choose_music:
			// Fetches the list again and marks the request so onApiSuccess shows the picker.
			ac.api.player_getstate(equipment.getRemote(), this);
			choose = true;
			break;
		case R.id.player_mode:
			// Cycles 1 to 5 and wraps, so 5 becomes 1; showTip gets set -1 so only the mode name
			// is shown.
			mode_postion++;
			if (mode_postion > 5) {
				mode_postion = 1;
			}
			setMode(mode_postion);

			showTip("", mode_postion, -1);
			break;
		case R.id.player_play:
			// Checked means playing: a tap while playing shows the pause drawable and stores
			// pause, matching how initTypeAction maps the parsed state.
			if (equipment.isChecked()) {
				player_play.setImageResource(R.drawable.pause);
				setState("pause");

				showTip("pause", -1, -1);
				equipment.setChecked(false);
			} else {
				player_play.setImageResource(R.drawable.play);
				setState("play");
				showTip("play", -1, -1);
				equipment.setChecked(true);
			}
			break;
		case R.id.player_set:
			// Cycles 1 to 6 and wraps, for example 6 becomes 1.
			set_postion++;
			if (set_postion > 6) {
				set_postion = 1;
			}
			showTip("", -1, set_postion);
			setSet(set_postion);
			break;
		}
	}

	/**
	 * Mode is tested before set, and a caller passes -1 for the one it is not changing; with both
	 * -1 the action string passed in is shown unchanged, as for play and pause.
	 */
	private void showTip(String action, int mode, int set) {

		if (mode == 1) {
			action = "normal";
		} else if (mode == 2) {
			action = "single";
		} else if (mode == 3) {
			action = "cyculer";
		} else if (mode == 4) {
			action = "random";
		} else if (mode == 5) {
			action = "singlecycleone";
		} else if (set == 1) {
			action = "normal";
		} else if (set == 2) {
			action = "pop";
		} else if (set == 3) {
			action = "jazz";
		} else if (set == 4) {
			action = "rock";
		} else if (set == 5) {
			action = "bass";
		} else if (set == 6) {
			action = "classic";
		}
		DpUIHelper.t(context, action);

	}

	/**
	 * voice is already updated by the seek bar, so rebuilding the status is all that is needed.
	 */
	private void setVoice() {

		setState();
	}

	/**
	 * Maps a position to its drawable and the set name the parser accepts; positions outside 1 to
	 * 6 keep the previous name but still rewrite status_valve.
	 */
	private void setSet(int position) {
		if (position == 1) {
			player_set.setImageResource(R.drawable.mode_nature);
			set = "normal";
		} else if (position == 2) {
			player_set.setImageResource(R.drawable.mode_pop);
			set = "pop";
		} else if (position == 3) {
			player_set.setImageResource(R.drawable.mode_jazz);
			set = "jazz";
		} else if (position == 4) {
			player_set.setImageResource(R.drawable.mode_rock);
			set = "rock";
		} else if (position == 5) {
			player_set.setImageResource(R.drawable.mode_bank);
			set = "bass";
		} else if (position == 6) {
			player_set.setImageResource(R.drawable.mode_classic);
			set = "classic";
		}
		setState();
	}

	/**
	 * The names here must match initTypeAction's switch on field 2 so a stored mode parses back to
	 * the same position.
	 */
	private void setMode(int position) {
		if (position == 1) {
			player_mode.setImageResource(R.drawable.mode_normal);
			mode = "normal";
		} else if (position == 2) {
			player_mode.setImageResource(R.drawable.mode_single);
			mode = "single";
		} else if (position == 3) {
			player_mode.setImageResource(R.drawable.mode_cyculer);
			mode = "cyculer";
		} else if (position == 4) {
			player_mode.setImageResource(R.drawable.mode_random);
			mode = "random";
		} else if (position == 5) {
			player_mode.setImageResource(R.drawable.mode_singlecycleone);
			mode = "singlecycleone";
		}
		setState();
	}

	@Override
	public void onApiStart() {

	}

	@Override
	public void onApiLoading(long count, long current) {

	}

	@Override
	public void onApiSuccess(String result) {
		// A token error hands off to the login handler and leaves the list as it was.
		if (!result.contains("access_token_error")) {

			Log.i("play", "music ==" + result);
			JsonMusicList jsonMusicList = new JsonMusicList(result);
			jsonMusicList.JsonMusic();
			// Cleared before the status check, so an answer without success leaves both lists
			// empty.
			list.clear();
			array_title.clear();
			if (jsonMusicList.getStatus().equals("success")) {
				list = jsonMusicList.getList();
				for (DpMusic music : list) {
					array_title.add(music.getName());
				}
				if (choose) {
					choose = false;
					// Picker positions follow list order, so the chosen index becomes the song id
					// in status_valve.
					DpArrayDialog dialog = new DpArrayDialog(context,
							array_title, R.style.bottom_dialog) {
						@Override
						public void getTitle(String title, int position) {
							id = position + "";
							setState();
							choose_music.setText(title);
						}
					};
					dialog.show();
					// Preselects the song id already stored in the first field of status_valve.
					if (equipment.getStatus_valve() != null) {
						String id = equipment.getStatus_valve().split("_")[0];
						dialog.setSelectId(id);
					}
				} else {
					// id must be numeric; the name is shown only when that index exists, for
					// example id 3 needs at least four songs.
					if (list.size() > 0) {
						if (list.size() > Integer.valueOf(id)) {
							music_title = list.get(Integer.valueOf(id))
									.getName();
							choose_music.setText(music_title);
						}
					}
				}

			}
		} else {
			ac.handleErrorCodeToLogin(context, "access_token_error");
		}
	}

	/**
	 * Failures and parse errors change nothing, so the views keep their last values.
	 */
	@Override
	public void onApiFailure(Throwable throwable, int code, String errorMessage) {

	}

	@Override
	public void onParseError() {

	}

	public void setMusicTitleLinster(MusicTitleLinster musicTitleLinster) {
		this.musicTitleLinster = musicTitleLinster;
	}

	public interface MusicTitleLinster {
		void getTitle(String title);
	}

	/**
	 * Told the adapter position after a row's selection changes.
	 */
	public interface OnItemCheckLinster {
		void onItemCheck(int position);
	}

}
