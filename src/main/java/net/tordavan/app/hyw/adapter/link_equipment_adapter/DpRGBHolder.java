/*
 * Binds one colour-light row of the linked-equipment list and edits that row's DpEquipment in
 * place as the user taps. initView stores the equipment, draws the selection mark, icon and
 * titles, then calls initTypeAction, which paints the control swatch from the remote value. That
 * value is an underscore-joined red_green_blue string, so "0_0_255" shows #0000FF, and "0_0_0"
 * stands for off. After binding, onClick rewrites remote, select and checked on that same object
 * and reports selection taps to the listener given to setLinster.
 */
package net.tordavan.app.hyw.adapter.link_equipment_adapter;

import android.content.Context;
import android.graphics.Color;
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

public class DpRGBHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * The five round_* views pick a colour; control is the swatch that shows either the current
     * colour as its background or the off image.
     */
    public ImageView  select, type_iv, control, round_blue, round_green, round_orange, round_red, round_write;
    public boolean isCheck;
    public TextView  title, other_title;
    private OnItemCheckLinster linster;
    private DpEquipment equipment;
    /**
     * Colour in force before the light was last turned off in this binding, so turning it back on
     * can restore it; null until then.
     */
    private String lastRemote;

    /**
     * Receives each selection tap with the adapter position; onClick calls it directly, so it must
     * be set before the first tap on the select mark.
     */
    public void setLinster(OnItemCheckLinster linster) {
        this.linster = linster;
    }

    public DpRGBHolder(View itemView) {
        super(itemView);
        select = (ImageView) itemView.findViewById(R.id.link_select);
        type_iv = (ImageView) itemView.findViewById(R.id.link_iv);
        control = (ImageView) itemView.findViewById(R.id.link_control);
        title = (TextView) itemView.findViewById(R.id.link_title);
        other_title = (TextView) itemView.findViewById(R.id.link_othertitle);
        round_blue = (ImageView) itemView.findViewById(R.id.round_blue);
        round_green = (ImageView) itemView.findViewById(R.id.round_green);
        round_orange = (ImageView) itemView.findViewById(R.id.round_orange);
        round_red = (ImageView) itemView.findViewById(R.id.round_red);
        round_write = (ImageView) itemView.findViewById(R.id.round_write);
    }

    /**
     * isCheck is the adapter's decision on whether this row is the chosen one. When it is false
     * the model's select flag is cleared, so a row can keep select true through a bind only if the
     * adapter picks it.
     */
    public void initView(DpEquipment equipment, Context context, boolean isCheck) {
        this.equipment = equipment;
        // Holders are reused for different rows, so a colour saved while showing another equipment
        // must not be restored onto this one.
        lastRemote = null;

        // The cast requires the application object to be a DpAppContext; its deviceControl
        // supplies the icon resources used below.
        DpAppContext ac = (DpAppContext) context.getApplicationContext();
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
        select.setOnClickListener(this);
        control.setOnClickListener(this);

        // A custom icon file is fetched by name only when getIco is non-empty and Ico_num is "8".
        // Otherwise the icon is looked up by a key built as type + "_" + Ico_num, for example
        // "rgb_3". Both paths show the generic device icon while loading and on failure.
        if (!TextUtils.isEmpty(equipment.getIco())&&"8".equals(equipment.getIco_num())){
            Glide.with(context).load("http://app.vendor.example/HOMEPRO/file/"+equipment.getIco())
                    .placeholder(R.drawable.dp_ic_c_smart_device).error(R.drawable.dp_ic_c_smart_device).into(type_iv);
        }else{
            Glide.with(context).load(ac.deviceControl.getResource(equipment.getType() + "_" + equipment.getIco_num()))
                    .placeholder(R.drawable.dp_ic_c_smart_device).error(R.drawable.dp_ic_c_smart_device).into(type_iv);
        }

        title.setText(equipment.getTitle());
        other_title.setText(equipment.getSubtitle());

        initTypeAction();
    }

    /**
     * Only the five listed values repaint the swatch. Any other non-empty remote leaves the
     * control as it was last drawn, possibly by an earlier row. An empty remote is written back to
     * the model as "255_0_0", so the row reports red even if the user never picks a colour.
     */
    private void initTypeAction() {
        round_red.setOnClickListener(this);
        round_blue.setOnClickListener(this);
        round_green.setOnClickListener(this);
        round_orange.setOnClickListener(this);
        round_write.setOnClickListener(this);

        if (!TextUtils.isEmpty(equipment.getRemote())) {
            // The off image is cleared first so the background colour can be seen; the "0_0_0"
            // case puts it back.
            control.setImageDrawable(null);
            switch (equipment.getRemote()) {
                case "0_255_0":
                    control.setBackgroundColor(Color.parseColor("#00FF00"));
                    break;
                case "0_0_255":
                    control.setBackgroundColor(Color.parseColor("#0000FF"));
                    break;
                case "255_0_0":
                    control.setBackgroundColor(Color.parseColor("#FF0000"));
                    break;
                case "255_255_0":
                    control.setBackgroundColor(Color.parseColor("#FFFF00"));
                    break;
                case "255_255_255":
                    control.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    break;
                case "0_0_0":
                    control.setImageResource(R.drawable.link_rgb_close);
                    break;
            }
        } else {
            equipment.setRemote("255_0_0");
            control.setImageDrawable(null);
            control.setBackgroundColor(Color.parseColor("#FF0000"));
        }

    }


    /**
     * The colour cases write remote and repaint the background only. They leave the checked flag
     * and any off image untouched.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.round_red:
                equipment.setRemote("255_0_0");
                control.setBackgroundColor(Color.parseColor("#FF0000"));
                break;
            case R.id.round_orange:
                equipment.setRemote("255_255_0");
                control.setBackgroundColor(Color.parseColor("#FFFF00"));
                break;
            case R.id.round_green:
                equipment.setRemote("0_255_0");
                control.setBackgroundColor(Color.parseColor("#00FF00"));
                break;
            case R.id.round_blue:
                equipment.setRemote("0_0_255");
                control.setBackgroundColor(Color.parseColor("#0000FF"));
                break;
            // FFFFFF
            case R.id.round_write:
                equipment.setRemote("255_255_255");
                control.setBackgroundColor(Color.parseColor("#FFFFFF"));
                break;
            case R.id.link_select:
                if (equipment.isSelect()) {
                    select.setBackgroundResource(R.drawable.equipment_condition_icon_normal);
                    equipment.setSelect(false);
                } else {
                    select.setBackgroundResource(R.drawable.equipment_condition_icon_pressed);
                    equipment.setSelect(true);
                }
                // The select flag has already been flipped when the listener runs, so it sees the
                // new state; getPosition gives the holder's current adapter position.
                linster.onItemCheck(getPosition());
                LogUtils.i("lll","link_select="+equipment.isSelect());
                break;

            // The model's checked flag drives this toggle, not the view. Turning off stores
            // "0_0_0". Turning on restores the colour held before turning off, so it is kept.
            case R.id.link_control:
                if (equipment.isChecked()) {
                    //  OFF
                    control.setImageResource(R.drawable.link_rgb_close);
                    equipment.setChecked(false);
                    // The guard keeps an earlier colour when off is tapped while remote is already
                    // "0_0_0", for example when the row was bound in that state but checked was
                    // still true.
                    if (!"0_0_0".equals(equipment.getRemote())) {
                        lastRemote = equipment.getRemote();
                    }
                    equipment.setRemote("0_0_0");
                } else {
                    control.setImageResource(R.drawable.rgb_switch_on);
                    equipment.setChecked(true);
                    if ("0_0_0".equals(equipment.getRemote())) {
                        // Falls back to red when no colour was saved in this binding, such as for
                        // a row that was already off when it was bound.
                        equipment.setRemote(lastRemote != null ? lastRemote : "255_0_0");
                    }
                }

                LogUtils.i("lll","link_control="+equipment.isChecked());

                break;
        }
    }


    public interface OnItemCheckLinster {
        void onItemCheck(int postion);
    }
}
