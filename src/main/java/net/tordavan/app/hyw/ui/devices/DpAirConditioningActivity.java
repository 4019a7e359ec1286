/*
 * Runs an infrared remote screen for one air conditioner. It builds a list of status records from
 * the equipment's stored statuses, or from defaults when fewer than 27 exist: eight function
 * buttons, on/off at 8 and 9, and temperatures from index 10 on. Those records are bound to
 * draggable buttons on a two-page pager, and taps send their IR command through
 * ac.deviceControl.changeIr. Edit mode changes the buttons and saves them into originBeans; study
 * mode gives unassigned buttons free IR numbers. After either save, the whole status list goes to
 * the server as JSON through ac.api.addremotebutton.
 */
package net.tordavan.app.hyw.ui.devices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.adapter.DpCPagerAdapter;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpDragableBean;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpEquipmentStatus;
import net.tordavan.app.hyw.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.FDDataUtils;
import net.tordavan.app.hyw.widget.DpCustomIndicator;
import net.tordavan.app.hyw.widget.DpDragableButton;
import net.tordavan.app.hyw.widget.DpTopbarView;
import net.tordavan.app.hyw.widget.DpViewPager;

public class DpAirConditioningActivity extends BaseActivity implements OnClickListener {

	private String TAG = "DpAirConditioningActivity";
	private DpTopbarView topbar;

	private TextView temperature;

	private DpViewPager pager;

	private View customArea;
	private DpDragableButton customBtn1, customBtn2;
	/**
	 * The eight function buttons in a fixed order; index i matches beans, originBeans and the
	 * first statuses entries.
	 */
	private ArrayList<DpDragableButton> btns = new ArrayList<DpDragableButton>();
	/**
	 * originBeans holds the last saved button state, and beans holds the state the buttons show
	 * and edit; cancelChange copies originBeans back into beans.
	 */
	private ArrayList<DpDragableBean> originBeans, beans;
	/**
	 * One entry per degree from 16 to 32, so temperature t is at index t - 16.
	 */
	private ArrayList<DpDragableBean> temperatures = new ArrayList<DpDragableBean>();
	/**
	 * Maps each assigned IR command value to a position string, so generateIRValue can skip codes
	 * already in use.
	 */
	private HashMap<String, String> useIRVualeMap = new HashMap<String, String>();;

	/**
	 * Current set temperature; changeTemperature clamps it to 16–32 and onDestroy stores it
	 * through ac.
	 */
	int t;

	/** --------------------------------状态------------------------------- **/
	DpEquipment res;
	boolean isEditMode;
	boolean isStudyMode;

