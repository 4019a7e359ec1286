/*
 * Shows a water filter device's status and controls. It reads the device from the launching
 * intent. It then runs a chain of queries: onSuccess matches each reply to its command, updates
 * the views and sends the next command, in the order water-s, water-j, water-a, water-y, water-v,
 * water-1 to water-5, then water-r. Filter readings are cached in p so that scroll visibility
 * changes can replay them with animation. The edit button opens the edit screen with request code
 * 1000, and its result replaces res and the title.
 */
package net.tordavan.app.hyw.ui.devices;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.api.command.ResultObj;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.hyw.utils.AnimationHelper;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.FDDataUtils;
import net.tordavan.app.hyw.widget.DpCircleProgressBar;
import net.tordavan.app.hyw.widget.DpScrollViewWidthListener;
import net.tordavan.app.hyw.widget.DpTopbarView;

public class DpWaterFilterActivity extends BaseActivity
		implements DpScrollViewWidthListener.onChildViewVisibilityChangedListener {
	private DpScrollViewWidthListener scrollView;
	private DpTopbarView topbar;
	private TextView clean_before_tv;
	private TextView clean_after_tv;
	private TextView allWater_tv;
	private TextView curTraffic_tv;
	private TextView instanceClean;
	private TextView updateState;
	private TextView shuizhi_tv;
	private TextView shuizhi_num_tv;
	SeekBar waterSeekBar;
	private RadioButton stateNormal_rb;
	private RadioButton stateRepair_rb;
	private RadioButton manshui;
	private RadioButton queshui;
	private RadioButton zhishuizhong;
	private RadioButton make_water;
	private RadioButton electric_leakage;

	private DpCircleProgressBar onePg;
	private DpCircleProgressBar twoPg;
	private DpCircleProgressBar threePg;
	private DpCircleProgressBar fourPg;
	private DpCircleProgressBar fivePg;
	private DpCircleProgressBar roPg;

	/**
	 * Device being shown; assigned in initView from the "equipment" extra and replaced in
	 * onActivityResult, and its equipment number addresses every query and control command.
	 */
	DpEquipment res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_activity_water_filter);

		// initView must run before queryWater because it assigns res, which the first query reads.
		initView();
		registerSocketBroadCast();
		showControlTip(getString(R.string.query_water_error));
		// Only the first query of the chain is sent here; each later step is sent from onSuccess
		// once the previous reply is matched.
		queryWater(res.getEquipment_no(), "water-s");
	}

	/**
	 * The order matters: index i is set from character i of the six-character state string in
	 * dealState, and stateNormal_rb is left out because it is derived from the others.
	 */
	private List<RadioButton> stateViewList;

	private void initView() {
//		用于从Intent中获取数据
		res = (DpEquipment) getIntent().getSerializableExtra("equipment");
		topbar = (DpTopbarView) findViewById(R.id.topbar);
		topbar.setTitle(res.getTitle())
				.setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this))
				.setRightText(getString(R.string.edit_equipment), moreClickListener);

		scrollView = (DpScrollViewWidthListener) findViewById(R.id.scrollview);
		scrollView.setOnChildViewVisibilityChangedListener(this);

		waterSeekBar = (SeekBar) findViewById(R.id.waterSeekBar);
		// Disabled so the user cannot drag it; its position only reflects the reading applied in
		// setWaterSeekBar.
		waterSeekBar.setEnabled(false);
		shuizhi_tv = (TextView) findViewById(R.id.shuizhi);
		shuizhi_num_tv = (TextView) findViewById(R.id.shuizhi_num);

		stateNormal_rb = (RadioButton) findViewById(R.id.stateNormal);
		stateRepair_rb = (RadioButton) findViewById(R.id.stateRepair);

//		清洁
		clean_before_tv = (TextView) findViewById(R.id.clean_before);
		clean_after_tv = (TextView) findViewById(R.id.clean_after);

//		总流量
		allWater_tv = (TextView) findViewById(R.id.allWater);
//		当前流量
		curTraffic_tv = (TextView) findViewById(R.id.curTraffic);
//		冲洗一次
		instanceClean = (TextView) findViewById(R.id.instanceClean);
