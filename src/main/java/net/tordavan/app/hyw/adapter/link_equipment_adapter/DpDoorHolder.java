/*
 * Binds one door-lock row of the link-equipment list and writes the chosen state back into its
 * DpEquipment. initView sets the select icon, drives the toggle from the bean's select flag and
 * loads the icon through Glide. When the row is selected in check mode and the holder's public
 * selected flag is set, initView also opens a dialog whose entered password is stored in the
 * bean's remote. A tap on the select icon flips the select flag and reports the position to the
 * listener from setLinster. A tap on the toggle stores an on or off value in remote.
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
import net.tordavan.app.hyw.widget.DpConfirmDialog;

public class DpDoorHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    public TextView title;
    public ImageView select;
    public TextView other_title;
    public ImageView type_iv;

    private ToggleButton control;
    private DpEquipment equipment;
    private OnItemCheckLinster linster;
    public interface OnItemCheckLinster{
        public void onItemCheck(int position) ;
    }
    public DpDoorHolder(View itemView) {
        super(itemView);
        select = (ImageView) itemView.findViewById(R.id.link_select);
        type_iv = (ImageView) itemView.findViewById(R.id.link_iv);
        control = (ToggleButton) itemView.findViewById(R.id.link_control);
        title = (TextView) itemView.findViewById(R.id.link_title);
        other_title = (TextView) itemView.findViewById(R.id.link_othertitle);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * This gate for the password dialog in initView starts false and changes only through
     * setSelected or direct field access.
     */
    public boolean selected = false;
    /**
     * Last password entered in the dialog; it is a copy of the value written into the bean.
     */
    private String pwd;
    public void setLinster(OnItemCheckLinster linster){
        this.linster = linster;
    }
    /**
     * equipment and context are final so that the dialog's click handler writes into the bean the
     * dialog was opened for, even if the holder is rebound in the meantime.
     */
    public void initView(final DpEquipment equipment, final Context context, boolean isCheck ){
        this.equipment = equipment;
        DpAppContext ac = (DpAppContext) context.getApplicationContext();
        if(isCheck){
            if(equipment.isSelect()){
                select.setBackgroundResource(R.drawable.equipment_condition_icon_pressed);
                if(isSelected()){
                    // This runs on every bind, so the dialog appears again each time the row is
                    // rebound while both flags stay true.
                    final DpConfirmDialog dialog = new DpConfirmDialog(context,R.style.confirm_dialog);
                    dialog.toggleInput(true);
                    dialog.config2(context.getString(R.string.yuemas_inputpwd), context.getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pwd = dialog.getInput();
                            equipment.setRemote(pwd);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }else{
                select.setBackgroundResource(R.drawable.equipment_condition_icon_normal);
                equipment.setSelect(false);
            }
        }else{
            select.setBackgroundResource(R.drawable.equipment_condition_icon_normal);
            equipment.setSelect(false);
        }
        // Here the toggle mirrors the select flag rather than the checked flag, so a row that is
        // not selected starts with the toggle off.
        if(equipment.isSelect()){
            control.setChecked(true);
        }else{
            control.setChecked(false);
        }
        select.setOnClickListener(this);
        control.setOnClickListener(this);
        // The icon comes from a remote file when ico is set and ico_num is "8"; otherwise it is a
        // bundled resource keyed by type_icoNum. The generic device drawable serves as placeholder
        // and error image.
        if (!TextUtils.isEmpty(equipment.getIco()) && "8".equals(equipment.getIco_num())) {
            Glide.with(context).load("http://app.vendor.example/HOMEPRO/file/"+equipment.getIco())
                    .placeholder(R.drawable.dp_ic_c_smart_device)
                    .error(R.drawable.dp_ic_c_smart_device)
                    .into(type_iv);
        } else {
            Glide.with(context).load(Integer.valueOf(ac.deviceControl.getResource(equipment.getType() + "_" + equipment.getIco_num())))
                    .placeholder(R.drawable.dp_ic_c_smart_device)
                    .error(R.drawable.dp_ic_c_smart_device)
                    .into(type_iv);
        }
        title.setText(equipment.getTitle());
        other_title.setText(equipment.getSubtitle());
        initTypeAction();
    }

    private void initTypeAction(){

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.link_select:
                if(equipment.isSelect()){
                    select.setBackgroundResource(R.drawable.equipment_condition_icon_normal);
                    equipment.setSelect(false);
                }else{
                    select.setBackgroundResource(R.drawable.equipment_condition_icon_pressed);
                    equipment.setSelect(true);
                }
                // The listener is called without a null check, so setLinster must come before the
                // first select tap.
                linster.onItemCheck(getPosition());
                LogUtils.i("lll","link_select="+equipment.isSelect());
                break;
            case R.id.link_control:
                // The toggle has already flipped itself. On stores "FF" and off stores "00".
                // Either one overwrites a password saved earlier by the dialog.
                if(!control.isChecked()){
                    control.setChecked(false);
                    equipment.setChecked(false);
                    equipment.setRemote("00");
                }else{
                    control.setChecked(true);
                    equipment.setChecked(true);
                    equipment.setRemote("FF");
                }
                LogUtils.i("lll","link_control="+equipment.isChecked());
                break;
        }
    }
}
