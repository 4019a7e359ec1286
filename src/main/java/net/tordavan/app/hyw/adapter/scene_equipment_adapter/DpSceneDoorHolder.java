/*
 * Row holder for a device with an on/off toggle and password unlocking. The ToggleButton stores
 * "FF" or "00" in status_valve, and a separate button asks for a password and stores an unlock
 * status built from it. initView restores the toggle from the equipment's checked flag, loads the
 * icon with Glide and sets the titles, then super.initView applies the shared selection visibility
 * and delay row. The password dialog uses the context and equipment set in initView, so it depends
 * on a prior bind.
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
import net.tordavan.app.hyw.utils.DpKey;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.widget.DpConfirmDialog;

public class DpSceneDoorHolder extends DpSceneBaseHolder implements View.OnClickListener {
    Context context;
    public ImageView select;
    public ImageView type_iv;
    public TextView title;
    public TextView other_title;
    public TextView choose_control;

    public boolean selected = false;
    private ToggleButton control;

    private OnItemCheckLinster linster;
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setLinster(OnItemCheckLinster linster) {
        this.linster = linster;
    }

    private DpEquipment equipment;

    public DpSceneDoorHolder(View itemView) {
        super(itemView);
        select = (ImageView) itemView.findViewById(R.id.link_select);
        type_iv = (ImageView) itemView.findViewById(R.id.link_iv);
        control = (ToggleButton) itemView.findViewById(R.id.link_control);
        title = (TextView) itemView.findViewById(R.id.link_title);
        other_title = (TextView) itemView.findViewById(R.id.link_othertitle);
        choose_control = (TextView) itemView.findViewById(R.id.choose_control);
        // This listener is set once in the constructor, while the others are set on every bind. It
        // relies on the context and equipment fields that initView sets.
        choose_control.setOnClickListener(this);
    }

    @Override
    public void initView(DpEquipment equipment, Context context, boolean isCheck) {
        this.equipment = equipment;
        this.context = context;
        DpAppContext ac = (DpAppContext) context.getApplicationContext();
        // On each bind the toggle's state comes from equipment.isChecked().
        if (equipment.isChecked()) {
            control.setChecked(true);
        } else {
            control.setChecked(false);
        }

        select.setOnClickListener(this);
        control.setOnClickListener(this);
        // Same icon choice as the other holders: the remote file when ico_num is "8" and an icon
        // name is set, otherwise the local resource keyed by type and ico_num.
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
        super.initView(equipment, context, isCheck);
    }
    /**密码开锁*/
    private String pwd;
    private void chooseControl() {

        // The dialog's OK handler writes to whichever equipment is bound when it is pressed.
        final DpConfirmDialog dialog = new DpConfirmDialog(context, R.style.confirm_dialog);
        dialog.toggleInput(true);
        dialog.config2(context.getString(R.string.yuemas_inputpwd), context.getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entered password is kept in pwd and passed to DpKey, and the status becomes
                // "unlock_" followed by what getMi_key returns. The toggle and this dialog share
                // status_valve, so whichever acts last decides what is stored.
                pwd = dialog.getInput();
                equipment.setStatus_valve("unlock_" + new DpKey(pwd).getMi_key());
                dialog.dismiss();

            }
        });
        dialog.show();

    }

    boolean choose = false;

    private void initTypeAction() {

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
                // Reports the row position to the listener from setLinster, which must be set
                // before the first selection click.
                linster.onItemCheck(getPosition());
                LogUtils.i("lll", "link_select=" + equipment.isSelect());
                break;
            case R.id.link_control:
                // A ToggleButton flips its own state before this runs. The code then sets the
                // button, the checked flag and the "FF"/"00" status from the state it reads here.
                if (control.isChecked()) {
                    control.setChecked(true);
                    equipment.setChecked(true);
                    equipment.setStatus_valve("FF");
                } else {
                    control.setChecked(false);
                    equipment.setChecked(false);
                    equipment.setStatus_valve("00");
                }
                LogUtils.i("lll", "link_control=" + equipment.isChecked());
                break;
            case R.id.choose_control:
                choose = true;
                chooseControl();
                break;
        }
    }

    public interface OnItemCheckLinster {
        void onItemCheck(int pos);

    }

}