//		更新状态（刷新）
		updateState = (TextView) findViewById(R.id.updateState);
		instanceClean.setOnClickListener(mOnClickListener);
		updateState.setOnClickListener(mOnClickListener);

		onePg = (DpCircleProgressBar) findViewById(R.id.onePg);
		twoPg = (DpCircleProgressBar) findViewById(R.id.twoPg);
		threePg = (DpCircleProgressBar) findViewById(R.id.threePg);
		fourPg = (DpCircleProgressBar) findViewById(R.id.fourPg);
		fivePg = (DpCircleProgressBar) findViewById(R.id.fivePg);
		roPg = (DpCircleProgressBar) findViewById(R.id.roPg);

		zhishuizhong = (RadioButton) findViewById(R.id.zhishuizhong);
		make_water = (RadioButton) findViewById(R.id.make_water);
		electric_leakage = (RadioButton) findViewById(R.id.electric_leakage);
		manshui = (RadioButton) findViewById(R.id.manshui);
		queshui = (RadioButton) findViewById(R.id.queshui);
		stateViewList = new ArrayList<>();
		stateViewList.add(manshui);
		stateViewList.add(queshui);
		stateViewList.add(stateRepair_rb);
		stateViewList.add(zhishuizhong);
		stateViewList.add(make_water);
		stateViewList.add(electric_leakage);
	}
	
	private View.OnClickListener moreClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Bundle bundle = new Bundle();
			bundle.putString("type", "equipment");
			bundle.putSerializable("equipment", res);
			// Request code 1000 is the one onActivityResult checks before taking the edited
			// device.
			DpUIHelper.jumpForResult(_activity, DpEditEquipmentActivty.class, bundle, 1000);
		}
	};
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.updateState:
				// Refreshing restarts the whole chain from water-s rather than re-reading a single
				// value.
				queryWater(res.getEquipment_no(), "water-s");
				break;
			case R.id.instanceClean:
				showControlTip(getString(R.string.control_water_error));
				// The reply to this command is handled by the last "water" branch of onSuccess,
				// which shows a dialog.
				ac.deviceControl.water(res.getEquipment_no());
				break;
			}
		}
	};

	@Override
	protected void onSuccess(ResultObj mResultObj) {
		super.onSuccess(mResultObj);
		// Each branch handles one reply and sends the next query, so the values are fetched one at
		// a time; if a reply matches no branch, no further query is sent.
		if (ac.resultUtil.check(mResultObj, res.getEquipment_no(), "water-s")) {//查询水质状态
			dealState(ac.resultUtil.getLast());
			queryWater(res.getEquipment_no(), "water-j");
		} else if (ac.resultUtil.check(mResultObj, res.getEquipment_no(), "water-j")) {//查询当前净水
			// The same reading is shown both as the water quality number inside setWaterSeekBar
			// and in clean_after_tv.
			String numS = ac.resultUtil.getLast();
			setWaterSeekBar(numS);
			clean_after_tv.setText(ac.resultUtil.getLast());
			queryWater(res.getEquipment_no(), "water-a");
		} else if (ac.resultUtil.check(mResultObj, res.getEquipment_no(), "water-a")) {//查询总用水量模块
			allWater_tv.setText(ac.resultUtil.getLast());
			queryWater(res.getEquipment_no(), "water-y");
		} else if (ac.resultUtil.check(mResultObj, res.getEquipment_no(), "water-y")) {//查询清洗用水
			clean_before_tv.setText(ac.resultUtil.getLast());
			queryWater(res.getEquipment_no(), "water-v");
		} else if (ac.resultUtil.check(mResultObj, res.getEquipment_no(), "water-v")) {//查询出水流量
			curTraffic_tv.setText(ac.resultUtil.getLast());
			queryWater(res.getEquipment_no(), "water-1");
		} else if (ac.resultUtil.check(mResultObj, res.getEquipment_no(), "water-1")) {//1级滤芯
			// Cached in p so onChildViewVisibilityChanged can animate this bar from the latest
			// value.
			p[0] = convertToProgress(ac.resultUtil.getLast());
			onePg.setProgress(p[0]);
			queryWater(res.getEquipment_no(), "water-2");
		} else if (ac.resultUtil.check(mResultObj, res.getEquipment_no(), "water-2")) {//2级滤芯
			p[1] = convertToProgress(ac.resultUtil.getLast());
			twoPg.setProgress(p[1]);
			queryWater(res.getEquipment_no(), "water-3");
		} else if (ac.resultUtil.check(mResultObj, res.getEquipment_no(), "water-3")) {//3级滤芯
			p[2] = convertToProgress(ac.resultUtil.getLast());
			threePg.setProgress(p[2]);
			queryWater(res.getEquipment_no(), "water-4");
		} else if (ac.resultUtil.check(mResultObj, res.getEquipment_no(), "water-4")) {//4级滤芯
			p[3] = convertToProgress(ac.resultUtil.getLast());
			fourPg.setProgress(p[3]);
			queryWater(res.getEquipment_no(), "water-5");
		} else if (ac.resultUtil.check(mResultObj, res.getEquipment_no(), "water-5")) {//5级滤芯
			p[4] = convertToProgress(ac.resultUtil.getLast());
			fivePg.setProgress(p[4]);
			queryWater(res.getEquipment_no(), "water-r");
		} else if (ac.resultUtil.check(mResultObj, res.getEquipment_no(), "water-r")) {//RO滤芯
			p[5] = convertToProgress(ac.resultUtil.getLast());
			// RO filter is the last step, so no further query is sent and the chain ends here.
			roPg.setProgress(p[5]);
		} else if (ac.resultUtil.check(mResultObj, res.getEquipment_no(), "water")) {
			showControlTipDlg(getString(R.string.watering));
		}
	}

	/**
	 * Shows the query tip before each request, so every step of the chain shows it again.
	 */
	public void queryWater(String id, String cmd) {
		showControlTip(getString(R.string.query_water_error));
		ac.deviceControl.queryWater(id, cmd);
	}

	/**
	 * Maps the reading onto the bar in three bands, each with its own colour and label: below 50
	 * it maps one to one; from 50 to 99 it maps at half slope starting at 50; from 100 up it maps
	 * at 0.3 slope starting at 75. Negative readings become 0. For example, 80 gives 50 + 15 + 0.5
	 * = 65.5, which truncates to 65. A reading of 200 gives 105.5, which is clamped to 100.
	 */
	private void setWaterSeekBar(String stateStr) {
		shuizhi_num_tv.setText(stateStr);
		int state = (int) FDDataUtils.getDouble(stateStr);
		state = Math.max(0, state);
		int progress;
		if (state < 50) {
			progress = state;
			shuizhi_num_tv.setBackgroundColor(Color.parseColor("#30b880"));
			shuizhi_tv.setText(getString(R.string.high_quality));
		} else if (state < 100) {
			// The added 0.5f makes the int cast round to the nearest value instead of truncating.
			progress = (int) (50 + (state - 50) * 0.5f + 0.5f);
			shuizhi_num_tv.setBackgroundColor(Color.parseColor("#47a0db"));
			shuizhi_tv.setText(getString(R.string.health));
		} else {
			progress = (int) (75 + (state - 100) * 0.3f + 0.5f);
			shuizhi_num_tv.setBackgroundColor(Color.parseColor("#eb6563"));
			shuizhi_tv.setText(getString(R.string.good));
		}
		// Only the top band can exceed 100, from a reading of about 182 up, so the upper clamp
		// matters there.
		progress = Math.min(100, progress);
		progress = Math.max(0, progress);
		waterSeekBar.setProgress(progress);
	}

	/**
	 * Accepts only exactly six characters that are each 0 or 1; any other string leaves every
	 * button unchanged. For example, "010000" checks queshui and clears the rest. Normal is then
	 * checked because repair, leakage and making water are all clear. Full or low water never
	 * affect the normal state.
	 */
	private void dealState(String state) {
		String expression = "[0-1][0-1][0-1][0-1][0-1][0-1]";
		CharSequence inputStr = state;
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			for (int i = 0; i < 6; i++) {
				stateViewList.get(i).setChecked("1".equals(state.charAt(i) + ""));
			}
			stateNormal_rb.setChecked(!stateRepair_rb.isChecked() && !electric_leakage.isChecked() && !make_water.isChecked());
		}
	}

	/**
	 * Clamps the parsed value to 0 through 100, so "130" becomes 100 and "-5" becomes 0.
	 */
	private float convertToProgress(String str) {
		float progress = FDDataUtils.getFloat(str);
		progress = Math.max(0, progress);
		progress = Math.min(100, progress);
		return progress;
	}

	@Override
	public void onChildViewVisibilityChanged(int position, View childView, boolean visibility) {
		switch (childView.getId()) {
		case R.id.shuizhi_ll:
			AnimationHelper.zoomIn(shuizhi_tv, 500);
			break;
		case R.id.clean_ll:
			AnimationHelper.zoomIn(clean_before_tv, 500);
			AnimationHelper.zoomIn(clean_after_tv, 500);
			break;
		case R.id.shuiliangliuliang_ll:
			AnimationHelper.zoomIn(allWater_tv, 500);
			AnimationHelper.zoomIn(curTraffic_tv, 500);
			break;
		case R.id.lvxinState_ll:
			if (visibility) {
				onePg.setProgress(p[0], true);
				twoPg.setProgress(p[1], true);
				threePg.setProgress(p[2], true);
				fourPg.setProgress(p[3], true);
				fivePg.setProgress(p[4], true);
				roPg.setProgress(p[5], true);
			} else {
				onePg.setProgress(0.0F);
				twoPg.setProgress(0.0F);
				threePg.setProgress(0.0F);
				fourPg.setProgress(0.0F);
				fivePg.setProgress(0.0F);
				roPg.setProgress(0.0F);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Indices 0 to 4 hold filter levels 1 to 5 and index 5 the RO filter; they stay zero until
	 * their replies arrive.
	 */
	float[] p = { 0, 0, 0, 0, 0, 0 };

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the edit screen is handled; any other result leaves res
		// and the title as they were.
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			// Later queries and commands use the equipment number of the returned device.
			res = (DpEquipment) data.getSerializableExtra("equipment");
			topbar.setTitle(res.getTitle());
		}
	}
}
