/*
 * Binds one on/off switch row of the linked-equipment list and edits its DpEquipment in place.
 * initView draws the selection mark, icon and titles the same way as the colour-light row, then
 * calls initTypeAction. That method syncs both the model's checked flag and the ToggleButton from
 * remote, where "FF" means on and "00" means off. onClick flips the model and the widget together,
 * and it reports selection taps to the listener given to setLinster.
 */
package net.tordavan.app.hyw.adapter.link_equipment_adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.app.DpAppContext;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.utils.LogUtils;

public class DpSwitchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ImageView  select, type_iv;
    public TextView  title, other_title;
    /**
     * A ToggleButton flips its own state on a tap before onClick runs. onClick then sets it
     * explicitly from the model, so the widget and the checked flag stay in step.
     */
    private ToggleButton control;
    private OnItemCheckLinster linster;
    private DpEquipment equipment;

    /**
     * Receives each selection tap with the adapter position; onClick calls it directly, so it must
     * be set before the first tap on the select mark.
     */
    public void setLinster(OnItemCheckLinster linster) {
        this.linster = linster;
    }

    public DpSwitchHolder(View itemView) {
        super(itemView);
        select = (ImageView) itemView.findViewById(R.id.link_select);
        type_iv = (ImageView) itemView.findViewById(R.id.link_iv);
        control = (ToggleButton) itemView.findViewById(R.id.link_control);
        title = (TextView) itemView.findViewById(R.id.link_title);
        other_title = (TextView) itemView.findViewById(R.id.link_othertitle);
    }

    /**
     * As in the colour-light row, a false isCheck clears the model's select flag, so only the row
     * the adapter chooses keeps it after a bind.
     */
    public void initView(DpEquipment equipment, Context context, boolean isCheck) {
        this.equipment = equipment;

        DpAppContext ac = (DpAppContext) context.getApplicationContext();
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
        control.setOnClickListener(this);

        // A custom icon file is fetched by name only when getIco is non-empty and Ico_num is "8".
        // Otherwise the resource is looked up by type + "_" + Ico_num. The generic device icon
        // covers loading and failure.
        if (!TextUtils.isEmpty(equipment.getIco())&&"8".equals(equipment.getIco_num())){
            Glide.with(context).load("http://app.vendor.example/HOMEPRO/file/"+equipment.getIco())
                    .placeholder(R.drawable.dp_ic_c_smart_device).error(R.drawable.dp_ic_c_smart_device).into(type_iv);
        }else{
            Glide.with(context).load(ac.deviceControl.getResource(equipment.getType() + "_" + equipment.getIco_num()))
                    .placeholder(R.drawable.dp_ic_c_smart_device).error(R.drawable.dp_ic_c_smart_device).into(type_iv);
        }

        title.setText(equipment.getTitle());
        other_title.setText(equipment.getSubtitle());
        initTypeAction();
    }

    /**
     * Any remote other than "FF" shows the toggle off. An empty remote is stored as "00" and the
     * toggle is shown off.
     */
    private void initTypeAction() {
        if (!TextUtils.isEmpty(equipment.getRemote())) {
            // the click handler flips on isChecked, so it starts from the chosen value
            equipment.setChecked(equipment.getRemote().equals("FF"));
            if (equipment.getRemote().equals("FF")) {
                control.setChecked(true);
            } else {
                control.setChecked(false);
            }
        } else {
            equipment.setRemote("00");
            equipment.setChecked(false);
            control.setChecked(false);
        }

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
                // The select flag is already flipped here, so the listener sees the new state.
                linster.onItemCheck(getPosition());
                LogUtils.i("lll","link_select="+equipment.isSelect());
                break;

            // The branch reads the model's checked flag rather than the widget, whose state has
            // already changed by the time this runs. For example, a row bound from "FF" has
            // checked true, so one tap stores "00", sets checked false and shows the toggle off.
            case R.id.link_control:
                if (equipment.isChecked()) {
                    //  OFF
                    control.setChecked(false);
                    equipment.setChecked(false);
                    equipment.setRemote("00");
                } else {
                    control.setChecked(true);
                    equipment.setRemote("FF");
                    equipment.setChecked(true);
                }

                LogUtils.i("lll","link_control="+equipment.isChecked());

                break;
        }
    }


    public interface OnItemCheckLinster {
        void onItemCheck(int postion);
    }
}
