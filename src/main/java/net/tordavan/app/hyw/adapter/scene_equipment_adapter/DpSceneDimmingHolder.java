/*
 * Row holder for a dimmable device: a seek bar edits a brightness percentage that the DpEquipment
 * stores as a string in status_valve, and a ToggleButton holds its on/off flag. initView sets the
 * selection icon and the toggle from the equipment and loads the icon. initTypeAction then shows
 * the stored percentage and attaches the seek bar listener, before super.initView fills the shared
 * delay row. The seek bar label updates while it moves, but the equipment is written only when the
 * drag ends.
 */
package net.tordavan.app.hyw.adapter.scene_equipment_adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.app.DpAppContext;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.utils.LogUtils;

/**
 * 内容：调光
 */
public class DpSceneDimmingHolder extends DpSceneBaseHolder implements View.OnClickListener {
    public ImageView select;
    public ImageView type_iv;
    public TextView title;
    public TextView other_title;
    public TextView textView;
    private ToggleButton control;
    private SeekBar seekBar;
    /**
     * Kept from initView for the label string used in initTypeAction and in the seek bar listener.
     */
    private Context context;
    private OnItemCheckLinster linster;

    public void setLinster(OnItemCheckLinster linster) {
        this.linster = linster;
    }

    private DpEquipment equipment;

    public DpSceneDimmingHolder(View itemView) {
        super(itemView);
        select = (ImageView) itemView.findViewById(R.id.link_select);
        type_iv = (ImageView) itemView.findViewById(R.id.link_iv);
        control = (ToggleButton) itemView.findViewById(R.id.link_control);
        title = (TextView) itemView.findViewById(R.id.link_title);
        other_title = (TextView) itemView.findViewById(R.id.link_othertitle);
        textView = (TextView) itemView.findViewById(R.id.link_textview);
        seekBar = (SeekBar) itemView.findViewById(R.id.link_seekbar);
    }

    @Override
    public void initView(DpEquipment equipment, Context context, boolean isCheck) {
        this.equipment = equipment;

        this.context = context;
        DpAppContext ac = (DpAppContext) context.getApplicationContext();

        // As in the other row holders, an isCheck of false clears the stored selection as well as
        // the icon.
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

        // setChecked does not fire the click listener, so restoring the toggle here does not write
        // back to the equipment.
        control.setChecked(equipment.isChecked());
        select.setOnClickListener(this);
        control.setOnClickListener(this);
        if (!TextUtils.isEmpty(equipment.getIco())&&"8".equals(equipment.getIco_num())) {
            Glide.with(context)
                    .load("http://app.vendor.example/HOMEPRO/file/"+equipment.getIco())
                    .placeholder(R.drawable.dp_ic_c_smart_device)
                    .error(R.drawable.dp_ic_c_smart_device)
                    .into(type_iv);
        } else {
            // The local icon key is the equipment type, an underscore and ico_num.
            Glide.with(context)
                    .load(ac.deviceControl.getResource(equipment.getType()+"_"+equipment.getIco_num()))
                    .placeholder(R.drawable.dp_ic_c_smart_device)
                    .error(R.drawable.dp_ic_c_smart_device)
                    .into(type_iv);
        }
        title.setText(equipment.getTitle());
        other_title.setText(equipment.getSubtitle());
        initTypeAction();
        super.initView(equipment, context, isCheck);
    }

    private void initTypeAction() {
        // The stored value must parse as an int. Empty or non-numeric values become "50" on both
        // the equipment and the seek bar. Example: "abc" throws, is logged and replaced, and the
        // label reads the tip text followed by "50%".
        if (!TextUtils.isEmpty(equipment.getStatus_valve())) {
            try{
                seekBar.setProgress(Integer.parseInt(equipment.getStatus_valve()));
                textView.setText(context.getString(R.string.link_equipment_dimming_tip2) + Integer.parseInt(equipment.getStatus_valve()) + "%");
            }catch (NumberFormatException e){
                LogUtils.d(TAG + e.getMessage());
                equipment.setStatus_valve("50");
                seekBar.setProgress(50);
                textView.setText(context.getString(R.string.link_equipment_dimming_tip2) + 50 + "%");
            }
        } else {
            equipment.setStatus_valve("50");
            seekBar.setProgress(50);
            textView.setText(context.getString(R.string.link_equipment_dimming_tip2) + 50 + "%");
        }
        // Each bind sets a new listener, replacing the previous one, and it reads the equipment
        // and context fields of the row's current bind.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label follows the bar here; fromUser is ignored, so setProgress calls
                // also update it.
                textView.setText(context.getString(R.string.link_equipment_dimming_tip2) + progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The value is committed once, when the touch ends, as the bar's progress in
                // string form.
                equipment.setStatus_valve(seekBar.getProgress() + "");
            }
        });
    }

    public interface OnItemCheckLinster {
        public void onItemCheck(int pos);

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
                linster.onItemCheck(getPosition());
                LogUtils.i("lll", "link_select=" + equipment.isSelect());
                break;
            case R.id.link_control:
                // A ToggleButton flips its own state before this runs. The equipment's checked flag
                // takes the state the button now shows.
                equipment.setChecked(control.isChecked());
                LogUtils.i("lll", "link_control=" + equipment.isChecked());
                break;
        }
    }
}
