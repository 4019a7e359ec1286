/*
 * Binds one equipment row in a scene list whose action is one of three commands: open, stop or
 * close. The command is stored by name in the bean's status_valve. initView stores the bean, syncs
 * the select marker and the bean's select and checked flags from isCheck, loads the type icon with
 * Glide, and calls initTypeAction to highlight the stored command, defaulting to stop. The holder
 * is the click listener for the three command buttons and for the select and control views.
 * Command taps redraw the buttons and write the name, and select taps are reported through
 * OnItemCheckLinster with the row position.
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

//外电机
public class DpSceneOutMotoHolder extends DpSceneBaseHolder implements View.OnClickListener {
    public ImageView select;
    public ImageView type_iv;//链接图标
    public ImageView control;
    public TextView title;
    public TextView other_title;//室内和某一设备名称

    /**
     * Command buttons; the active one shows its plain drawable and the other two show their _press
     * variant.
     */
    public ImageView open, stop, close;
    private Context context;
    private DpEquipment equipment;
    public TextView textView;

    public DpSceneOutMotoHolder(View itemView) {
        super(itemView);
        select = (ImageView) itemView.findViewById(R.id.link_select);
        type_iv = (ImageView) itemView.findViewById(R.id.link_iv);
        control = (ImageView) itemView.findViewById(R.id.link_control);
        title = (TextView) itemView.findViewById(R.id.link_title);
        other_title = (TextView) itemView.findViewById(R.id.link_othertitle);

        open = (ImageView) itemView.findViewById(R.id.outmoto_open);
        stop = (ImageView) itemView.findViewById(R.id.outmoto_stop);
        close = (ImageView) itemView.findViewById(R.id.outmoto_close);
    }

    /**
     * Must be set before a select tap, since onClick calls the listener with no null check.
     */
    public void setLinster(OnItemCheckLinster linster) {
        this.linster = linster;
    }

    @Override
    public void initView(DpEquipment equipment, Context context, boolean isCheck) {
        this.equipment = equipment;
        this.context = context;
        DpAppContext ac = (DpAppContext) context.getApplicationContext();

        // With isCheck, checked is set to match select, so select true gives the pressed icon and
        // checked true. Without isCheck, both flags are cleared and the normal icon is shown.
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

        // initTypeAction sets no listeners in this holder, so this is the only place the command
        // buttons get one.
        open.setOnClickListener(this);
        stop.setOnClickListener(this);
        close.setOnClickListener(this);

        select.setOnClickListener(this);
        control.setOnClickListener(this);
        // A non-empty ico with ico_num "8" loads from a remote path built from ico. Otherwise
        // deviceControl resolves the key type + "_" + ico_num, for example "x_3", with the default
        // device drawable shown while loading and on error.
        if (!TextUtils.isEmpty(equipment.getIco()) && "8".equals(equipment.getIco_num())) {
            Glide.with(context).load("http://app.vendor.example/HOMEPRO/file/" + equipment.getIco()).placeholder(R.drawable.dp_ic_c_smart_device).error(R.drawable.dp_ic_c_smart_device).into(type_iv);
        } else {
            Glide.with(context).load(ac.deviceControl.getResource(equipment.getType() + "_" + equipment.getIco_num())).placeholder(R.drawable.dp_ic_c_smart_device).error(R.drawable.dp_ic_c_smart_device).into(type_iv);
        }
        title.setText(equipment.getTitle());
        other_title.setText(equipment.getSubtitle());

        initTypeAction();
        // Called after this holder has drawn its own views and set the bean flags.
        super.initView(equipment, context, isCheck);
    }

    //动作按钮
    private void initTypeAction() {
        // A non-empty value among open, stop and close is drawn and written back unchanged, while
        // any other non-empty value changes no icon. An empty value selects stop and stores
        // "stop": a bean with no status shows stop highlighted and saves "stop".
        if (!TextUtils.isEmpty(equipment.getStatus_valve())) {
            switch (equipment.getStatus_valve()) {
                case "open":
                    open.setImageResource(R.drawable.jdt_window_open);
                    stop.setImageResource(R.drawable.jdt_window_stop_press);
                    close.setImageResource(R.drawable.jdt_window_close_press);
                    equipment.setStatus_valve("open");
                    break;
                case "stop":
                    open.setImageResource(R.drawable.jdt_window_open_press);
                    stop.setImageResource(R.drawable.jdt_window_stop);
                    close.setImageResource(R.drawable.jdt_window_close_press);
                    equipment.setStatus_valve("stop");
                    break;
                case "close":
                    open.setImageResource(R.drawable.jdt_window_open_press);
                    stop.setImageResource(R.drawable.jdt_window_stop_press);
                    close.setImageResource(R.drawable.jdt_window_close);
                    equipment.setStatus_valve("close");
                    break;
            }
        } else {
            open.setImageResource(R.drawable.jdt_window_open_press);
            stop.setImageResource(R.drawable.jdt_window_stop);
            close.setImageResource(R.drawable.jdt_window_close_press);
            equipment.setStatus_valve("stop");
        }
    }

    @Override
    public void onClick(View v) {
        LogUtils.i("lll", "v.getId()=" + v.getId());
        switch (v.getId()) {
            // Toggles select only and then reports the row, so the owner sees the new select value
            // when onItemCheck runs.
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
                LogUtils.i("lll", "link_control=" + equipment.isChecked());
                break;
            // Each command tap uses the same icon sets as initTypeAction, so a re-bind shows the
            // stored command the same way it was drawn after the tap.
            case R.id.outmoto_open:
                open.setImageResource(R.drawable.jdt_window_open);
                stop.setImageResource(R.drawable.jdt_window_stop_press);
                close.setImageResource(R.drawable.jdt_window_close_press);
                equipment.setStatus_valve("open");
                break;
            case R.id.outmoto_stop:
                open.setImageResource(R.drawable.jdt_window_open_press);
                stop.setImageResource(R.drawable.jdt_window_stop);
                close.setImageResource(R.drawable.jdt_window_close_press);
                equipment.setStatus_valve("stop");
                break;
            case R.id.outmoto_close:
                open.setImageResource(R.drawable.jdt_window_open_press);
                stop.setImageResource(R.drawable.jdt_window_stop_press);
                close.setImageResource(R.drawable.jdt_window_close);
                equipment.setStatus_valve("close");
                break;
        }
    }

    private OnItemCheckLinster linster;

    public interface OnItemCheckLinster {
        /**
         * Receives the holder's position after a select toggle.
         */
        void onItemCheck(int position);
    }
}
