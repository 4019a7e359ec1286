/*
 * Binds one DpEquipment that describes a music player to a list row, keeping the player's settings
 * packed into the equipment's remote text as five underscore-joined parts. initView parses that
 * text into the holder's fields and position counters and redraws the play, mode, sound-set and
 * volume controls. After that, every control change rebuilds the text through setState. The holder
 * is also the ApiMusicCalback for player_getstate requests. The response fills the track list and
 * either opens a pick dialog after a choose_music click or reports the title of the track whose
 * index is in id.
 */
package net.tordavan.app.hyw.adapter.link_equipment_adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.widget.DpArrayDialog;

public class DpPlayHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        ApiMusicCalback {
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
    /**
     * Set in initView and used later by onClick and onApiSuccess, so initView must run before
     * either of them.
     */
    DpAppContext ac;
    private DpEquipment equipment;
    private OnItemCheckLinster linster;
    private Context context;
    private MusicTitleLinster musicTitleLinster;
    /**
     * The five parts setState joins into remote. Their defaults give "0_play_normal_normal_7"
     * until a binding overwrites them.
     */
    private String mode = "normal", set = "normal", voice = "7", state = "play", id = "0";

    private String music_title = "音乐播放器";
    /**
     * One-based index into setMode's five play modes. It is kept across rebinds of this holder, so
     * an unknown mode name in remote keeps the previous value.
     */
    private int mode_postion = 1;
    /**
     * One-based index into setSet's six sound sets, kept across rebinds in the same way as
     * mode_postion.
     */
    private int set_postion = 1;
    private List<DpMusic> list = new ArrayList<>();
    /**
     * Set by a choose_music click and read in onApiSuccess to choose between opening the pick
     * dialog and only reporting a title.
     */
    boolean choose = false;
    /**
     * Track names in the same order as list, so a dialog position is also an index into list.
     */
    private List<String> array_title = new ArrayList<>();


    /**
     * Only choose_music gets its listener here. The other controls are wired in initView and
     * initTypeAction.
     */
    public DpPlayHolder(View itemView) {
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

    public void setMusicTitleLinster(MusicTitleLinster musicTitleLinster) {
        this.musicTitleLinster = musicTitleLinster;
    }

    public void setLinster(OnItemCheckLinster linster) {
        this.linster = linster;
    }

    /**
     * Unlike the other link rows, isCheck here never changes the checked flag, because that flag
     * drives the play toggle. isCheck affects only the select marker.
     */
    public void initView(DpEquipment equipment, Context context, boolean isCheck) {
        this.equipment = equipment;
        this.context = context;
        ac = (DpAppContext) context.getApplicationContext();
        if (isCheck) {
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
        // ico_num "8" with a non-empty ico loads from the server path. Otherwise the deviceControl
        // resource keyed as type, underscore, ico_num is used.
        if (!TextUtils.isEmpty(equipment.getIco()) && "8".equals(equipment.getIco_num())) {
            Glide.with(context)
                    .load("http://app.vendor.example/HOMEPRO/file/" + equipment.getIco())
                    .placeholder(R.drawable.dp_ic_c_smart_device)
                    .error(R.drawable.dp_ic_c_smart_device)
                    .into(type_iv);
        } else {
            Glide.with(context)
                    .load(ac.deviceControl.getResource(equipment.getType() + "_" + equipment.getIco_num()))
                    .placeholder(R.drawable.dp_ic_c_smart_device)
                    .error(R.drawable.dp_ic_c_smart_device)
                    .into(type_iv);
        }
        title.setText(equipment.getTitle());
        other_title.setText(equipment.getSubtitle());
        initTypeAction();
    }

    private void initTypeAction() {

        player_mode.setOnClickListener(this);
        player_play.setOnClickListener(this);
        player_set.setOnClickListener(this);
        // For example, "2_pause_random_jazz_7" gives id "2", state "pause", mode_postion 4,
        // set_postion 3 and voice "7", shown as 50%. The text must have at least five parts and a
        // numeric fifth part, because the indexes and parseInt below depend on both.
        if (!TextUtils.isEmpty(equipment.getRemote())) {
            // remote is stored as id_state_mode_set_voice
            String[] arry = equipment.getRemote().split("_");
            // id and state are stored as given even when the state matches neither case below.
            id = arry[0];
            state = arry[1];

            // Any state other than "play" or "pause" leaves the button image from the previous
            // binding.
            switch (arry[1]) {
                case "play":
                    player_play.setImageResource(R.drawable.play);

                    break;
                case "pause":
                    player_play.setImageResource(R.drawable.pause);
                    break;
                default:
                    break;
            }
            // An unknown sound-set name leaves set_postion unchanged, so setSet below writes the
            // previous set's name back into remote.
            switch (arry[3]) {
                case "normal":
                    set_postion = 1;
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
                case "bank":
                    set_postion = 5;
                    break;
                case "classic":
                    set_postion = 6;
                    break;
                default:
                    break;
            }
            switch (arry[2]) {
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
                default:
                    break;
            }
            voice = arry[4];
            seekBar.setProgress(Integer.parseInt(arry[4]));
            // volume ranges 0..14, shown as a percentage
            textView.setText(context.getString(R.string
                    .link_equipment_player_tip2) + (int) (Integer.parseInt(arry[4]) / 14f * 100) +
                    "%");
        } else {
            // setState here still uses the mode and set fields, which may hold an earlier
            // binding's values. setMode and setSet below then rewrite remote as
            // "0_play_normal_normal_7".
            id = "0";
            state = "play";
            voice = "7";
            mode_postion = 1;
            set_postion = 1;
            player_play.setImageResource(R.drawable.play);
            seekBar.setProgress(7);
            textView.setText(context.getString(R.string.link_equipment_player_tip2) + 50 + "%");
            setState();
        }

        // Both calls end in setState, so after binding the remote text is always rebuilt from the
        // fields, even when nothing changed.
        setMode(mode_postion);
        setSet(set_postion);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, progress 10 shows (int)(10 / 14 * 100) = 71%.
                textView.setText(context.getString(R.string
                        .link_equipment_player_tip2) + (int) (progress / 14f * 100) +
                        "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Volume is stored only when the finger lifts, as the raw 0..14 step and not the
                // percentage.
                voice = seekBar.getProgress() + "";
                setVoice();
            }
        });
        // Only selected rows ask for the player state at bind time. Since choose is normally false
        // then, the response only updates the title.
        if (equipment.isSelect()) {
            ac.api.player_getstate(equipment.getOther(), this);
        }
    }

