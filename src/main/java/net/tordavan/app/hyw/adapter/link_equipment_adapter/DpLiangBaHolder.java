/*
 * Binds one row for a device with three exclusive modes (dry, hot wind and cold wind) plus select
 * and on/off images, and writes the choices back into its DpEquipment. initView stores the bean,
 * derives the checked flag from the select flag, draws the control image and loads the device icon
 * through Glide. It then calls initTypeAction, which highlights the mode named in the bean's
 * remote and wires the mode buttons. In onClick, a mode tap highlights that mode and stores its
 * name in remote. The select icon flips the select flag and reports the position to the listener
 * from setLinster, and the control image flips the checked flag.
 */
package net.tordavan.app.hyw.adapter.link_equipment_adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.app.DpAppContext;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.utils.LogUtils;

public class DpLiangBaHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    public TextView title;
    public ImageView select;
    public TextView other_title;
    public ImageView type_iv;

    /**
     * A plain image whose check or uncheck picture is set by hand from the bean's checked flag.
     */
    public ImageView control;
    /**
     * Of the three mode buttons, the active one shows its plain drawable and the other two show
     * their "3" variants.
     */
    public ImageView dry;
    public ImageView hotwind;
    public ImageView coldwind;
    private DpEquipment equipment;
    private OnItemCheckLinster linster;
    public interface OnItemCheckLinster{
        public void onItemCheck(int position) ;
    }
    public DpLiangBaHolder(View itemView) {
        super(itemView);
        select = (ImageView) itemView.findViewById(R.id.link_select);
        type_iv = (ImageView) itemView.findViewById(R.id.link_iv);
        control = (ImageView) itemView.findViewById(R.id.link_control);
        title = (TextView) itemView.findViewById(R.id.link_title);
        other_title = (TextView) itemView.findViewById(R.id.link_othertitle);
        dry = (ImageView) itemView.findViewById(R.id.liangba_dry);
        hotwind = (ImageView) itemView.findViewById(R.id.liangba_hotwind);
        coldwind = (ImageView) itemView.findViewById(R.id.liangba_coldwind);
    }
    public void setLinster(OnItemCheckLinster linster){
        this.linster = linster;
    }
    /**
     * In check mode the checked flag copies the select flag, and outside it both flags are
     * cleared. After binding, checked is therefore true only when select is true.
     */
    public void initView(DpEquipment equipment, Context context, boolean isCheck){
        this.equipment = equipment;
        DpAppContext ac = (DpAppContext) context.getApplicationContext();
        if(isCheck){
            if(equipment.isSelect()){
                select.setBackgroundResource(R.drawable.equipment_condition_icon_pressed);
                equipment.setChecked(true);
            }else{
                select.setBackgroundResource(R.drawable.equipment_condition_icon_normal);
                equipment.setChecked(false);
            }
        }else{
            select.setBackgroundResource(R.drawable.equipment_condition_icon_normal);
            equipment.setSelect(false);
            equipment.setChecked(false);
        }

        if(equipment.isChecked()){
            control.setImageResource(R.drawable.link_equipment_check);
        }else{
            control.setImageResource(R.drawable.link_equipment_uncheck);
        }
        select.setOnClickListener(this);
        control.setOnClickListener(this);
        // The icon comes from a remote file when ico is set and ico_num is "8"; otherwise it is a
        // bundled resource keyed by type_icoNum. The generic device drawable covers loading and
        // failures.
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


    /**
     * Maps the stored mode name onto the three icons and installs the mode click handlers.
     */
    private void initTypeAction(){

        // A non-empty remote that matches none of the three names leaves all three icons
        // untouched, so a recycled holder keeps whatever the previous row showed, and remote keeps
        // its value.
        if(!TextUtils.isEmpty(equipment.getRemote())) {
            if ("dry".equals(equipment.getRemote())){
                dry.setImageResource(R.drawable.dry);
                hotwind.setImageResource(R.drawable.hotwind3);
                coldwind.setImageResource(R.drawable.coldwind3);
            }else if ("hotwind".equals(equipment.getRemote())){
                dry.setImageResource(R.drawable.dry3);
                hotwind.setImageResource(R.drawable.hotwind);
                coldwind.setImageResource(R.drawable.coldwind3);
            }else if ("coldwind".equals(equipment.getRemote())){
                dry.setImageResource(R.drawable.dry3);
                hotwind.setImageResource(R.drawable.hotwind3);
                coldwind.setImageResource(R.drawable.coldwind);
            }

        } else {
            // An empty remote defaults to dry, both on screen and in the bean, so an unset bean
            // leaves binding with "dry".
            dry.setImageResource(R.drawable.dry);
            hotwind.setImageResource(R.drawable.hotwind3);
            coldwind.setImageResource(R.drawable.coldwind3);
            equipment.setRemote("dry");
        }
        dry.setOnClickListener(this);
        hotwind.setOnClickListener(this);
        coldwind.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Mode taps need no state check: each one sets all three icons and overwrites remote, so
        // tapping the active mode again changes nothing.
        switch(v.getId()){
            case R.id.liangba_dry:
                dry.setImageResource(R.drawable.dry);
                hotwind.setImageResource(R.drawable.hotwind3);
                coldwind.setImageResource(R.drawable.coldwind3);
                equipment.setRemote("dry");
                break;
            case R.id.liangba_hotwind:
                dry.setImageResource(R.drawable.dry3);
                hotwind.setImageResource(R.drawable.hotwind);
                coldwind.setImageResource(R.drawable.coldwind3);
                equipment.setRemote("hotwind");
                break;
            case R.id.liangba_coldwind:
                dry.setImageResource(R.drawable.dry3);
                hotwind.setImageResource(R.drawable.hotwind3);
                coldwind.setImageResource(R.drawable.coldwind);
                equipment.setRemote("coldwind");
                break;
            case R.id.link_select:
                if(equipment.isSelect()){
                    select.setBackgroundResource(R.drawable.equipment_condition_icon_normal);
                    equipment.setSelect(false);
                }else{
                    select.setBackgroundResource(R.drawable.equipment_condition_icon_pressed);
                    equipment.setSelect(true);
                }
                // The listener is called without a null check, so setLinster must run before the
                // first select tap.
                linster.onItemCheck(getPosition());
                LogUtils.i("lll","link_select="+equipment.isSelect());
                break;
            case R.id.link_control:
                // The bean's checked flag decides the flip, not the image, since an ImageView
                // keeps no checked state.
                if(equipment.isChecked()){
                    control.setImageResource(R.drawable.link_equipment_uncheck);
                    equipment.setChecked(false);
                }else{
                    control.setImageResource(R.drawable.link_equipment_check);
                    equipment.setChecked(true);
                }
                LogUtils.i("lll","link_control="+equipment.isChecked());
                break;
        }
    }
}
