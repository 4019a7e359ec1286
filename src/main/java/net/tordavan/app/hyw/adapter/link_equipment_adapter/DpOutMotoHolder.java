/*
 * Binds one DpEquipment to a list row for a motor with open, stop and close buttons. The row also
 * has the select marker, control icon, device image and titles used by the other link rows. The
 * chosen button is stored as the text "open", "stop" or "close" in the equipment's remote field.
 * The images are swapped so that the chosen button shows its plain image and the other two show
 * their press images. initView stores the equipment and context and must run before any click,
 * since onClick writes to that equipment. A select click flips the select flag and reports the
 * adapter position through OnItemCheckLinster.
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

public class DpOutMotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView select;
    public ImageView type_iv;
    public ImageView control;
    public TextView title;
    public TextView other_title;
    public TextView textView;
    public ImageView open;
    public ImageView stop;
    public ImageView close;
    private DpEquipment equipment;
    /**
     * Called from onClick without a null check, so it must be set before the select marker is
     * clicked.
     */
    private OnItemCheckLinster linster;
    private Context context;

    public DpOutMotoHolder(View itemView) {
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

    public void setLinster(OnItemCheckLinster linster) {
        this.linster = linster;
    }

    /**
     * Each call replaces the equipment and context that onClick writes to. With isCheck false,
     * both the select and checked flags are cleared. With isCheck true, checked is forced to match
     * select.
     */
    public void initView(DpEquipment equipment, Context context, boolean isCheck) {
        this.equipment = equipment;
        this.context = context;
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
        // All five clickable views route to this holder's onClick, which tells them apart by view
        // id.
        open.setOnClickListener(this);
        stop.setOnClickListener(this);
        close.setOnClickListener(this);
        select.setOnClickListener(this);
        control.setOnClickListener(this);
        // A non-empty ico together with ico_num "8" loads the image from the server path. Any
        // other case uses the deviceControl resource keyed as type, underscore, ico_num, with the
        // generic device drawable as placeholder and error image.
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
        // Must run after equipment is assigned, since it reads and may rewrite the remote field.
        initTypeAction();
    }

    /**
     * For a known value, that button gets its plain image and the other two get their press
     * images. The same value is written back. Any other non-empty value leaves the images and
     * remote as they are. An empty remote becomes "stop" and is drawn with the stop images.
     */
    private void initTypeAction() {
        // Matching is exact and case-sensitive, so "Open" falls to the default case. A reused row
        // then keeps the button images from its previous binding.
        if (!TextUtils.isEmpty(equipment.getRemote())) {
            switch (equipment.getRemote()) {
                case "open":
                    open.setImageResource(R.drawable.jdt_window_open);
                    stop.setImageResource(R.drawable.jdt_window_stop_press);
                    close.setImageResource(R.drawable.jdt_window_close_press);
                    equipment.setRemote("open");
                    break;
                case "stop":
                    open.setImageResource(R.drawable.jdt_window_open_press);
                    stop.setImageResource(R.drawable.jdt_window_stop);
                    close.setImageResource(R.drawable.jdt_window_close_press);
                    equipment.setRemote("stop");
                    break;
                case "close":
                    open.setImageResource(R.drawable.jdt_window_open_press);
                    stop.setImageResource(R.drawable.jdt_window_stop_press);
                    close.setImageResource(R.drawable.jdt_window_close);
                    equipment.setRemote("close");
                    break;
                default:
                    break;
            }
        } else {
            open.setImageResource(R.drawable.jdt_window_open_press);
            stop.setImageResource(R.drawable.jdt_window_stop);
            close.setImageResource(R.drawable.jdt_window_close_press);
            equipment.setRemote("stop");
        }
    }

    @Override
    public void onClick(View v) {
        // Logs every click's view id before dispatching.
        LogUtils.i("lll", "v.getId()=" + v.getId());
        switch (v.getId()) {
            case R.id.link_select:
                if (equipment.isSelect()) {
                    select.setBackgroundResource(R.drawable.equipment_condition_icon_normal);
                    equipment.setSelect(false);
                } else {
                    select.setBackgroundResource(R.drawable.equipment_condition_icon_pressed);
                    equipment.setSelect(true);
                }
                // Reports the adapter position after the select flag has already been flipped.
                linster.onItemCheck(getPosition());
                LogUtils.i("lll", "link_select=" + equipment.isSelect());
                break;
            // In this row the control icon only logs the current checked flag. The flag is changed
            // only by initView.
            case R.id.link_control:
                LogUtils.i("lll", "link_control=" + equipment.isChecked());
                break;
            // Each button redraws all three images and writes remote in the same step. A later
            // rebind through initTypeAction therefore draws the same images for the stored value.
            case R.id.outmoto_open:
                open.setImageResource(R.drawable.jdt_window_open);
                stop.setImageResource(R.drawable.jdt_window_stop_press);
                close.setImageResource(R.drawable.jdt_window_close_press);
                equipment.setRemote("open");
                break;
            case R.id.outmoto_stop:
                open.setImageResource(R.drawable.jdt_window_open_press);
                stop.setImageResource(R.drawable.jdt_window_stop);
                close.setImageResource(R.drawable.jdt_window_close_press);
                equipment.setRemote("stop");
                break;
            case R.id.outmoto_close:
                open.setImageResource(R.drawable.jdt_window_open_press);
                stop.setImageResource(R.drawable.jdt_window_stop_press);
                close.setImageResource(R.drawable.jdt_window_close);
                equipment.setRemote("close");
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
