/*
 * Row holder for scene equipment whose control is a colored swatch. Five color buttons write a
 * status string to the DpEquipment and paint the control, and the control itself switches between
 * off and a default color. initView sets the selection icon, loads the device icon with Glide and
 * shows the titles. initTypeAction then restores the control from the stored status, before
 * super.initView adds the shared selection visibility and delay row. initTypeAction reads the same
 * status strings that onClick writes, so the two must stay in step, and the equipment's checked
 * flag tracks whether the control is on.
 */
package net.tordavan.app.hyw.adapter.scene_equipment_adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.app.DpAppContext;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.utils.LogUtils;

public class DpSceneDideHolder extends DpSceneBaseHolder implements View.OnClickListener {
    /**
     * Receives the row position when the selection icon is clicked; it must be set before that,
     * since onClick calls it directly.
     */
    private OnItemCheckLinster linster;
    public void setLinster(OnItemCheckLinster linster) {
        this.linster = linster;
    }
    /**
     * Separate from the base class's private equipment field; initView sets both to the same
     * object.
     */
    private DpEquipment equipment;
    /**
     * These public fields hide the base class fields of the same name; they are found by the same
     * ids, so they reach the same views.
     */
    public ImageView select;
    public ImageView type_iv;
    public TextView title;
    public TextView other_title;
    public ImageView control;
    public ImageView round_red;
    public ImageView round_green;
    public ImageView round_blue;
    public ImageView round_write;
    public ImageView round_orange;

    public boolean isCheck=false;

    public DpSceneDideHolder(View itemView) {
        super(itemView);

        select = (ImageView) itemView.findViewById(R.id.link_select);
        type_iv = (ImageView) itemView.findViewById(R.id.link_iv);
        control = (ImageView) itemView.findViewById(R.id.link_control);
        title = (TextView) itemView.findViewById(R.id.link_title);
        other_title = (TextView) itemView.findViewById(R.id.link_othertitle);
        round_blue=(ImageView)itemView.findViewById(R.id.round_blue);
        round_green=(ImageView)itemView.findViewById(R.id.round_green);
        round_orange=(ImageView)itemView.findViewById(R.id.round_orange);
        round_red=(ImageView)itemView.findViewById(R.id.round_red);
        round_write=(ImageView)itemView.findViewById(R.id.round_write);
    }

