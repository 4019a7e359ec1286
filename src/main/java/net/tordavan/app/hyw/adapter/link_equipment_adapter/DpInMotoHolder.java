/*
 * Binds one motor row of the link-equipment list, showing its on/off image and a percentage seek
 * bar, and writes edits back into its DpEquipment. initView stores the bean and context that
 * initTypeAction and onClick read later. It then derives the checked flag from the select flag,
 * draws the control image from it and loads the device icon through Glide. A tap on the select
 * icon flips the select flag and passes the position to the listener from setLinster, while a tap
 * on the control image flips the checked flag. The seek bar stores its value in remote as a
 * decimal string once dragging stops.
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

public class DpInMotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    String TAG = "DpInMotoHolder:";
    public TextView title;
    public ImageView select;
    public TextView other_title;
    public ImageView type_iv;
    public TextView textView;

    /**
     * This is a plain image rather than a toggle, so its on/off look is redrawn by hand from the
     * bean's checked flag.
     */
    public ImageView control;
    private SeekBar seekBar;
    private DpEquipment equipment;
    /**
     * Kept for the seek bar callbacks, which build the label text long after initView returns.
     */
    private Context context;
    private OnItemCheckLinster linster;
    public interface OnItemCheckLinster{
        public void onItemCheck(int position);
    }
    public DpInMotoHolder(View itemView) {
        super(itemView);
        select = (ImageView) itemView.findViewById(R.id.link_select);
        type_iv = (ImageView) itemView.findViewById(R.id.link_iv);
        control = (ImageView) itemView.findViewById(R.id.link_control);
        title = (TextView) itemView.findViewById(R.id.link_title);
        other_title = (TextView) itemView.findViewById(R.id.link_othertitle);
        textView = (TextView) itemView.findViewById(R.id.link_textview);
        seekBar = (SeekBar) itemView.findViewById(R.id.link_seekbar);
    }

    public void setLinster(OnItemCheckLinster linster){
        this.linster = linster;
    }

    /**
     * The checked flag is overwritten on every bind: in check mode it copies the select flag, and
     * otherwise both flags are cleared. For example, a selected bean with checked false comes out
     * checked true when isCheck is true.
     */
    public void initView(DpEquipment equipment, Context context, boolean isCheck){
        this.equipment = equipment;
        this.context = context;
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
        // Drawn after the flags are settled, so the image matches the value just written.
        control.setBackgroundResource(equipment.isChecked() ? R.drawable.link_equipment_check : R.drawable.link_equipment_uncheck);

        select.setOnClickListener(this);
        control.setOnClickListener(this);
        if (!TextUtils.isEmpty(equipment.getIco()) && "8".equals(equipment.getIco_num())) {
            Glide.with(context).load("http://app.vendor.example/HOMEPRO/file/"+equipment.getIco())
                    .placeholder(R.drawable.dp_ic_c_smart_device)
                    .error(R.drawable.dp_ic_c_smart_device)
                    .into(type_iv);
        } else {
            // The bundled icon is keyed by type_icoNum, so type "5" with ico_num "1" gives "5_1".
            // The generic device drawable covers loading and failures.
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

        // An empty or non-numeric remote falls back to "50". On that path the seek bar and label
        // show 50 as well.
        if(!TextUtils.isEmpty(equipment.getRemote())) {
            try{
                // A non-numeric value throws before the bar moves, and the catch then stores and
                // shows 50 instead.
                seekBar.setProgress(Integer.parseInt(equipment.getRemote()));
                textView.setText(context.getString(R.string.link_equipment_moto_tip2)+ Integer.parseInt(equipment.getRemote()) + "%");
            }catch (NumberFormatException e) {
                LogUtils.d(TAG+e.getMessage());
                equipment.setRemote("50");
                seekBar.setProgress(50);
                textView.setText(context.getString(R.string.link_equipment_moto_tip2)+ 50 + "%");
            }
        } else {
            equipment.setRemote("50");
            seekBar.setProgress(50);
            textView.setText(context.getString(R.string.link_equipment_moto_tip2)+ 50 + "%");
        }
        // The label tracks each change during a drag, but the bean gets only the final value, such
        // as "30" for a drag released at 30.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textView.setText(context.getString(R.string.link_equipment_moto_tip2)+progress+"%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                equipment.setRemote(""+seekBar.getProgress());
            }
        });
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
                // The listener is called without a null check, so setLinster has to be called
                // before the select icon can be tapped.
                linster.onItemCheck(getPosition());
                LogUtils.i("lll","link_select="+equipment.isSelect());
                break;
            case R.id.link_control:
                // The image holds no state of its own, so the bean's checked flag decides which
                // way to flip.
                if(equipment.isChecked()){
                    control.setBackgroundResource(R.drawable.link_equipment_uncheck);
                    equipment.setChecked(false);
                }else{
                    control.setBackgroundResource(R.drawable.link_equipment_check);
                    equipment.setChecked(true);
                }
                LogUtils.i("lll","link_control="+equipment.isChecked());
                break;
        }
    }
}
