/*
 * Builds one scene-editing list row for a switch-style device, with a selection marker, an icon, a
 * title and subtitle, and an on/off toggle. initView binds a DpEquipment bean: it draws the
 * selection state, makes the holder the click listener for the marker and the toggle, and loads
 * the icon through Glide. It then syncs the toggle from status_valve and finally calls the base
 * initView. onClick then changes either the selection, reporting the row position to the listener,
 * or the on/off state. The bean is shared, mutable state: the holder writes select, checked and
 * status_valve straight into it.
 */
package net.tordavan.app.hyw.adapter.scene_equipment_adapter;

import android.content.Context;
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

public class DpSceneSwitchHolder extends DpSceneBaseHolder implements View.OnClickListener {
    public ImageView select;
    public ImageView type_iv;
    private ToggleButton control;
    public TextView title;
    public TextView other_title;
    /**
     * Replaced on every bind; because holders are recycled, onClick always acts on the bean bound
     * most recently.
     */
    private DpEquipment equipment;
    /**
     * The select branch of onClick calls this unconditionally, so it has to be set before the
     * marker can be clicked.
     */
    private OnItemCheckLinster linster;

    public void setLinster(OnItemCheckLinster linster) {
        this.linster = linster;
    }

    public DpSceneSwitchHolder(View itemView) {
        super(itemView);
        this.select = (ImageView) itemView.findViewById(R.id.link_select);
        this.type_iv = (ImageView) itemView.findViewById(R.id.link_iv);
        this.control = (ToggleButton) itemView.findViewById(R.id.link_control);
        this.title = (TextView) itemView.findViewById(R.id.link_title);
        this.other_title = (TextView) itemView.findViewById(R.id.link_othertitle);
    }

    @Override
    public void initView(DpEquipment equipment, Context content, boolean isCheck) {
        this.equipment = equipment;
        DpAppContext ac = (DpAppContext) content.getApplicationContext();
        // When isCheck is false the selection is cleared in the bean too, not just drawn as off,
        // so view and bean agree.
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

        // Both views share this holder as listener; onClick tells them apart by view id.
        this.select.setOnClickListener(this);
        this.control.setOnClickListener(this);
        // Custom icons (ico_num "8") are loaded from the server, others from local resources
        if (!TextUtils.isEmpty(equipment.getIco()) && "8".equals(equipment.getIco_num())) {
            Glide.with(content).load("http://app.example/HOMEPRO/file/" + equipment.getIco()).placeholder(R.drawable.dp_ic_c_smart_device).error(R.drawable.dp_ic_c_smart_device)

                    .into(type_iv);
        } else {
            // The lookup key is type + "_" + ico_num, so type "switch" with ico_num "2" asks
            // deviceControl.getResource for "switch_2"; if loading fails, the generic smart-device
            // drawable is shown.
            Glide.with(content).load(ac.deviceControl.getResource(equipment.getType() + "_" + equipment.getIco_num())).placeholder(R.drawable.dp_ic_c_smart_device).error(R.drawable.dp_ic_c_smart_device)

                    .into(type_iv);
        }
        this.title.setText(equipment.getTitle());
        this.other_title.setText(equipment.getSubtitle());
        // Runs before super.initView, so a missing status_valve has already been defaulted to "00"
        // when the base class binds.
        initTypeAction();
        super.initView(equipment, content,isCheck);
    }


    /**
     * Status_valve "FF" means the toggle is on, and any other non-empty value means off. A null or
     * empty value is stored as "00", the same value the click handler writes for off. In that case
     * the toggle is shown as off.
     */
    private void initTypeAction() {
        if (!TextUtils.isEmpty(equipment.getStatus_valve())) {
            // the click handler flips on isChecked, so it starts from the loaded value
            equipment.setChecked(equipment.getStatus_valve().equals("FF"));
            if (equipment.getStatus_valve().equals("FF")) {
                control.setChecked(true);
            } else {
                control.setChecked(false);
            }
        } else {
            equipment.setStatus_valve("00");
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
                // Called after the bean is updated, so the listener sees the new isSelect value.
                linster.onItemCheck(getPosition());
                LogUtils.i("lll","link_select="+equipment.isSelect());
                break;
            case R.id.link_control:

                // The bean's isChecked decides the new state, not the button's own state, and the
                // button is set to match. For example, a bean that was checked becomes unchecked,
                // with the button off and status_valve "00".
                if (equipment.isChecked()) {
                    control.setChecked(false);

                    equipment.setChecked(false);
                    equipment.setStatus_valve("00");
                } else {
                    control.setChecked(true);

                    equipment.setStatus_valve("FF");
                    equipment.setChecked(true);
                }
                LogUtils.i("lll","link_control="+equipment.isChecked());

                break;
        }
    }

    /**
     * Receives the adapter position of the row whose selection marker was clicked.
     */
    public interface OnItemCheckLinster {
        public void onItemCheck(int postion);
    }
}
