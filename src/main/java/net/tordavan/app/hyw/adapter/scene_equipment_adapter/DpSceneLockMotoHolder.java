/*
 * Binds one equipment row in a scene list whose action is a percentage chosen on a SeekBar, stored
 * as a decimal string in the bean's status_valve. initView stores the bean and Context that the
 * later callbacks use, syncs the select and control markers from isCheck, and loads the type icon
 * with Glide. It then calls initTypeAction, which sets the bar and its label and attaches the seek
 * listener. Dragging updates only the label; the bean gets the new value when the touch ends. Taps
 * on select are reported through OnItemCheckLinster with the row position.
 */
package net.tordavan.app.hyw.adapter.scene_equipment_adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.app.DpAppContext;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.utils.LogUtils;

public class DpSceneLockMotoHolder extends DpSceneBaseHolder implements View.OnClickListener {
    public ImageView select;
    public ImageView type_iv;//链接图标
    public ImageView control;
    public TextView title;
    public TextView other_title;//室内和某一设备名称
    public TextView textView;
    private SeekBar seekBar;

    private DpEquipment equipment;
    /**
     * Kept for the seek listener, which builds the label text from a string resource after
     * initView has returned.
     */
    private Context context;

    public DpSceneLockMotoHolder(View itemView) {
        super(itemView);
        select = (ImageView) itemView.findViewById(R.id.link_select);
        type_iv = (ImageView) itemView.findViewById(R.id.link_iv);
        control = (ImageView) itemView.findViewById(R.id.link_control);
        title = (TextView) itemView.findViewById(R.id.link_title);
        other_title = (TextView) itemView.findViewById(R.id.link_othertitle);
        textView = (TextView) itemView.findViewById(R.id.link_textview);
        seekBar = (SeekBar) itemView.findViewById(R.id.link_seekbar);
    }

    /**
     * Must be called before a select tap, since onClick calls the listener without a null check.
     */
    public void setLinster(OnItemCheckLinster linster) {
        this.linster = linster;
    }

    @Override
    public void initView(DpEquipment equipment, Context context, boolean isCheck) {
        this.equipment = equipment;
        this.context = context;
        DpAppContext ac = (DpAppContext) context.getApplicationContext();
        // Checked follows select when isCheck is set, so select false gives the normal icon and
        // checked false; otherwise both flags are cleared.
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
        // The control marker is drawn as a background here and onClick toggles it the same way, so
        // both places must change together.
        control.setBackgroundResource(equipment.isChecked() ? R.drawable.link_equipment_check : R.drawable.link_equipment_uncheck);
        select.setOnClickListener(this);
        control.setOnClickListener(this);
        // A non-empty ico with ico_num "8" loads from a remote path built from ico. Otherwise the
        // icon comes from deviceControl under the key type + "_" + ico_num, with the default
        // device drawable as placeholder and error image.
        if (!TextUtils.isEmpty(equipment.getIco()) && "8".equals(equipment.getIco_num())) {
            Glide.with(context).load("http://app.vendor.example/HOMEPRO/file/" + equipment.getIco()).placeholder(R.drawable.dp_ic_c_smart_device).error(R.drawable.dp_ic_c_smart_device).into(type_iv);
        } else {
            Glide.with(context).load(ac.deviceControl.getResource(equipment.getType() + "_" + equipment.getIco_num())).placeholder(R.drawable.dp_ic_c_smart_device).error(R.drawable.dp_ic_c_smart_device).into(type_iv);
        }
        title.setText(equipment.getTitle());
        other_title.setText(equipment.getSubtitle());

        initTypeAction();
        super.initView(equipment, context, isCheck);
    }

    //动作SEEKBAR
    private void initTypeAction() {
        // A value that is empty or not an integer is replaced by "50" on the bean, and the bar
        // and label then show that value.
        if (!TextUtils.isEmpty(equipment.getStatus_valve())) {
            try {
                seekBar.setProgress(Integer.parseInt(equipment.getStatus_valve()));
                textView.setText(context.getString(R.string.link_equipment_moto_tip2) + "" + Integer.parseInt(equipment.getStatus_valve()) + "%");
            } catch (NumberFormatException ne) {
                LogUtils.d(TAG + ne.getMessage());
                equipment.setStatus_valve("50");
            }
        } else {
            equipment.setStatus_valve("50");
        }
        // Runs on every path, so a value that parsed in the try block is applied again with the
        // same result. The label is the tip string followed by the number and "%": value 30 gives
        // tip + "30%". setProgress clamps to the bar's range while the label prints the stored
        // number unclamped.
        seekBar.setProgress(Integer.parseInt(equipment.getStatus_valve()));
        textView.setText(context.getString(R.string.link_equipment_moto_tip2) + "" + Integer.parseInt(equipment.getStatus_valve()) + "%");

        // Replaces any listener from an earlier bind, so the callbacks act on the fields set by
        // the latest initView.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Updates only the label while dragging, so the bean keeps the old value until the
                // touch ends.
                textView.setText(context.getString(R.string.link_equipment_moto_tip2) + "" + i + "%");
                LogUtils.d("lockmoto:" + getItemViewType());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Stores the final progress as a decimal string, so 75 becomes "75", the same form
                // initTypeAction parses.
                equipment.setStatus_valve("" + seekBar.getProgress());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.link_select:
                // Toggles select only; checked is derived from it on the next initView when
                // isCheck is true.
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
                // Toggles checked independently of select, drawn as a background to match
                // initView.
                if (equipment.isChecked()) {
                    control.setBackgroundResource(R.drawable.link_equipment_uncheck);
                    equipment.setChecked(false);
                } else {
                    control.setBackgroundResource(R.drawable.link_equipment_check);
                    equipment.setChecked(true);
                }
                LogUtils.i("lll", "link_control=" + equipment.isChecked());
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
