/*
 * Shows one infrared-remote device as a row in the scene or linkage equipment list and lets the
 * user pick which stored key the scene will send. initView binds the selection icon, device image,
 * titles and current key label. Clicking choose_control relabels the device's status entries by
 * remote kind and opens a bottom dialog listing them; picking an entry with a real code writes its
 * status_valve back onto the equipment. A music-list API callback shares the same title and music
 * lists and, when the choose flag is set, shows a track dialog that rewrites the equipment's
 * remote string.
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
import net.tordavan.app.hyw.bean.DpEquipmentStatus;
import net.tordavan.app.hyw.bean.DpMusic;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.widget.DpArrayDialog;

public class DpSceneIRHolder extends DpSceneBaseHolder implements View.OnClickListener, ApiMusicCalback {

    private DpEquipment equipment;
    public ImageView select;
    public ImageView type_iv;
    public TextView title;
    public TextView other_title;
    public TextView choose_control;


    public SeekBar seekBar;
    public ImageView player_mode;
    public ImageView player_set;
    public ImageView player_play;
    public TextView textView;

    /**
     * Application context, cast from the passed context in initView; used for the device icon
     * lookup and for the token-error handling in onApiSuccess.
     */
    DpAppContext ac;
    private MusicTitleLinster musicTitleLinster;
    private OnItemCheckLinster linster;
    /**
     * mode, set, voice, state and id are the parts joined by setState into the remote string, so
     * with the defaults it reads "0_play_normal_normal_7".
     */
    private String mode = "normal";
    private String set = "normal";
    private String voice = "7";
    private String state = "play";
    private String id = "0";
    private String music_title = "音乐播放器";

    /**
     * Neither position field is read or written by any method in this class.
     */
    private int mode_postion = 1;
    private int set_postion = 1;
    /**
     * Filled by onApiSuccess; chooseControl clears it, so a pending music list is lost once the
     * key dialog opens.
     */
    private List<DpMusic> list = new ArrayList<DpMusic>();
    /**
     * Set when choose_control is clicked and cleared by onApiSuccess, which shows the track dialog
     * only while it is true.
     */
    boolean choose = false;
    private Context context;

    /**
     * Labels for whichever dialog is open, rebuilt from the status list by chooseControl or from
     * the track names by onApiSuccess.
     */
    private List<String> array_title = new ArrayList<String>();   //存放题目的arraylist

    private String TAG = "DpSceneIRHolder:";

    public DpSceneIRHolder(View convertView) {
        super(convertView);
        select = convertView.findViewById(R.id.link_select);
        type_iv = convertView.findViewById(R.id.link_iv);
        title = convertView.findViewById(R.id.link_title);
        other_title = convertView.findViewById(R.id.link_othertitle);
        choose_control = convertView.findViewById(R.id.choose_control);
        choose_control.setOnClickListener(this);

    }

    public void setMusicTitleLinster(MusicTitleLinster linster) {
        this.musicTitleLinster = linster;
    }

    public void setLinster(OnItemCheckLinster linster) {
        this.linster = linster;
    }

    @Override
    public void initView(DpEquipment equipment, Context mContext, boolean isConditionLinkage) {
        this.equipment = equipment;
        this.context = mContext;
        ac = (DpAppContext) mContext.getApplicationContext();
        // Only in condition-linkage mode does the icon reflect the stored selection; otherwise the
        // selection is cleared so the row starts unchecked.
        if (isConditionLinkage) {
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
        // A custom icon is loaded from the server only when one is set and its ico_num is "8";
        // otherwise the icon comes from the resource keyed by remote plus "_1", e.g.
        // "tv_remote_1".
        if (!TextUtils.isEmpty(equipment.getIco()) && "8".equals(equipment.getIco_num())) {
            Glide.with(mContext)
                    .load("http://app.example/HOMEPRO/file/" + equipment.getIco())
                    .placeholder(R.drawable.dp_ic_c_smart_device).error(R.drawable.dp_ic_c_smart_device)
                    .into(type_iv);
        } else {
            Glide.with(mContext)
                    .load(ac.deviceControl.getResource(equipment.getRemote() + "_1"))
                    .placeholder(R.drawable.dp_ic_c_smart_device).error(R.drawable.dp_ic_c_smart_device)
                    .into(type_iv);
        }
        title.setText(equipment.getTitle());
        other_title.setText(equipment.getSubtitle());
        // Runs before super.initView, so the key label is already set when the base holder binds.
        initTypeAction();
        super.initView(equipment, mContext, isConditionLinkage);
    }


    private void initTypeAction() {
        // Shows nothing when no key has been chosen, or when the stored status_valve matches no
        // status entry.
        if (!TextUtils.isEmpty(equipment.getStatus_valve())) {

            if(getListPosition() != -1){

                // At least 20 statuses are needed before relabelling, because every relabel method
                // writes index 19.
                if (equipment.getStatuses().size() > 19) {
                    char state_addr = '1';
                    // Groups remotes into a code: '1' for air, cleaner and music remotes, '3' for
                    // projectors, '4' for amplifiers, boxes, players and TVs, '0' for anything
                    // else, which keeps its names.
                    switch (equipment.getRemote()) {
                        case "fresh_air_remote":
                        case "cleaner_remote":
                        case "back_music_remote":
                            state_addr = '1';
                            break;

                        case "projector_remote":
                            state_addr = '3';
                            break;

                        case "power_amp_remote":
                        case "box_remote":
                        case "dvd_remote":
                        case "bluray_remote":
                        case "tv_remote":
                            state_addr = '4';
                            break;
                        default:
                            state_addr = '0';
                            break;
                    }
                    switch (state_addr) {
                        case '1':
                            set_FRESH_AIR_REMOTE_Status_name();
                            break;
                        case '4':
                            set_POWER_AMP_REMOTE_Status_name();
                            break;
                        case '3':
                            set_POWER_P_REMOTE_Status_name();
                            break;
                        default:
                            break;
                    }
                }

                // The label is taken after the relabelling, so a matched entry at index 7 to 26
                // shows the localized name, not the stored one.
                choose_control.setText(equipment.getStatuses().get(getListPosition()).getStatus_name());
            }
        }
    }

    /**
     * Returns the index of the first status whose status_valve equals the equipment's, or -1; with
     * two equal valves the earlier index wins.
     */
    private int getListPosition(){
        for(int i=0; i < equipment.getStatuses().size(); i++){
            if(equipment.getStatuses().get(i).getStatus_valve().equals(equipment.getStatus_valve())){
                return i;
            }
        }

        return -1;
    }

    /**
     * Overwrites the equipment's remote field with the player state; after a track at dialog
     * position 3 is picked it becomes "3_play_normal_normal_7".
     */
    private void setState() {
        equipment.setRemote(id + "_" + state + "_" + mode + "_" + set + "_" + voice);
    }

    /**
     * Same as setState() except that the passed state replaces the state field in the string.
     */
    private void setState(String state) {
        equipment.setRemote(id + "_" + state + "_" + mode + "_" + set + "_" + voice);
    }

    public interface OnItemCheckLinster {
        public void onItemCheck(int position);

    }

    public interface MusicTitleLinster {
        public void getTitle(String title);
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
                // Tells the listener the adapter position so it can update the selection; a
                // listener must be set before the row is clicked.
                linster.onItemCheck(getPosition());
                LogUtils.i("lll", "link_select=" + equipment.isSelect());
                break;
            case R.id.choose_control:
                choose = true;
                chooseControl();
                break;
        }
    }

    /**
     * Renames only index 19, so the list must hold at least 20 entries.
     */
    private void set_FRESH_AIR_REMOTE_Status_name(){
        equipment.getStatuses().get(19).setStatus_name((context.getString(R.string.scene_ir_status_name_7)));
    }

    /**
     * Indexes 7 to 19 are always renamed; 20 to 26 only when the list has at least 27 entries,
     * since the size check returns at 26 or fewer.
     */
    private void set_POWER_AMP_REMOTE_Status_name(){
        equipment.getStatuses().get(7).setStatus_name((context.getString(R.string.scene_ir_status_name_7)));
        equipment.getStatuses().get(8).setStatus_name((context.getString(R.string.scene_ir_status_name_8)));
        equipment.getStatuses().get(9).setStatus_name((context.getString(R.string.scene_ir_status_name_9)));
        equipment.getStatuses().get(10).setStatus_name((context.getString(R.string.scene_ir_status_name_10)));
        equipment.getStatuses().get(11).setStatus_name((context.getString(R.string.scene_ir_status_name_11)));
        equipment.getStatuses().get(12).setStatus_name((context.getString(R.string.scene_ir_status_name_12)));
        equipment.getStatuses().get(13).setStatus_name((context.getString(R.string.scene_ir_status_name_13)));
        equipment.getStatuses().get(14).setStatus_name((context.getString(R.string.scene_ir_status_name_14)));
        equipment.getStatuses().get(15).setStatus_name((context.getString(R.string.scene_ir_status_name_15)));
        equipment.getStatuses().get(16).setStatus_name((context.getString(R.string.scene_ir_status_name_16)));
        equipment.getStatuses().get(17).setStatus_name((context.getString(R.string.scene_ir_status_name_17)));
        equipment.getStatuses().get(18).setStatus_name((context.getString(R.string.scene_ir_status_name_18)));
        equipment.getStatuses().get(19).setStatus_name((context.getString(R.string.scene_ir_status_name_19)));
        if (equipment.getStatuses().size() <= 26) return;
        equipment.getStatuses().get(20).setStatus_name((context.getString(R.string.scene_ir_status_name_20)));
        equipment.getStatuses().get(21).setStatus_name((context.getString(R.string.scene_ir_status_name_21)));
        equipment.getStatuses().get(22).setStatus_name((context.getString(R.string.scene_ir_status_name_22)));
        equipment.getStatuses().get(23).setStatus_name((context.getString(R.string.scene_ir_status_name_23)));
        equipment.getStatuses().get(24).setStatus_name((context.getString(R.string.scene_ir_status_name_24)));
        equipment.getStatuses().get(25).setStatus_name((context.getString(R.string.scene_ir_status_name_25)));
        equipment.getStatuses().get(26).setStatus_name((context.getString(R.string.scene_ir_status_name_26)));
    }


    /**
     * Applies the amplifier names first and then overrides indexes 8 and 9, so a projector shows
     * names 27 and 28 there.
     */
    private void set_POWER_P_REMOTE_Status_name(){
        set_POWER_AMP_REMOTE_Status_name();
        equipment.getStatuses().get(8).setStatus_name((context.getString(R.string.scene_ir_status_name_27)));
        equipment.getStatuses().get(9).setStatus_name((context.getString(R.string.scene_ir_status_name_28)));
    }

    /**
     * Relabels statuses by remote kind, then lists every status name in a dialog whose pick
     * updates status_valve and the label.
     */
    private void chooseControl(){
        list.clear();
        array_title.clear();
        // With 19 or fewer statuses the remote has no learned keys to show, so only a long toast
        // appears.
        if (equipment.getStatuses().size() > 19) {
            switch (equipment.getRemote()) {
                case "fresh_air_remote":
                case "cleaner_remote":
                case "back_music_remote":
                    set_FRESH_AIR_REMOTE_Status_name();
                    break;

                case "projector_remote":
                    set_POWER_P_REMOTE_Status_name();
                    break;

                case "power_amp_remote":
                case "box_remote":
                case "dvd_remote":
                case "bluray_remote":
                case "tv_remote":
                    set_POWER_AMP_REMOTE_Status_name();
                    break;
                default:
                    break;
            }

            for (DpEquipmentStatus ds : equipment.getStatuses()){
                array_title.add(ds.getStatus_name());
            }
            DpArrayDialog dialog = new DpArrayDialog(context, array_title, R.style.bottom_dialog) {
                @Override
                public void getTitle(String status_name, int position) {
                    // A valve of "-1" marks a key with no code; the dialog stays open and a toast
                    // is shown, so that entry cannot be chosen.
                    if(equipment.getStatuses().get(position).getStatus_valve().equals("-1")){
                        setIs_dismiss(false);
                        DpUIHelper.t(context, context.getString(R.string.choose_control_button_no_code));
                    } else{
                        setIs_dismiss(true);
                        equipment.setStatus_valve(equipment.getStatuses().get(position).getStatus_valve());
                        choose_control.setText(status_name);
                    }
                    LogUtils.d("status_name:" + status_name + " newstatus_name:" + equipment.getStatuses().get(position).getStatus_name() + " position:" + position + " newposition:" + equipment.getStatuses().get(position).getPosition() + " status_valve:" + equipment.getStatuses().get(position).getStatus_valve());

                }
            };
            dialog.show();

            // The current pick is highlighted after show(), and only when the stored valve matches
            // an entry; the position is passed as a string.
            if(!TextUtils.isEmpty(equipment.getStatus_valve()) && getListPosition() != -1){
                dialog.setSelectId("" + getListPosition());
            }
        }else {
            DpUIHelper.t_long(context, context.getString(R.string.choose_control_no_code));
        }
    }


    @Override
    public void onApiStart() {

    }

    @Override
    public void onApiLoading(long count, long loading) {

    }

    @Override
    public void onApiSuccess(String response) {
        // A response carrying the token-error marker sends the user to login instead of being
        // parsed.
        if (!response.contains("access_token_error")) {
            Log.i("play", "music ==" + response);
            JsonMusicList jsonMusicList = new JsonMusicList(response);
            jsonMusicList.JsonMusic();
            list.clear();
            array_title.clear();
            // On any status but "success" both lists stay cleared and no title is reported.
            if ((jsonMusicList.getStatus()).equals("success")) {
                list = jsonMusicList.getList();
                for (DpMusic dm : list) {
                    array_title.add(dm.getName());
                }

                // The flag is consumed here, so only the first successful response after a click
                // opens the track dialog.
                if (choose) {
                    choose = false;
                    DpArrayDialog dialog = new DpArrayDialog(context, array_title, R.style.bottom_dialog) {
                        @Override
                        public void getTitle(String title, int position) {
                            musicTitleLinster.getTitle(title);
                            // The dialog position becomes the track id, so the remote string
                            // stores the list index of the picked track.
                            id = position + "";
                            setState();
                        }
                    };
                    dialog.show();
                } else {
                    // Without a pending click, id indexes into the fetched list to report the
                    // current title; with the default "0" that is the first track.
                    if (list.size() > 0) {
                        music_title = list.get(Integer.valueOf(id)).getName();
                        musicTitleLinster.getTitle(music_title);
                    }
                }
            }
        } else {
            ac.handleErrorCodeToLogin(context, "access_token_error");
        }
    }

    @Override
    public void onApiFailure(Throwable t, int errorNo, String strMsg) {

    }

    @Override
    public void onParseError() {

    }


}
