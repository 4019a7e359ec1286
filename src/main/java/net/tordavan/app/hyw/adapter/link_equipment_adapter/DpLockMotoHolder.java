/*
 * Binds one DpEquipment to a list row. The row has a select marker, an on/off control icon, a
 * device image, two title lines and a seek bar whose value is kept as text in the equipment's
 * remote field. initView must run first, because it stores the equipment and context that
 * initTypeAction, the seek bar listener and onClick all read and write. A click on the select
 * marker flips the select flag and reports the adapter position through OnItemCheckLinster. A
 * click on the control icon flips the checked flag.
 */
package net.tordavan.app.hyw.adapter.link_equipment_adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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

public class DpLockMotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    String TAG = "DpLockMotoHolder:";
    public ImageView select;
    public ImageView type_iv;
    public ImageView control;
    public TextView title;
    public TextView other_title;
    public TextView textView;
    private SeekBar seekBar;
    private DpEquipment equipment;
    /**
     * Called from onClick without a null check, so it must be set before the select marker can be
     * clicked.
     */
    private OnItemCheckLinster linster;
    private Context context;

    public DpLockMotoHolder(View itemView) {
        super(itemView);
        select = (ImageView) itemView.findViewById(R.id.link_select);
        type_iv = (ImageView) itemView.findViewById(R.id.link_iv);
        control = (ImageView) itemView.findViewById(R.id.link_control);
        title = (TextView) itemView.findViewById(R.id.link_title);
        other_title = (TextView) itemView.findViewById(R.id.link_othertitle);
        textView = (TextView) itemView.findViewById(R.id.link_textview);
        seekBar = (SeekBar) itemView.findViewById(R.id.link_seekbar);
    }

    public void setLinster(OnItemCheckLinster linster) {
        this.linster = linster;
    }

    /**
     * When isCheck is true, the checked flag is forced to match select, so a selected row draws
     * its control as checked. When isCheck is false, both flags are cleared. Either way, a toggle
     * made earlier with the control icon is overwritten on every bind.
     */
    public void initView(DpEquipment equipment, Context context, boolean isCheck) {
        this.equipment = equipment;
        this.context = context;
        // Needed only for deviceControl in the icon lookup below.
        DpAppContext ac = (DpAppContext) context.getApplicationContext();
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
        // Drawn after the flags are settled above, so the icon reflects the flags this bind
        // produced.
        control.setBackgroundResource(equipment.isChecked() ? R.drawable.link_equipment_check : R.drawable.link_equipment_uncheck);
        // Listeners are re-attached on every bind. Because the equipment field is replaced first,
        // clicks act on the latest bound equipment.
        select.setOnClickListener(this);
        control.setOnClickListener(this);
        // An image is loaded from the server path plus ico only when ico is non-empty and ico_num
        // is exactly "8". Every other equipment asks deviceControl for a resource keyed by type
        // and ico_num. For example, type "3" with ico_num "2" gives the key "3_2". Both paths show
        // the generic device drawable while loading and on error.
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
    }

    private void initTypeAction() {
        // A remote that does not parse as an int, or an empty one, is replaced by "50". In those
        // cases the seek bar and label are set to 50 as well.
        if (!TextUtils.isEmpty(equipment.getRemote())) {
            try {
                // For example, a remote of "75" sets progress 75 and a label of the tip text
                // followed by "75%". The bar clamps to its own range, but the label shows the
                // parsed number unchanged.
                seekBar.setProgress(Integer.parseInt(equipment.getRemote()));
                textView.setText(context.getString(R.string
                        .link_equipment_moto_tip2) + Integer.parseInt(equipment.getRemote()) +
                        "%");
            } catch (NumberFormatException e) {
                LogUtils.d(TAG + e.getMessage());
                equipment.setRemote("50");
                seekBar.setProgress(50);
                textView.setText(context.getString(R.string.link_equipment_moto_tip2) + 50 + "%");
            }
        } else {
            equipment.setRemote("50");
            seekBar.setProgress(50);
            textView.setText(context.getString(R.string.link_equipment_moto_tip2) + 50 + "%");
        }
        // Replaced on each bind so that it always writes to the equipment of the current binding.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label follows the thumb while dragging. The equipment is not touched
                // until release.
                textView.setText(context.getString(R.string
                        .link_equipment_moto_tip2) + progress +
                        "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Remote is written once, when the finger lifts, as the decimal progress text.
                // Programmatic setProgress calls never reach this method.
                equipment.setRemote(seekBar.getProgress() + "");
            }
        });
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
                // Reports the row's adapter position after the flag has changed, so the receiver
                // sees the new select value.
                linster.onItemCheck(getPosition());
                LogUtils.i("lll", "link_select=" + equipment.isSelect());
                break;
            case R.id.link_control:
                // The checked flag and its icon flip together. A later bind recomputes the flag
                // from select and isCheck.
                if (equipment.isChecked()) {
                    control.setBackgroundResource(R.drawable.link_equipment_uncheck);
                    equipment.setChecked(false);
                } else {
                    control.setBackgroundResource(R.drawable.link_equipment_check);
                    equipment.setChecked(true);
                }
                LogUtils.i("lll", "link_control=" + equipment.isChecked());
                break;
            default:
                break;
        }
    }

    /**
     * Receives the adapter position of the row whose select marker was clicked.
     */
    public interface OnItemCheckLinster {
        void onItemCheck(int pos);
    }
}
