/*
 * Binds one RGB light row in a scene setup list, keeping the device's status_valve as three
 * underscore-separated color values that RGBchangeUtil.toColorEncoding turns into the control's
 * background color. initView sets the selection icon and device image, then initTypeAction decides
 * on or off from status_valve. Preset buttons write fixed values, the control toggles between off
 * (0_0_0) and the 255_0_0 default, and the color plate opens a dimming screen for a result after
 * reporting this row's position. initView must run before any click because it sets equipment and
 * context.
 */
package net.tordavan.app.hyw.adapter.scene_equipment_adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.app.DpAppContext;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.ui.devices.DpGeekerDimmingActivity;
import net.tordavan.app.hyw.ui.scene.SceneConfigureActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.utils.RGBchangeUtil;

public class DpSceneRGBHolder extends DpSceneBaseHolder implements
		View.OnClickListener {
	public ImageView select;
	public ImageView type_iv;
	public ImageView control;
	public TextView title;
	public TextView other_title;
	public ImageView round_blue;
	public ImageView round_green;
	public ImageView round_orange;
	public ImageView round_red;
	public ImageView round_purple;
	public ImageView colorPlate_iv;
	private OnItemCheckLinster linster;
	private DpEquipment equipment;
	/**
	 * Receives the row position before the dimming screen opens; set through setColor.
	 */
	private OnColorLinster onColorLinster;
	Context context;
	public boolean isCheck;

	public void setColor(OnColorLinster onColorLinster) {
		this.onColorLinster = onColorLinster;
	}

	public void setLinster(OnItemCheckLinster linster) {
		this.linster = linster;
	}

	public DpSceneRGBHolder(View itemView) {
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
		round_purple = (ImageView) itemView.findViewById(R.id.round_purple);
		colorPlate_iv = (ImageView) itemView.findViewById(R.id.colorPlate);
		colorPlate_iv.setOnClickListener(this);
	}

	@Override
	public void initView(DpEquipment equipment, Context context, boolean check) {
		this.equipment = equipment;
		DpAppContext ac = (DpAppContext) context.getApplicationContext();
		this.context = context;
		// With check false the icon and the equipment's selection flag are both cleared.
		if (check) {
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
		// A custom file is used only when an icon is set and its number is 8; otherwise a
		// deviceControl resource is loaded, with the generic device drawable as fallback.
		if (!TextUtils.isEmpty(equipment.getIco())
				&& "8".equals(equipment.getIco_num())) {
			Glide.with(context)
					.load("http://app.vendor-host.example/HOMEPRO/file/"
							+ equipment.getIco())

					.placeholder(R.drawable.dp_ic_c_smart_device)
					.error(R.drawable.dp_ic_c_smart_device).into(type_iv);

		} else {
			Glide.with(context)
					.load(ac.deviceControl.getResource(equipment.getType() + "_"
							+ equipment.getIco_num()))
					.placeholder(R.drawable.dp_ic_c_smart_device)
					.error(R.drawable.dp_ic_c_smart_device).into(type_iv);
		}
		title.setText(equipment.getTitle());
		other_title.setText(equipment.getSubtitle());
		initTypeAction();
		super.initView(equipment, context, check);
	}

	private String getColor(String values) {
		String[] status_value = values.split("_");
		String[] str = new String[3];
		for (int j = 0; j < status_value.length; j++) {
			for (int i = 0; i < status_value[j].length(); i++) {
				int ch = status_value[j].charAt(i);
				String s4 = Integer.toHexString(ch);
				str[j] = str[j] + s4;
			}
		}
		String ss = "#" + str[0] + str[1] + str[2];
		LogUtils.d("ss:" + ss);
		return "#" + str[0] + str[1] + str[2];
	}

	private void initTypeAction() {
		round_red.setOnClickListener(this);
		round_blue.setOnClickListener(this);
		round_green.setOnClickListener(this);
		round_orange.setOnClickListener(this);
		round_purple.setOnClickListener(this);
		// Checked defaults to on; only the exact string 0_0_0 marks the light off, and any other
		// value is shown as on in its color.
		equipment.setChecked(true);
		if (!"".equals(equipment.getStatus_valve())
				&& equipment.getStatus_valve() != null) {

			switch (equipment.getStatus_valve()) {
			case "0_0_0":
				control.setImageResource(R.drawable.link_rgb_close);
				equipment.setChecked(false);
				break;
			default:
				control.setImageResource(R.drawable.rgb_switch_on);
				control.setBackgroundColor(RGBchangeUtil
						.toColorEncoding(equipment.getStatus_valve()));
				break;
			}

		} else {
			// An empty or missing status is stored as 255_0_0 and shown as #FF0000, so the stored
			// value and the display agree on the default.
			equipment.setStatus_valve("255_0_0");
			control.setImageResource(R.drawable.rgb_switch_on);
			control.setBackgroundColor(Color.parseColor("#FF0000"));
		}
	}

	/**
	 * 色环按钮与设置的颜色值顺序不一致
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.round_red:
			equipment.setStatus_valve("0_255_0");
			control.setBackgroundColor(RGBchangeUtil
					.toColorEncoding(equipment.getStatus_valve()));
			break;
		case R.id.round_orange:
			equipment.setStatus_valve("0_255_255");
			control.setBackgroundColor(RGBchangeUtil
					.toColorEncoding(equipment.getStatus_valve()));
			break;
		case R.id.round_green:
			equipment.setStatus_valve("0_0_255");
			control.setBackgroundColor(RGBchangeUtil
					.toColorEncoding(equipment.getStatus_valve()));
			break;
		case R.id.round_blue:
			equipment.setStatus_valve("255_0_0");
			control.setBackgroundColor(RGBchangeUtil
					.toColorEncoding(equipment.getStatus_valve()));
			break;
		case R.id.round_purple:
			equipment.setStatus_valve("255_255_0");
			control.setBackgroundColor(RGBchangeUtil
					.toColorEncoding(equipment.getStatus_valve()));

			break;
		case R.id.colorPlate:
			// The position is reported first; context must be a SceneConfigureActivity, which
			// receives the result under request code 1001, and the bundle carries the current
			// color and equipment number.
			onColorLinster.setRGBPosition(getPosition());
			Bundle bundle = new Bundle();
			bundle.putInt("color",
					RGBchangeUtil.toColorEncoding(equipment.getStatus_valve()));
			bundle.putString("equipment_no", equipment.getEquipment_no());
			DpUIHelper.jumpForResult((SceneConfigureActivity) context,
					DpGeekerDimmingActivity.class, bundle, 1001);

			break;
		case R.id.link_select:
			// Flag and icon flip together, then the adapter position goes to the listener set by
			// setLinster.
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
			// Checked means on; the icon, the checked flag and status_valve change together.
			if (equipment.isChecked()) {
				control.setImageResource(R.drawable.link_rgb_close);
				equipment.setChecked(false);
				// Off is stored as "0_0_0". Turning back on stores the default "255_0_0", the same
				// value an empty status is given.
				equipment.setStatus_valve("0_0_0");
			} else {

				control.setImageResource(R.drawable.rgb_switch_on);
				equipment.setChecked(true);
				equipment.setStatus_valve("255_0_0");
			}
			LogUtils.i("lll", "link_control=" + equipment.isChecked());
			break;

		}
	}

	/**
	 * Told the adapter position after a row's selection changes.
	 */
	public interface OnItemCheckLinster {
		void onItemCheck(int position);
	}

	/**
	 * Gets the position of the row whose color plate was tapped.
	 */
	public interface OnColorLinster {
		void setRGBPosition(int position);
	}
}