    @Override
    public void initView(DpEquipment equipment, Context context, boolean isCheck) {
        this.equipment = equipment;

        DpAppContext ac = (DpAppContext) context.getApplicationContext();
        // When isCheck is true the icon reflects the stored selection; otherwise the selection is
        // cleared on the equipment as well as on screen.
        if(isCheck){
            if(equipment.isSelect()){
                select.setBackgroundResource(R.drawable.equipment_condition_icon_pressed);
            }else{
                select.setBackgroundResource(R.drawable.equipment_condition_icon_normal);
            }
        }else{
            select.setBackgroundResource(R.drawable.equipment_condition_icon_normal);
            equipment.setSelect(false);
        }
        select.setOnClickListener(this);
        control.setOnClickListener(this);
        // A custom icon file is loaded from the server only when ico_num is "8" and an icon name
        // is set. Otherwise the local resource keyed "dide_" plus ico_num is used. Both fall back
        // to the generic device drawable.
        if (!TextUtils.isEmpty(equipment.getIco())&&"8".equals(equipment.getIco_num()) ){
            Glide.with(context)
                    .load("http://app.vendor.example/HOMEPRO/file/"+equipment.getIco())
                    .placeholder(R.drawable.dp_ic_c_smart_device)
                    .error(R.drawable.dp_ic_c_smart_device)
                    .into(type_iv);
        }else{
            Glide.with(context)
                    .load(ac.deviceControl.getResource("dide_" + equipment.getIco_num()))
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
        round_red.setOnClickListener(this);
        round_blue.setOnClickListener(this);
        round_green.setOnClickListener(this);
        round_orange.setOnClickListener(this);
        round_write.setOnClickListener(this);
        // Checked starts as true and only the "0_0" case clears it, so any other status, even one
        // no case matches, counts as on.
        equipment.setChecked(true);
        if (!TextUtils.isEmpty(equipment.getStatus_valve())) {
            // Each status string maps to one control background, and the image is cleared so the
            // color shows. A status that no case matches leaves the control's image and background
            // as they were.
            switch (equipment.getStatus_valve()) {
                case "0_255_0":
                    control.setImageDrawable(null);
                    control.setBackgroundColor(Color.parseColor("#FF0000"));
                    break;
                case "0_0_255":
                    control.setImageDrawable(null);
                    control.setBackgroundColor(Color.parseColor("#00FF00"));
                    break;
                case "255_0_0":
                    control.setImageDrawable(null);
                    control.setBackgroundColor(Color.parseColor("#0000FF"));
                    break;
                case "0_255":
                    control.setImageDrawable(null);
                    control.setBackgroundColor(Color.parseColor("#FFFF00"));
                    break;
                case "255_0":
                    control.setImageDrawable(null);
                    control.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    break;
                case "0_0":
                    // Off is shown by an image rather than a color.
                    control.setImageResource(R.drawable.link_rgb_close);
                    equipment.setChecked(false);
                    break;
            }
        } else {
            // An empty status is filled with "255_0_0" and shown in the blue swatch's color; it is
            // the same value the control writes when switched on.
            equipment.setStatus_valve("255_0_0");
            control.setImageDrawable(null);
            control.setBackgroundColor(Color.parseColor("#0000FF"));
        }

    }
    public interface OnItemCheckLinster{
        public void onItemCheck(int pos);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each swatch writes the status string that initTypeAction maps back to the same
            // color, so a rebind shows what was picked. These cases change neither the checked
            // flag nor the control's image.
            case R.id.round_red:
                equipment.setStatus_valve("0_255_0");
                control.setBackgroundColor(Color.parseColor("#FF0000"));
                break;
            case R.id.round_orange:
                equipment.setStatus_valve("0_255");
                control.setBackgroundColor(Color.parseColor("#FFFF00"));
                break;
            case R.id.round_green:
                equipment.setStatus_valve("0_0_255");
                control.setBackgroundColor(Color.parseColor("#00FF00"));
                break;
            case R.id.round_blue:
                equipment.setStatus_valve("255_0_0");
                control.setBackgroundColor(Color.parseColor("#0000FF"));
                break;
            case R.id.round_write:
                equipment.setStatus_valve("255_0");
                control.setBackgroundColor(Color.parseColor("#FFFFFF"));
                break;
            // Flips the selection on both the equipment and the icon, then reports the adapter
            // position to the listener.
            case R.id.link_select:
                if(equipment.isSelect()){
                    select.setBackgroundResource(R.drawable.equipment_condition_icon_normal);
                    equipment.setSelect(false);
                }else{
                    select.setBackgroundResource(R.drawable.equipment_condition_icon_pressed);
                    equipment.setSelect(true);
                }
                linster.onItemCheck(getPosition());
                LogUtils.i("lll", "link_select=" + equipment.isSelect());
                break;
            case R.id.link_control:
                // Turning off stores "0_0", which initTypeAction reads as off. Turning on stores
                // the default "255_0_0", the same status an empty one is given.
                if(equipment.isChecked()){//d打开就关闭
                    control.setImageResource(R.drawable.link_rgb_close);
                    equipment.setChecked(false);
                    equipment.setStatus_valve("0_0");
                }else{//关闭打开
                    control.setImageResource(R.drawable.rgb_switch_on);
                    equipment.setChecked(true);
                    equipment.setStatus_valve("255_0_0");
                }
                LogUtils.i("lll", "link_control=" + equipment.isChecked());
                break;
        }

    }


}