	/**
	 * Status records sent to the server: function buttons first, then on/off at indices 8 and 9,
	 * then temperatures from index 10.
	 */
	List<DpEquipmentStatus> statuses;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_activity_kongtiao);
		Log.i(TAG, "====onCreate======");
		// Both lists must exist before initView, because init fills them.
		if (originBeans == null || beans == null) {
			originBeans = new ArrayList<DpDragableBean>();
			beans = new ArrayList<DpDragableBean>();
		}
		initView();
	}

	Handler mHandler = new Handler();

	/**
	 * Removing the pending hide first restarts the one-second window, so repeated taps keep the
	 * dialog up until one second after the last tap.
	 */
	public void showLoading() {
		mHandler.removeCallbacks(run);
		showLoadingDlg();
		mHandler.postDelayed(run, 1000);
	}

	Runnable run = new Runnable() {

		@Override
		public void run() {
			hideLoadingDlg();
		}
	};

	private void initView() {
		// The intent must carry an "equipment" extra, because res is dereferenced just below.
		res = (DpEquipment) getIntent().getSerializableExtra("equipment");

		topbar = (DpTopbarView) findViewById(R.id.topbar);
		showNormalTitle();

		// Temperature is kept in ac per equipment number and written back in onDestroy.
		t = ac.getTemperature(res.getEquipment_no());

		temperature = (TextView) findViewById(R.id.temperature);
		temperature.setText("" + t);

		// initViewPager runs init(), which fills statuses, so it must come before
		// postButtonInformation.
		initViewPager();

		// Runs after initViewPager because the custom buttons are handed the pager and the shared
		// button list.
		intCustomBtn();

		postButtonInformation();
	}

	/**
	 * Clamps t and then looks up its IR code. For example, t = 33 becomes 32, which is index 16,
	 * the last temperature entry; a command of "-1" means no code has been learned, so nothing is
	 * sent.
	 */
	private void changeTemperature() {
		if (t < 16) {
			t = 16;
		}
		if (t > 32) {
			t = 32;
		}

		temperature.setText("" + t);

		if (!"-1".equals(temperatures.get(t - 16).getCommand()))
			ac.deviceControl.changeIr(res.getEquipment_no(), temperatures.get(t - 16).getCommand());

	}

	private void intCustomBtn() {
		customArea = findViewById(R.id.customArea);
		customBtn1 = (DpDragableButton) findViewById(R.id.customBtn1);
		DpDragableBean customBtnBean1 = new DpDragableBean();
		customBtnBean1.setName(getString(R.string.custom));
		customBtnBean1.setBgType(100);
		customBtnBean1.setIsDotRectShow(true);
		customBtnBean1.setIsDraggable(true);
		customBtn1.setBean(customBtnBean1);
		customBtn1.render();

		customBtn1.setButtons(btns);
		customBtn1.setPager(pager);

		customBtn2 = (DpDragableButton) findViewById(R.id.customBtn2);
		DpDragableBean customBtnBean2 = new DpDragableBean();
		customBtnBean2.setName(getString(R.string.custom));
		customBtnBean2.setBgType(1000);
		customBtnBean2.setIsDotRectShow(true);
		customBtnBean2.setIsDraggable(true);
		customBtn2.setBean(customBtnBean2);
		customBtn2.render();
		customBtn2.setButtons(btns);
		customBtn2.setPager(pager);
	}

	/**
	 * Fills beans, originBeans, temperatures and statuses, either from the equipment's saved
	 * statuses or from defaults.
	 */
	private void init() {
		statuses = res.getStatuses();
		if (statuses != null) {
			for (DpEquipmentStatus status : statuses) {
				Log.i(TAG, "status ==" + status.toString());
			}
			Log.i(TAG, "statuses.size ==" + statuses.size());
		}
		String texts[] = getResources().getStringArray(R.array.dp_kongtiao_btns);

		// 27 is eight function buttons plus on and off plus 17 temperatures; any shorter or
		// missing list is replaced by defaults.
		if (statuses == null || statuses.size() < 27) {
			statuses = new ArrayList<DpEquipmentStatus>();
			// Default beans are only added while the lists are empty, so a second call does not
			// duplicate them.
			if (originBeans.size() == 0)
				for (int i = 0; i < texts.length; i++) {
					DpDragableBean bean = new DpDragableBean();
					DpDragableBean originBean = new DpDragableBean();
					bean.setName(texts[i]);
					originBean.setName(texts[i]);
					bean.setCommand("-1");
					originBean.setCommand("-1");
					beans.add(bean);
					originBeans.add(originBean);
				}

			if (temperatures.size() == 0)
				for (int i = 0; i < 17; i++) {
					DpDragableBean bean = new DpDragableBean();
					bean.setName((i + 16) + "℃");
					bean.setCommand("-1");
					temperatures.add(bean);
				}

			// Each default button record uses its list index as position, and is_show is "1" when
			// visible, otherwise "2".
			for (int i = 0; i < originBeans.size(); i++) {
				statuses.add(new DpEquipmentStatus(originBeans.get(i).getName(), "-1", originBeans.get(i).getBgType() + "", i + "",
						originBeans.get(i).isVisible() ? "1" : "2"));
			}
			// On and off get positions "8" and "9"; clickON and clickOFF read them by index 8 and
			// 9.
			statuses.add(new DpEquipmentStatus("on", "-1", "1000", "8", "1"));
			statuses.add(new DpEquipmentStatus("off", "-1", "1000", "9", "1"));

			// Temperature records take positions 10 to 26; the 1003 result handler writes back to
			// index i + 10.
			for (int i = 10; i < temperatures.size() + 10; i++) {
				statuses.add(new DpEquipmentStatus(temperatures.get(i - 10).getName(), "-1", temperatures.get(i - 10).getBgType() + "", i + "",
						temperatures.get(i - 10).isVisible() ? "1" : "2"));
			}

		} else {
			// Saved statuses exist, so every in-memory list is rebuilt from them.
			beans.clear();
			originBeans.clear();
			temperatures.clear();
			useIRVualeMap.clear();
			// The first eight records become function buttons, with a separate copy in originBeans
			// so edits can be reverted.
			for (int i = 0; i < 8; i++) {
				DpEquipmentStatus item = statuses.get(i);
				DpDragableBean bean = new DpDragableBean();
				DpDragableBean originBean = new DpDragableBean();
				bean.setName(item.getStatus_name());
				originBean.setName(item.getStatus_name());
				bean.setIsVisible("1".equals((item.getIs_show())));
				originBean.setIsVisible("1".equals((item.getIs_show())));
				bean.setCommand(item.getStatus_valve());
				originBean.setCommand(item.getStatus_valve());
				bean.setBgType(FDDataUtils.getInteger(item.getStyle()));
				originBean.setBgType(FDDataUtils.getInteger(item.getStyle()));
				beans.add(bean);
				originBeans.add(originBean);
			}

			// Records from index 10 to the end become temperature entries; 8 and 9 stay only in
			// statuses.
			for (int i = 10; i < statuses.size(); i++) {
				DpEquipmentStatus item = statuses.get(i);
				DpDragableBean bean = new DpDragableBean();
				bean.setName(item.getStatus_name());
				bean.setIsVisible("1".equals((item.getIs_show())));
				bean.setCommand(item.getStatus_valve());

				temperatures.add(bean);
			}

			// Records every assigned command with its position, so newly generated codes never
			// collide with saved ones.
			for (DpEquipmentStatus item : statuses) {
				if (!"-1".equals(item.getStatus_valve())) {
					useIRVualeMap.put(item.getStatus_valve(), item.getPosition());
				}
			}

		}
	}

	/**
	 * Copies the saved button state into the leading statuses entries and then posts the whole
	 * list, including on/off and temperatures, as JSON with ac.xid and the equipment number,
	 * passing this activity to the call.
	 */
	private void postButtonInformation() {
		for (int i = 0; i < originBeans.size(); i++) {
			statuses.get(i).setIs_show(originBeans.get(i).isVisible() ? "1" : "2");
			statuses.get(i).setStatus_name(originBeans.get(i).getName());
			statuses.get(i).setStatus_valve(originBeans.get(i).getCommand());
			statuses.get(i).setStyle(originBeans.get(i).getBgType() + "");
		}

		Log.i(TAG, "new Gson().toJson(statuses)==" + new Gson().toJson(statuses));
		ac.api.addremotebutton(ac.xid, res.getEquipment_no(), new Gson().toJson(statuses), this);
	}

	private void initViewPager() {
		// Page 1 holds the two left buttons and page 2 the six right buttons that initFunctionBtns
		// looks up.
		View view1 = View.inflate(this, R.layout.dp_kongtiao_viewpager_page_1, null);
		View view2 = View.inflate(this, R.layout.dp_kongtiao_viewpager_page_2, null);
		ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);

		pager = (DpViewPager) findViewById(R.id.pager);
		pager.setAdapter(new DpCPagerAdapter(views));

		DpCustomIndicator indicator = (DpCustomIndicator) findViewById(R.id.indicator);
		indicator.initIndicator(this, pager);

		initFunctionBtns(view1, view2);

	}

	/**
	 * 初始化按钮
	 * 
	 * @param view1
	 * @param view2
	 */
	private void initFunctionBtns(View view1, View view2) {
		// Must run first, because the buttons below are bound to entries of beans and it needs at
		// least eight of them.
		init();
		DpDragableButton leftBtn1 = (DpDragableButton) view1.findViewById(R.id.leftCustomButton1);
		DpDragableButton leftBtn2 = (DpDragableButton) view1.findViewById(R.id.leftCustomButton2);
		DpDragableButton rightBtn1 = (DpDragableButton) view2.findViewById(R.id.rightCustomButton1);
		DpDragableButton rightBtn2 = (DpDragableButton) view2.findViewById(R.id.rightCustomButton2);
		DpDragableButton rightBtn3 = (DpDragableButton) view2.findViewById(R.id.rightCustomButton3);
		DpDragableButton rightBtn4 = (DpDragableButton) view2.findViewById(R.id.rightCustomButton4);
		DpDragableButton rightBtn5 = (DpDragableButton) view2.findViewById(R.id.rightCustomButton5);
		DpDragableButton rightBtn6 = (DpDragableButton) view2.findViewById(R.id.rightCustomButton6);
		btns.add(leftBtn1);
		btns.add(leftBtn2);
		btns.add(rightBtn1);
		btns.add(rightBtn2);
		btns.add(rightBtn3);
		btns.add(rightBtn4);
		btns.add(rightBtn5);
		btns.add(rightBtn6);
		// Button i is bound to beans.get(i), so the order of btns fixes the mapping to statuses;
		// taps go to onClick.
		for (int i = 0; i < btns.size(); i++) {
			btns.get(i).setBean(beans.get(i));
			btns.get(i).render();
			btns.get(i).setBeans(beans);
			btns.get(i).setButtons(btns);
			btns.get(i).setPager(pager);
			btns.get(i).setOnClickListener(this);
		}

	}

	/**
	 * 切换冷风/热风
	 * 
	 * @param view
	 */
	public void clickWindType(View view) {
		// Only toggles the label between cold and hot wind; no IR command is sent.
		TextView tv = (TextView) view;
		if (getString(R.string.cold_wind).equals(tv.getText().toString())) {
			tv.setText(getString(R.string.hot_wind));
		} else {
			tv.setText(getString(R.string.cold_wind));
		}
	}

	/**
	 * 打开
	 * 
	 * @param view
	 */
	public void clickON(View view) {
		// Ignored in edit mode. An unassigned on-code gets the next free IR number in study mode;
		// otherwise a toast asks the user to pair first.
		if (!isEditMode) {
			showLoading();
			if ("-1".equals(statuses.get(8).getStatus_valve())) {
				if (isStudyMode) {
					String ir = generateIRValue();
					statuses.get(8).setStatus_valve(ir);
					useIRVualeMap.put(ir, statuses.get(8).getPosition());
					ac.deviceControl.changeIr(res.getEquipment_no(), statuses.get(8).getStatus_valve());
				} else
					DpUIHelper.t(DpAirConditioningActivity.this, "很抱歉，您还没对码，请对码再试！");
			} else
				ac.deviceControl.changeIr(res.getEquipment_no(), statuses.get(8).getStatus_valve());
		}
	}

	/**
	 * 关闭
	 * 
	 * @param view
	 */
	public void clickOFF(View view) {
		// Same flow as clickON, but for the off record at index 8 + 1 = 9.
		if (!isEditMode) {
			showLoading();
			if ("-1".equals(statuses.get(9).getStatus_valve())) {
				if (isStudyMode) {
					String ir = generateIRValue();
					statuses.get(9).setStatus_valve(ir);
					useIRVualeMap.put(ir, statuses.get(9).getPosition());
					ac.deviceControl.changeIr(res.getEquipment_no(), statuses.get(9).getStatus_valve());
				} else
					DpUIHelper.t(_activity, "很抱歉，您还没对码，请对码再试！");
			} else
				ac.deviceControl.changeIr(res.getEquipment_no(), statuses.get(9).getStatus_valve());

		}
	}

	/**
	 * +
	 * 
	 * @param view
	 */
	public void clickPlus(View view) {
		// In study mode this opens the temperature pairing page (request 1003) with the current
		// temperatures and code map instead of changing t.
		if (isStudyMode) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("temperatures", temperatures);
			bundle.putSerializable("useIRVualeMap", useIRVualeMap);
			bundle.putSerializable("equipment_no", res.getEquipment_no());
			DpUIHelper.jumpForResult(_activity, DpAirConditioningTemperatureActivity.class, bundle, 1003);
		} else {
			showLoading();
			t++;
			changeTemperature();
		}
	}

	/**
	 * -
	 * 
	 * @param view
	 */
	public void clickMinus(View view) {
		// Unlike clickPlus, this does nothing in study mode and shows no loading dialog.
		if (!isStudyMode) {
			t--;
			changeTemperature();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1000 returns flags from the more-actions page, 1001 returns the edited
		// equipment, and 1003 returns paired temperatures.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1000) {
				Bundle bundle = data.getExtras();
				if (bundle != null && bundle.getBoolean("isEdit")) {
					switchToEditMode();
				} else if (bundle != null && bundle.getBoolean("isDeviceManage")) {
					Bundle bundle1 = new Bundle();
					bundle1.putString("type", "equipment");
					bundle1.putSerializable("equipment", res);
					DpUIHelper.jumpForResult(DpAirConditioningActivity.this, DpEditEquipmentActivty.class, bundle1, 1001);
				} else if (bundle != null && bundle.getBoolean("isStudyMode")) {
					showStudyMode();
				}
			} else if (requestCode == 1001) {
				res = (DpEquipment) data.getSerializableExtra("equipment");
				topbar.setTitle(res.getTitle());
			} else if (requestCode == 1003) {
				System.out.println("requestCode::::::");
				// Replaces both collections with the returned ones and mirrors visibility and
				// command into statuses at i + 10; the server only sees these changes when study
				// mode is saved.
				temperatures = (ArrayList<DpDragableBean>) data.getSerializableExtra("temperatures");
				useIRVualeMap = (HashMap<String, String>) data.getSerializableExtra("useIRVualeMap");
				for (int i = 0; i < temperatures.size(); i++) {
					statuses.get(i + 10).setIs_show(temperatures.get(i).isVisible() ? "1" : "2");
					statuses.get(i + 10).setStatus_valve(temperatures.get(i).getCommand());
				}
			}
		}
	}

	/**
	 * Marks every button as showing dots, delete, editable and draggable, and shows the area
	 * holding the two custom buttons.
	 */
	private void switchToEditMode() {
		showEditModeTitle();

		customArea.setVisibility(View.VISIBLE);

		for (int i = 0; i < beans.size(); i++) {
			DpDragableButton btn = btns.get(i);
			DpDragableBean bean = btn.getBean();
			bean.setIsDotRectShow(true);
			bean.setIsDeleteShow(true);
			bean.setIsEidtable(true);
			bean.setIsDraggable(true);
			btn.render();
		}

	}

	/**
	 * Reverts each button to its originBeans copy field by field and re-renders it, dropping
	 * unsaved edits.
	 */
	private void cancelChange() {
		showNormalTitle();

		customArea.setVisibility(View.GONE);
		for (int i = 0; i < originBeans.size(); i++) {
			DpDragableButton btn = btns.get(i);
			DpDragableBean bean = btn.getBean();
			DpDragableBean originBean = originBeans.get(i);
			bean.setIsVisible(originBean.isVisible());
			bean.setIsDotRectShow(originBean.isDotRectShow());
			bean.setIsDeleteShow(originBean.isDeleteShow());
			bean.setIsEidtable(originBean.isEidtable());
			bean.setIsDraggable(originBean.isDraggable());
			bean.setName(originBean.getName());
			bean.setBgType(originBean.getBgType());
			bean.setCommand(originBean.getCommand());
			btn.render();
		}

	}

	/**
	 * Copies the edited beans into originBeans and clears the edit flags. Hidden buttons lose
	 * their code, which is freed from the map; visible buttons with an empty command get "-1". It
	 * then stores originBeans locally under "kongtiao" and posts the statuses.
	 */
	private void saveChange() {
		showNormalTitle();

		customArea.setVisibility(View.GONE);
		for (int i = 0; i < originBeans.size(); i++) {
			DpDragableButton btn = btns.get(i);
			DpDragableBean bean = btn.getBean();
			DpDragableBean originBean = originBeans.get(i);
			bean.setIsDotRectShow(false);
			bean.setIsDeleteShow(false);
			bean.setIsEidtable(false);
			bean.setIsDraggable(false);
			originBean.setIsVisible(bean.isVisible());
			originBean.setIsDotRectShow(false);
			originBean.setIsDeleteShow(false);
			originBean.setIsEidtable(false);
			originBean.setIsDraggable(false);
			originBean.setName(bean.getName());
			originBean.setBgType(bean.getBgType());
			if (bean.isVisible()) {
				if (TextUtils.isEmpty(bean.getCommand()))
					bean.setCommand("-1");
			} else {
				if (useIRVualeMap.containsKey(bean.getCommand()))
					useIRVualeMap.remove(bean.getCommand());
				bean.setCommand("-1");
			}
			originBean.setCommand(bean.getCommand());
			btn.render();
		}
		ac.saveObject(originBeans, "kongtiao");
		ac.ischange = true;
		postButtonInformation();
	}

	/**
	 * Opens the more-actions page, whose result arrives as request 1000.
	 */
	private OnClickListener moreClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putString("type", "equipment");
			bundle.putSerializable("equipment", res);
			DpUIHelper.jumpForResult(_activity, DpDeviceMoreActionActivity.class, bundle, 1000);
			_activity.overridePendingTransition(R.anim.activity_open, 0);
		}
	};

	private OnClickListener cancelEditModeListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Leaving study mode keeps any codes assigned in memory but does not post them;
			// otherwise pending edits are reverted.
			if (isStudyMode) {
				showNormalTitle();
				isStudyMode = false;
			} else {
				isEditMode = false;
				cancelChange();
			}
		}
	};

	private OnClickListener saveEditModeListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			isEditMode = false;
			saveChange();
		}
	};

	/**
	 * Posts the statuses, including codes assigned while pairing, and returns to the normal title.
	 */
	private OnClickListener saveStudyModeListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			isStudyMode = false;
			ac.ischange = true;
			postButtonInformation();
			showNormalTitle();
		}
	};

	private void showEditModeTitle() {
		// Setting isEditMode here is what makes clickON and clickOFF do nothing until edit mode
		// ends.
		isEditMode = true;
		topbar.recovery().setMode(2).setTitle(getString(R.string.edit_mode))
				.setLeftText(getString(R.string.cancel), cancelEditModeListener).setRightText(getString(R.string.save), saveEditModeListener);
	}

	private void showStudyMode() {
		isStudyMode = true;
		// The left text is empty and has no listener, so only the save action is wired on this
		// title.
		topbar.recovery().setMode(2).setTitle(getString(R.string.code_mode)).setLeftText("", null)
				.setRightText(getString(R.string.save), saveStudyModeListener);
	}

	private void showNormalTitle() {

		topbar.recovery().setMode(2).setTitle(res.getTitle())
				.setLeftImageButton(R.drawable.dp_ic_back_white, DpUIHelper.finish(_activity)).setRightText(getString(R.string.more), moreClickListener);
		// The right "more" action is only visible when the current hardware's is_op is "1".
		if (ac.currentHardWare != null && "1".equals(ac.currentHardWare.getIs_op())) {
			topbar.getRight_tv().setVisibility(View.VISIBLE);
		} else {
			topbar.getRight_tv().setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the smallest number from 1 to 254, as a string, that is not yet a key in the map.
	 * For example, keys "1" and "2" give "3"; if all are taken, it returns an empty string.
	 */
	private String generateIRValue() {
		String ir = "";
		for (int i = 1; i < 255; i++) {
			if (!useIRVualeMap.containsKey("" + i)) {
				ir = "" + i;
				break;
			}
		}
		return ir;
	}

	@Override
	public void onClick(View btn) {
		// Only DpDragableButton views are registered with this listener, so the cast holds for the
		// function buttons.
		DpDragableButton item = (DpDragableButton) btn;
		DpDragableBean mbean = item.getBean();
		showLoading();
		if ("-1".equals(mbean.getCommand())) {
			if (isStudyMode) {
				// Finds the tapped button's index by view id, then stores the new code in both the
				// bean and its originBeans copy, so cancelChange does not discard it.
				for (int i = 0; i < btns.size(); i++) {
					if (btns.get(i).getId() == btn.getId()) {
						String ir = generateIRValue();
						originBeans.get(i).setCommand(ir);
						mbean.setCommand(ir);
						useIRVualeMap.put(ir, "" + i);
						break;
					}
				}
				ac.deviceControl.changeIr(res.getEquipment_no(), mbean.getCommand());
			} else {
				DpUIHelper.t(DpAirConditioningActivity.this, "很抱歉，您还没对码，请对码再试！");
			}
		} else
			ac.deviceControl.changeIr(res.getEquipment_no(), mbean.getCommand());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Persists the last set temperature for this equipment, to be read back by the next
		// initView.
		ac.setTemperature(res.getEquipment_no(), t);
		// Drops a pending hide of the loading dialog so it does not run after the activity is
		// destroyed.
		mHandler.removeCallbacks(run);
	}

}
