/*
 * Shows a motor-driven device (such as a curtain) as a row in the scene or linkage list, with a
 * selection icon, an on/off check control and a 0–100 percent slider. initView binds icons and
 * titles, syncs the check state with the selection, and fills the slider from status_valve. The
 * selection and check icons flip their flags on click, and the slider stores its final value back
 * into status_valve.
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

public class DpSceneInMotoHolder extends DpSceneBaseHolder implements View.OnClickListener{

	private DpEquipment equipment;
	public ImageView select;
	public ImageView type_iv;
	public ImageView control;
	private Context context;
    public TextView title;
    public TextView other_title;
    public TextView textView;
    private SeekBar seekBar;

	private OnItemCheckLinster linster;

	public DpSceneInMotoHolder(View convertView) {
		super(convertView);
		select = convertView.findViewById(R.id.link_select);
		type_iv = convertView.findViewById(R.id.link_iv);
		control  = convertView.findViewById(R.id.link_control);
		title = convertView.findViewById(R.id.link_title);
		other_title = convertView.findViewById(R.id.link_othertitle);
        textView = convertView.findViewById(R.id.link_textview);
        seekBar = convertView.findViewById(R.id.link_seekbar);
	}

	public void setLinster(OnItemCheckLinster linster) {
		this.linster = linster;
	}

	@Override
	public void initView(DpEquipment equipment, Context mContext ,boolean isConditionLinkage) {
		this.equipment = equipment;
		this.context = mContext;
		  DpAppContext ac = (DpAppContext) mContext.getApplicationContext();
		// In linkage mode the checked flag is forced to match the selection; outside it, both
		// flags are cleared, so the control icon always starts unchecked there.
		if (isConditionLinkage) {
			if (equipment.isSelect()) {
				select.setBackgroundResource(R.drawable.equipment_condition_icon_pressed);
				equipment.setChecked(true);
			} else {
				select.setBackgroundResource(R.drawable.equipment_condition_icon_normal);
				equipment.setChecked(false);
			}
		}else{
			select.setBackgroundResource(R.drawable.equipment_condition_icon_normal);
			equipment.setSelect(false);
			equipment.setChecked(false);
		}
		// Drawn after the flags are settled above, so it reflects the forced checked state.
		control.setBackgroundResource(equipment.isChecked() ? R.drawable.link_equipment_check : R.drawable.link_equipment_uncheck);
		select.setOnClickListener(this);
		control.setOnClickListener(this);
		// Unlike the IR holder, the fallback icon key is type plus "_" plus ico_num, e.g. a type
		// of "curtain" with ico_num "2" gives "curtain_2".
		if(!TextUtils.isEmpty(equipment.getIco()) && "8".equals(equipment.getIco_num())){
            Glide.with(mContext)
                    .load("http://app.example/HOMEPRO/file/" + equipment.getIco())
                    .placeholder(R.drawable.dp_ic_c_smart_device).error(R.drawable.dp_ic_c_smart_device)
                    .into(type_iv);
        } else {
            Glide.with(mContext)
                    .load(ac.deviceControl.getResource(equipment.getType() + "_" + equipment.getIco_num()))
                    .placeholder(R.drawable.dp_ic_c_smart_device).error(R.drawable.dp_ic_c_smart_device)
                    .into(type_iv);
        }

        title.setText(equipment.getTitle());
        other_title.setText(equipment.getSubtitle());
        initTypeAction();
		super.initView(equipment, mContext, isConditionLinkage);
	}

	/**
	 * status_valve must parse as an int. When it is empty or unparsable it is reset to "50", and
	 * the bar and label show 50. A value of 30 shows the tip followed by "30%".
	 */
	private void initTypeAction() {
        if(!TextUtils.isEmpty(equipment.getStatus_valve())){
            try {
                seekBar.setProgress(Integer.parseInt(equipment.getStatus_valve()));
                textView.setText(context.getString(R.string.link_equipment_moto_tip2)+Integer.parseInt(equipment.getStatus_valve())+"%");
            } catch (NumberFormatException e){
                LogUtils.d(TAG + e.getMessage());
                equipment.setStatus_valve("50");
                seekBar.setProgress(50);
                textView.setText(context.getString(R.string.link_equipment_moto_tip2)+50+"%");
            }
        } else{
            equipment.setStatus_valve("50");
            seekBar.setProgress(50);
            textView.setText(context.getString(R.string.link_equipment_moto_tip2)+50+"%");
        }

        // The label follows every progress change, but status_valve is written only when the drag
        // ends, so the stored value changes once per gesture.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textView.setText(context.getString(R.string.link_equipment_moto_tip2)+progress+"%");
                LogUtils.d("Inmoto:"+getItemViewType());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                equipment.setStatus_valve("" +seekBar.getProgress());
            }
        });
	}

	public interface OnItemCheckLinster {
		public void onItemCheck(int position);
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
				// The listener gets the adapter position and must be set before the first click.
				linster.onItemCheck(getPosition());
				LogUtils.i("lll", "link_select=" + equipment.isSelect());
				break;
			// Toggles only the checked flag and its icon; the selection stays as it is.
			case R.id.link_control:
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
}
