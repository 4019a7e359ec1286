/*
 * Binds one equipment row in a scene list whose action is a choice among three modes: dry, hotwind
 * and coldwind. The chosen mode is written into the bean's status_valve. initView must run first.
 * It stores the DpEquipment that onClick later changes, syncs the select and control markers from
 * the bean and the isCheck flag, loads the type icon with Glide, and then calls initTypeAction to
 * draw the mode buttons. The holder is the click listener for all five tappable views. A select
 * tap is also reported to the OnItemCheckLinster with this row's position.
 */
package net.tordavan.app.hyw.adapter.scene_equipment_adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.app.DpAppContext;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.utils.LogUtils;

//涼霸
public class DpSceneLiangBaHolder extends DpSceneBaseHolder implements View.OnClickListener {
    public ImageView select;
    public ImageView type_iv;//链接图标
    public ImageView control;
    public TextView title;
    public TextView other_title;//室内和某一设备名称
    /**
     * After initTypeAction or a tap on one of them, the matching button shows its plain drawable
     * and the other two show their variant ending in 3.
     */
    public ImageView dry, hotwind, coldwind;

    /**
     * Bean bound by the last initView call; onClick reads and changes it, so initView must run
     * before any click can arrive.
     */
    private DpEquipment equipment;

    public DpSceneLiangBaHolder(View itemView) {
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

    /**
     * Must be set before the user taps the select icon, because onClick calls the listener with no
     * null check.
     */
    public void setLinster(OnItemCheckLinster linster) {
        this.linster = linster;
    }

    @Override
    public void initView(DpEquipment equipment, Context context, boolean isCheck) {
        this.equipment = equipment;
        DpAppContext ac = (DpAppContext) context.getApplicationContext();
        // With isCheck, the checked flag is forced to match the select flag: select true gives the
        // pressed icon and checked true. Without isCheck both flags are cleared, so a row drawn in
        // that mode loses any earlier selection.
        if (isCheck) {
            if (equipment.isSelect()) {
                select.setBackgroundResource(R.drawable.equipment_condition_icon_pressed);
                equipment.setChecked(true);
            } else {
                select.setBackgroundResource(R.drawable.equipment_condition_icon_normal);
                equipment.setChecked(false);
            }
        } else {
            select.setBackgroundResource(R.drawable.equipment_condition_icon_normal);
            equipment.setSelect(false);
            equipment.setChecked(false);
        }
        // Runs after the branch above, so the control icon reflects the checked value that was
        // just written.
        if (equipment.isChecked()) {
            control.setImageResource(R.drawable.link_equipment_check);
        } else {
            control.setImageResource(R.drawable.link_equipment_uncheck);
        }
        select.setOnClickListener(this);
        control.setOnClickListener(this);
        // A non-empty ico together with ico_num "8" loads the icon from a remote file path built
        // from ico. Every other case asks deviceControl for a resource keyed as type + "_" +
        // ico_num, so type "x" with ico_num "3" gives the key "x_3". Both paths show the same
        // default device drawable while loading and on error.
        if (!TextUtils.isEmpty(equipment.getIco()) && "8".equals(equipment.getIco_num())) {
            Glide.with(context).load("http://app.vendor.example/HOMEPRO/file/" + equipment.getIco()).placeholder(R.drawable.dp_ic_c_smart_device).error(R.drawable.dp_ic_c_smart_device).into(type_iv);
        } else {
            Glide.with(context).load(ac.deviceControl.getResource(equipment.getType() + "_" + equipment.getIco_num())).placeholder(R.drawable.dp_ic_c_smart_device).error(R.drawable.dp_ic_c_smart_device).into(type_iv);
        }
        title.setText(equipment.getTitle());
        other_title.setText(equipment.getSubtitle());
        initTypeAction();
        // Called last, after this holder has set its own views and the bean flags.
        super.initView(equipment, context, isCheck);
    }

    //动作按钮
    private void initTypeAction() {
        // An empty status_valve defaults to dry and is written back to the bean, so an empty value
        // never stays on it. A non-empty value other than the three mode names changes no icon and
        // is left as it is.
        if (!TextUtils.isEmpty(equipment.getStatus_valve())) {
            switch (equipment.getStatus_valve()) {
                case "dry":
                    dry.setImageResource(R.drawable.dry);
                    hotwind.setImageResource(R.drawable.hotwind3);
                    coldwind.setImageResource(R.drawable.coldwind3);
                    break;
                case "hotwind":
                    dry.setImageResource(R.drawable.dry3);
                    hotwind.setImageResource(R.drawable.hotwind);
                    coldwind.setImageResource(R.drawable.coldwind3);
                    break;
                case "coldwind":
                    dry.setImageResource(R.drawable.dry3);
                    hotwind.setImageResource(R.drawable.hotwind3);
                    coldwind.setImageResource(R.drawable.coldwind);
                    break;
            }
        } else {
            dry.setImageResource(R.drawable.dry);
            hotwind.setImageResource(R.drawable.hotwind3);
            coldwind.setImageResource(R.drawable.coldwind3);
            equipment.setStatus_valve("dry");
        }
        dry.setOnClickListener(this);
        hotwind.setOnClickListener(this);
        coldwind.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each mode tap redraws all three buttons and stores the mode name, using the same icon
        // sets as initTypeAction so a later re-bind shows the same state.
        switch (v.getId()) {
            case R.id.liangba_dry:
                dry.setImageResource(R.drawable.dry);
                hotwind.setImageResource(R.drawable.hotwind3);
                coldwind.setImageResource(R.drawable.coldwind3);
                equipment.setStatus_valve("dry");
                break;
            case R.id.liangba_hotwind:
                dry.setImageResource(R.drawable.dry3);
                hotwind.setImageResource(R.drawable.hotwind);
                coldwind.setImageResource(R.drawable.coldwind3);
                equipment.setStatus_valve("hotwind");
                break;
            case R.id.liangba_coldwind:
                dry.setImageResource(R.drawable.dry3);
                hotwind.setImageResource(R.drawable.hotwind3);
                coldwind.setImageResource(R.drawable.coldwind);
                equipment.setStatus_valve("coldwind");
                break;
            case R.id.link_select:
                // Toggles select only; checked is left alone here and is derived from select on
                // the next initView when isCheck is true.
                if (equipment.isSelect()) {
                    select.setBackgroundResource(R.drawable.equipment_condition_icon_normal);
                    equipment.setSelect(false);
                } else {
                    select.setBackgroundResource(R.drawable.equipment_condition_icon_pressed);
                    equipment.setSelect(true);
                }
                // Reports this row's current position so the owner can react to the selection
                // change.
                linster.onItemCheck(getPosition());
                LogUtils.i("lll", "link_select=" + equipment.isSelect());
                break;
            case R.id.link_control:
                // Toggles checked on its own, independent of select.
                if (equipment.isChecked()) {
                    control.setImageResource(R.drawable.link_equipment_uncheck);
                    equipment.setChecked(false);
                } else {
                    control.setImageResource(R.drawable.link_equipment_check);
                    equipment.setChecked(true);
                }
                LogUtils.i("lll", "link_control=" + equipment.isChecked());
                break;
        }
    }

    private OnItemCheckLinster linster;

    /**
     * Callback for a select toggle, receiving the holder's position.
     */
    public interface OnItemCheckLinster {
        void onItemCheck(int position);
    }
}