    /**
     * Joins the fields in the order id, state, mode, set, voice. Every control change ends here,
     * so remote always reflects the last change.
     */
    private void setState() {
        equipment.setRemote(id + "_" + state + "_" + mode + "_" + set + "_" + voice);
    }

    /**
     * Used by the play toggle. Because state is assigned just before each call, it produces the
     * same text as setState().
     */
    private void setState(String currentState) {
        equipment.setRemote(id + "_" + currentState + "_" + mode + "_" + set + "_" + voice);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.link_select:
                if (equipment.isSelect()) {
                    select.setBackgroundResource(R.drawable.equipment_condition_icon_normal);
                    equipment.setSelect(false);
                } else {
                    select.setBackgroundResource(R.drawable.equipment_condition_icon_pressed);
                    equipment.setSelect(true);
                }
                // Reports the adapter position after the select flag has already been flipped.
                linster.onItemCheck(getPosition());
                LogUtils.i("lll", "link_select=" + equipment.isSelect());
                break;
            case R.id.choose_music:
                // The state request returns in onApiSuccess, where choose decides whether a pick
                // dialog opens.
                ac.api.player_getstate(equipment.getOther(), this);
                choose = true;
                break;
            case R.id.player_mode:
                // Cycles through 1..5, so a click at 5 moves to 1.
                mode_postion++;
                if (mode_postion > 5) {
                    mode_postion = 1;
                }
                setMode(mode_postion);
                break;

            case R.id.player_play:
                // The direction follows the checked flag, not the state text. A checked row
                // switches to pause and clears the flag, and an unchecked row switches to play and
                // sets it.
                if (equipment.isChecked()) {
                    player_play.setImageResource(R.drawable.pause);
                    state = "pause";
                    setState("pause");
                    equipment.setChecked(false);
                } else {
                    player_play.setImageResource(R.drawable.play);
                    state = "play";
                    setState("play");
                    equipment.setChecked(true);
                }
                break;
            case R.id.player_set:
                // Cycles through 1..6, so a click at 6 returns to 1.
                set_postion++;
                if (set_postion > 6) {
                    set_postion = 1;
                }
                setSet(set_postion);
                break;
            default:
                break;
        }
    }

    /**
     * The voice field is already updated by the seek bar, so only the text needs rebuilding.
     */
    private void setVoice() {
        setState();
    }

    /**
     * A position outside 1..6 leaves the set name and image unchanged but still rewrites remote.
     */
    private void setSet(int postion) {
        if (postion == 1) {
            player_set.setImageResource(R.drawable.mode_nature);
            set = "normal";
        } else if (postion == 2) {
            player_set.setImageResource(R.drawable.mode_pop);
            set = "pop";
        } else if (postion == 3) {
            player_set.setImageResource(R.drawable.mode_jazz);
            set = "jazz";
        } else if (postion == 4) {
            player_set.setImageResource(R.drawable.mode_rock);
            set = "rock";
        } else if (postion == 5) {
            player_set.setImageResource(R.drawable.mode_bank);
            set = "bank";
        } else if (postion == 6) {
            player_set.setImageResource(R.drawable.mode_classic);
            set = "classic";
        }
        setState();
    }

    /**
     * A position outside 1..5 leaves the mode name and image unchanged but still rewrites remote.
     */
    private void setMode(int postion) {

        if (postion == 1) {
            player_mode.setImageResource(R.drawable.mode_normal);
            mode = "normal";
        } else if (postion == 2) {
            player_mode.setImageResource(R.drawable.mode_single);
            mode = "single";
        } else if (postion == 3) {
            player_mode.setImageResource(R.drawable.mode_cyculer);
            mode = "cyculer";
        } else if (postion == 4) {
            player_mode.setImageResource(R.drawable.mode_random);
            mode = "random";
        } else if (postion == 5) {
            player_mode.setImageResource(R.drawable.mode_singlecycleone);
            mode = "singlecycleone";
        }
        setState();
    }

    public interface OnItemCheckLinster {
        void onItemCheck(int pos);
    }

    /**
     * Receives a track title, either picked in the dialog or looked up from id. It is called
     * without a null check, so it must be set before a response arrives.
     */
    public interface MusicTitleLinster {
        void getTitle(String title);
    }

    @Override
    public void onApiStart() {

    }

    @Override
    public void onApiLoading(long count, long current) {

    }

    @Override
    public void onApiSuccess(String response) {
        // A response containing the token error anywhere is not parsed. It sends the user through
        // handleErrorCodeToLogin instead.
        if (!response.contains("access_token_error")) {
            Log.i("play", "music ==" + response);
            JsonMusicList jsonMusicList = new JsonMusicList(response);
            jsonMusicList.JsonMusic();
            // Both lists are cleared before the status check, so a non-success response leaves
            // them empty.
            list.clear();
            array_title.clear();
            if (jsonMusicList.getStatus().equals("success")) {
                // The parsed list replaces the old one, and the titles are rebuilt in the same
                // order so positions match.
                list = jsonMusicList.getList();
                for (DpMusic dpMusicList : list) {
                    array_title.add(dpMusicList.getName());
                }
                // Reset before the dialog opens, so only the response to this click shows a
                // dialog.
                if (choose) {
                    choose = false;
                    DpArrayDialog dialog = new DpArrayDialog(context, array_title,
                            R.style.bottom_dialog) {
                        @Override
                        public void getTitle(String title, int position) {
                            musicTitleLinster.getTitle(title);
                            // The zero-based dialog position becomes the track id that setState
                            // writes into remote.
                            id = position + "";
                            setState();
                        }
                    };
                    dialog.show();
                } else {
                    // For example, id "2" with three tracks reports the third track's name. id "3"
                    // with three tracks reports nothing. id must be numeric for valueOf to
                    // succeed.
                    if (Integer.valueOf(id) < list.size()) {
                        music_title = list.get(Integer.valueOf(id)).getName();
                        musicTitleLinster.getTitle(music_title);
                    }
                }
            }
        } else {
            ac.handleErrorCodeToLogin(context, "access_token_error");
        }

    }

    /**
     * Failures are ignored, as are the start, progress and parse-error callbacks. The row keeps
     * its current fields and lists.
     */
    @Override
    public void onApiFailure(Throwable throwable, int statusCode, String reason) {

    }

    @Override
    public void onParseError() {

    }
}
