/*
 * Drives a remote-control screen for one TV-box equipment passed in the intent: a two-page pager
 * of direction and number keys, seven configurable buttons and twenty fixed keys, each tied to a
 * status whose valve value is the IR code sent through ac.deviceControl.changeIr. init builds the
 * shared statuses list and the bean lists, then initFunctionBtns binds buttons to them by index,
 * so the configurable buttons use the first statuses entries and the fixed keys use the entries
 * after them. The more menu's result switches into edit mode or study mode. In edit mode, button
 * beans change until save copies them into originBeans. In study mode, a key with no code gets the
 * lowest free IR value. Both saves push the whole statuses list as JSON to ac.api.addremotebutton.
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
import net.tordavan.app.hyw.widget.DpScrollView;
import net.tordavan.app.hyw.widget.DpTopbarView;
import net.tordavan.app.hyw.widget.DpViewPager;

/**
 * 电视盒子：
 * 1.方向键对码（红外）
 * 2.数字键盘（红外）。
 */
public class DpTVActivity extends BaseActivity implements OnClickListener {

	private String TAG = DpTVActivity.class.getSimpleName();


	private DpTopbarView topbar;//顶部标题栏
	//是否是学习模式
	boolean isStudyMode;
	//是否处于编辑模式
	boolean isEditMode;

	/**
	 * Equipment read from the intent extra "equipment"; its statuses seed init, and its equipment
	 * number addresses every IR send and the upload. Replaced when the equipment editor returns.
	 */
	DpEquipment res;
	private DpViewPager pager;
	/**
	 * The seven configurable buttons in pager order, three on the direction page and four on the
	 * number page; index i here is used as the same index into beans, originBeans and statuses.
	 */
	private ArrayList<DpDragableButton> btns = new ArrayList<DpDragableButton>();

	/**
	 * Holds the two extra custom buttons; made visible in edit mode and hidden again on cancel or
	 * save.
	 */
	private View customArea;
	/**
	 * 自定义一.
	 */
	private DpDragableButton customBtn1;
	/**
	 * 自定义二。
	 */
	private DpDragableButton customBtn2;
	/**
	 * Working beans that the buttons render and edit; cancelChange undoes edits by copying back
	 * from originBeans.
	 */
	private ArrayList<DpDragableBean> beans;
	/**
	 * Last saved button state: cancelChange restores from it, saveChange writes into it, and
	 * postButtonInformation copies it into the first statuses entries.
	 */
	private ArrayList<DpDragableBean> originBeans;
	/**
	 * Beans for the fixed keys, in the same order as their statuses, which follow the configurable
	 * ones.
	 */
	private ArrayList<DpDragableBean> ohters = new ArrayList<DpDragableBean>();
	//添加额外的非配置功能键。
	private ArrayList<View> ohterViews = new ArrayList<View>();

	/**
	 * Maps each IR code in use to the status position holding it, both as strings; generateIRValue
	 * skips its keys, and saveChange drops the code of a hidden button.
	 */
	private HashMap<String, String> useIRVualeMap = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_activity_tv);
		Log.i(TAG, "====onCreate======");
		// Fields start null, so on a fresh instance both lists are created here before init fills
		// them.
		if (originBeans == null || beans == null) {
			originBeans = new ArrayList<DpDragableBean>();
			beans = new ArrayList<DpDragableBean>();
		}

		initView();
	}

	private void initView() {
		res = (DpEquipment) getIntent().getSerializableExtra("equipment");
		topbar = (DpTopbarView) findViewById(R.id.topbar);
		// Order matters: showNormalTitle reads res, initViewPager fills btns and assigns pager,
		// and intCustomBtn then hands that list and pager to the custom buttons.
		showNormalTitle();
		initViewPager();
		intCustomBtn();

	}

	/**
	 * 初始化可用于自定义的最后两个个按钮.
	 */
	private void intCustomBtn() {
		customArea = findViewById(R.id.customArea);
		customBtn1 = (DpDragableButton) findViewById(R.id.customBtn1);

						// Both custom buttons start draggable with the dotted frame and differ
						// only in bgType, 100 and 1000; each receives the same btns list and pager
						// as the pager buttons.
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

	private void initViewPager() {
		// Page 0 is the direction keyboard and page 1 the number keyboard; both roots are later
		// cast to DpScrollView, so their layouts must use that view as root.
		View view1 = View.inflate(this, R.layout.dp_tv_direction_keyboard, null);
		View view2 = View.inflate(this, R.layout.dp_tv_number_keyboard, null);
		ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		pager = (DpViewPager) findViewById(R.id.pager);
		pager.setAdapter(new DpCPagerAdapter(views));
		DpCustomIndicator indicator = (DpCustomIndicator) findViewById(R.id.indicator);
		indicator.initIndicator(this, pager);

		// Runs last so that pager is already assigned when each button receives it.
		initFunctionBtns(view1, view2);

	}

	/**
	 * Builds statuses and the bean lists from the equipment. A saved list with fewer than 27
	 * entries is discarded and rebuilt with every command "-1"; otherwise the saved entries are
	 * split by position into button and fixed-key beans.
	 */
	private void init() {
		statuses = res.getStatuses();
		if (statuses != null) {
			for (DpEquipmentStatus ss : statuses) {
				Log.i(TAG, "status ==" + ss.toString());
			}
			Log.i(TAG, "statuses.size ==" + statuses.size());
		}

		String[] texts = getResources().getStringArray(R.array.dp_tv_btns);
		if (statuses == null || statuses.size() < 27) {
			statuses = new ArrayList<DpEquipmentStatus>();
			// Skipped when originBeans already has entries, so existing beans are kept.
			if (originBeans.size() == 0) {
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
				}
					//额外数目没有赋值 所以自己初始化。
					if (ohters.size() == 0) {
						// Twenty placeholder fixed keys named by their status position; if the
						// name array had seven entries, they would be named "7" to "26".
						for (int i = 0; i < 20; i++) {
							DpDragableBean bean = new DpDragableBean();
							bean.setName("" + (originBeans.size() + i));
							bean.setCommand("-1");
							ohters.add(bean);
					}
				}

					// Positions follow list order, configurable buttons first and fixed keys
					// after; visibility is stored as "1" for shown and "2" for hidden.
					for (int i = 0; i < originBeans.size(); i++) {
					statuses.add(new DpEquipmentStatus(originBeans.get(i).getName(), "-1", originBeans.get(i).getBgType() + "", "" + i, originBeans.get(i).isVisible() ? "1" : "2"));
				}
				for (int i = 0; i < ohters.size(); i++) {
					statuses.add(new DpEquipmentStatus(ohters.get(i).getName(), "-1", ohters.get(i).getBgType() + "", "" + (originBeans.size() + i), ohters.get(i).isVisible() ? "1" : "2"));
				}

			} else {
			Log.i(TAG, "statuses为空");
					beans.clear();
					originBeans.clear();
					ohters.clear();
			// Entries 0 to 6 become the configurable buttons; each gets two separate bean objects
			// so edits to beans leave originBeans untouched until saved.
			for (int i = 0; i < 7; i++) {//前7个为可自定义按钮

					DpEquipmentStatus mStatus = statuses.get(i);
					DpDragableBean bean = new DpDragableBean();
					DpDragableBean originBean = new DpDragableBean();
					bean.setName(mStatus.getStatus_name());
					originBean.setName(mStatus.getStatus_name());
					bean.setIsVisible("1".equals(mStatus.getIs_show()));
					originBean.setIsVisible("1".equals(mStatus.getIs_show()));
					bean.setCommand(mStatus.getStatus_valve());
					originBean.setCommand(mStatus.getStatus_valve());
					bean.setBgType(FDDataUtils.getInteger(mStatus.getStyle()));
					originBean.setBgType(FDDataUtils.getInteger(mStatus.getStyle()));

					// Codes already assigned are recorded so generateIRValue won't hand them out
					// again; "-1" marks an unpaired key.
					if (!"-1".equals(mStatus.getStatus_valve()))
						useIRVualeMap.put(mStatus.getStatus_valve(), mStatus.getPosition());

						beans.add(bean);
						originBeans.add(originBean);

					}
			// Starts at originBeans.size(), which is 7 after the loop above, so every later entry
			// becomes a fixed-key bean.
			for (int i = originBeans.size(); i < statuses.size(); i++) {//其余为固定功能键

					DpEquipmentStatus mStatus = statuses.get(i);
					DpDragableBean bean = new DpDragableBean();
					bean.setName(mStatus.getStatus_name());
					bean.setIsVisible("1".equals(mStatus.getIs_show()));
					bean.setCommand(mStatus.getStatus_valve());
					if (!"-1".equals(mStatus.getStatus_valve()))
						useIRVualeMap.put(mStatus.getStatus_valve(), mStatus.getPosition());
						ohters.add(bean);
					}
				}
		}

	/**
	 * Shared by init, both click handlers and postButtonInformation; configurable buttons index it
	 * by their btns position and fixed keys by their view tag.
	 */
	List<DpEquipmentStatus> statuses;
	private void initFunctionBtns(View view1, View view2) {
		// init must run first so beans holds at least seven entries for the binding loop below.
		init();
		DpDragableButton leftCustomButton1 = (DpDragableButton) view1.findViewById(R.id.leftCustomButton1);
		DpDragableButton leftCustomButton2 = (DpDragableButton) view1.findViewById(R.id.leftCustomButton2);
		DpDragableButton leftCustomButton3 = (DpDragableButton) view1.findViewById(R.id.leftCustomButton3);
		DpDragableButton rightCustomButton1 = (DpDragableButton) view2.findViewById(R.id.rightCustomButton1);
		DpDragableButton rightCustomButton2 = (DpDragableButton) view2.findViewById(R.id.rightCustomButton2);
		DpDragableButton rightCustomButton3 = (DpDragableButton) view2.findViewById(R.id.rightCustomButton3);
		DpDragableButton rightCustomButton4 = (DpDragableButton) view2.findViewById(R.id.rightCustomButton4);
		View power = view1.findViewById(R.id.power);
		View voiceUp = view1.findViewById(R.id.voiceUp);
		View voiceDown = view1.findViewById(R.id.voiceDown);
		View up = view1.findViewById(R.id.up);
		View left = view1.findViewById(R.id.left);
		View ok = view1.findViewById(R.id.ok);
		View right = view1.findViewById(R.id.right);
		View down = view1.findViewById(R.id.down);
		View digit_1 = view2.findViewById(R.id.digit_1);
		View digit_2 = view2.findViewById(R.id.digit_2);
		View digit_3 = view2.findViewById(R.id.digit_3);
		View digit_4 = view2.findViewById(R.id.digit_4);
		View digit_5 = view2.findViewById(R.id.digit_5);
		View digit_6 = view2.findViewById(R.id.digit_6);
		View digit_7 = view2.findViewById(R.id.digit_7);
		View digit_8 = view2.findViewById(R.id.digit_8);
		View digit_9 = view2.findViewById(R.id.digit_9);
		View standby = view2.findViewById(R.id.standby);
		View digit_0 = view2.findViewById(R.id.digit_0);
		View sure = view2.findViewById(R.id.sure);
		// The add order fixes each key's tag and so which status entry it sends.
		ohterViews.clear();
			ohterViews.add(power);
			ohterViews.add(voiceUp);
			ohterViews.add(voiceDown);
			ohterViews.add(up);
			ohterViews.add(left);
			ohterViews.add(ok);
			ohterViews.add(right);
			ohterViews.add(down);
			ohterViews.add(digit_1);
			ohterViews.add(digit_2);
			ohterViews.add(digit_3);
			ohterViews.add(digit_4);
			ohterViews.add(digit_5);
			ohterViews.add(digit_6);
			ohterViews.add(digit_7);
			ohterViews.add(digit_8);
			ohterViews.add(digit_9);
			ohterViews.add(standby);
			ohterViews.add(digit_0);
			ohterViews.add(sure);
		btns.add(leftCustomButton1);
		btns.add(leftCustomButton2);
		btns.add(leftCustomButton3);
		btns.add(rightCustomButton1);
		btns.add(rightCustomButton2);
		btns.add(rightCustomButton3);
		btns.add(rightCustomButton4);
		// Each button gets its own bean by index plus the whole lists, the pager and both page
		// views, and routes its clicks to onClick.
		for (int i = 0; i < btns.size(); i++) {
			btns.get(i).setBean(beans.get(i));
			btns.get(i).render();
			btns.get(i).setBeans(beans);
			btns.get(i).setButtons(btns);
			btns.get(i).setPager(pager);
			btns.get(i).setScrollView1((DpScrollView) view1);
			btns.get(i).setScrollView2((DpScrollView) view2);

			btns.get(i).setOnClickListener(this);
		}
			// Tags start after the configurable buttons: power gets 7, voiceUp 8, and so on up to
			// sure at 26, each an index into statuses.
			for (int i = 0; i < ohterViews.size(); i++) {
				ohterViews.get(i).setTag(btns.size() + i);
				ohterViews.get(i).setOnClickListener(numberClickListener);
			}

	}

	/**
	 * Marks each configurable bean editable, deletable and draggable and shows the custom area;
	 * number-key clicks are ignored while isEditMode is true.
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
		isEditMode = true;
	}

	/**
	 * Copies every saved field from originBeans back onto the button beans; isEditMode is cleared
	 * inside showNormalTitle.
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
	 * Turns edit flags off on both bean sets, copies the button state into originBeans and stores
	 * them under "tv". A visible button with an empty command gets "-1"; a hidden one gives up its
	 * code. For example, hiding a button paired to "5" removes key "5", so generateIRValue can
	 * hand out 5 again.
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
				if (TextUtils.isEmpty(bean.getCommand())) {
					bean.setCommand("-1");
				}
			} else {
				if (useIRVualeMap.containsKey(bean.getCommand())) {
					useIRVualeMap.remove(bean.getCommand());
				}
				bean.setCommand("-1");
			}
			originBean.setCommand(bean.getCommand());
			btn.render();
		}
		ac.saveObject(originBeans, "tv");
	}

	private void showEditModeTitle() {
		topbar.recovery().setMode(2).setTitle(getString(R.string.edit_mode))
				.setLeftText(getString(R.string.cancel), cancelEditModeListener)
				.setRightText(getString(R.string.save), saveEditModeListener);
	}

	private OnClickListener cancelEditModeListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			cancelChange();
		}
	};
	private OnClickListener saveEditModeListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			saveChange();
			// Flags on ac that the button data changed, then uploads the saved state.
			ac.ischange = true;
			postButtonInformation();
		}
	};
	private OnClickListener saveStudyModeListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Codes assigned during study mode are already in statuses and, for configurable
			// buttons, in originBeans, so the upload carries them.
			isStudyMode = false;
			ac.ischange = true;
			postButtonInformation();
			showNormalTitle();
		}
	};

	/**
	 * Copies the saved configurable-button state over the first statuses entries. It then sends
	 * the full list, fixed keys included, as JSON for this equipment, with this activity as the
	 * final argument.
	 */
	private void postButtonInformation() {
		for (int i = 0; i < originBeans.size(); i++) {
			statuses.get(i).setIs_show((originBeans.get(i).isVisible()) ? "1" : "2");
			statuses.get(i).setStatus_name(originBeans.get(i).getName());
			statuses.get(i).setStatus_valve(originBeans.get(i).getCommand());
			statuses.get(i).setStyle("" + originBeans.get(i).getBgType());

		}
		ac.api.addremotebutton(ac.xid, res.getEquipment_no(), new Gson().toJson(statuses), this);
	}

	/**
	 * 用于初始化数字键的点击监听。
	 */
	private OnClickListener numberClickListener = new OnClickListener() {
		@Override
		public void onClick(View btn) {
			// 学习模式下，未对码的按键先分配一个IR值再发送。

			if (!isEditMode) {
				int postion = (Integer) btn.getTag();
				showLoading();
				// An unpaired key holds "-1": study mode gives it the lowest free code before
				// sending; otherwise the user is told to pair first. The loading indicator shows
				// in every case.
				if ("-1".equals(statuses.get(postion).getStatus_valve())) {
					if (isStudyMode) {
						String ir = generateIRValue();
						statuses.get(postion).setStatus_valve(ir);
						useIRVualeMap.put(ir, postion + "");
						ac.deviceControl.changeIr(res.getEquipment_no(), statuses.get(postion).getStatus_valve());
					} else {
						DpUIHelper.t(_activity, "很抱歉，您还没对码，请对码再试！");
					}
				} else {
					ac.deviceControl.changeIr(res.getEquipment_no(), statuses.get(postion).getStatus_valve());
				}
			}
		}
	};

	/**
	 * Enters pairing mode: the left action is cleared and the right one saves and leaves study
	 * mode.
	 */
	private void showStudyMode() {
		isStudyMode = true;
		topbar.recovery().setMode(2).setTitle(getString(R.string.code_mode)).setLeftText("", null)
				.setRightText(getString(R.string.save), saveStudyModeListener);
	}

	/**
	 * Opens the more-actions screen with request code 1000; its result is handled in
	 * onActivityResult.
	 */
	private OnClickListener moreClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			//这里定义tag用于判断具体的actionactivity的最终界面。
			Bundle bundle = new Bundle();
			bundle.putString("type", "equipment");
			bundle.putSerializable("equipment", res);
			DpUIHelper.jumpForResult(_activity, DpDeviceMoreActionActivity.class, bundle, 1000);
			_activity.overridePendingTransition(R.anim.activity_open,0);
		}
	};

	/**
	 * 显示右上角的more标题.
	 */
	private void showNormalTitle() {
		// Also resets isEditMode, and shows the more action only when ac.currentHardWare is
		// non-null and its is_op equals "1".
		topbar.recovery().setMode(2).setTitle(res.getTitle()).setLeftImageButton(R.drawable.dp_ic_back_white, DpUIHelper.finish(_activity))
				.setRightText(getString(R.string.more), moreClickListener);
		isEditMode = false;
		if (ac.currentHardWare != null && "1".equals(ac.currentHardWare.getIs_op()))
			topbar.getRight_tv().setVisibility(View.VISIBLE);
		else
			topbar.getRight_tv().setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1000 is the more menu: the first true flag among isEdit, isDeviceManage and
		// isStudyMode chooses edit mode, the equipment editor (request 1001) or study mode.
		// Request 1001 returns the updated equipment, which replaces res and the title.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1000) {
				Bundle bundle = data.getExtras();
				if (bundle != null && bundle.getBoolean("isEdit")) {
					switchToEditMode();
				} else if (bundle != null && bundle.getBoolean("isDeviceManage")) {
					//跳转到设备管理界面。
					Bundle bundle1 = new Bundle();
					bundle1.putString("type", "equipment");
					bundle1.putSerializable("equipment", res);
					DpUIHelper.jumpForResult(this, DpEditEquipmentActivty.class, bundle1, 1001);
				} else if (bundle != null && bundle.getBoolean("isStudyMode")) {
					//学习模式。
					showStudyMode();
				}
			} else if (requestCode == 1001) {
				//对设备进行修改
				res = (DpEquipment) data.getSerializableExtra("equipment");
				topbar.setTitle(res.getTitle());
			}
		}
	}

	/***
	 * 生成一个IR.
	 */
	private String generateIRValue() {
		// Returns, as a string, the smallest number from 1 to 254 that is not yet a key in
		// useIRVualeMap; with "1" and "2" taken it returns "3". If all are taken, it returns its
		// initial empty string.
		String ir = "";
		for (int i = 1; i < 255; i++) {
			if (!useIRVualeMap.containsKey(i + "")) {
				ir = i + "";
				break;
			}
		}
		return ir;
	}

	/**
	 * 显示旋转进度。
	 */
	Handler mHandler = new Handler();
	/**
	 * Hides the loading dialog; posted by showLoading.
	 */
	Runnable run = new Runnable() {
		public void run() {
			hideLoadingDlg();
		}
	};

	/**
	 * Restarts a one-second loading indicator: any pending hide is removed first, so repeated taps
	 * keep the dialog up until one second after the last tap.
	 */
	public void showLoading() {
		mHandler.removeCallbacks(run);
		showLoadingDlg();
		mHandler.postDelayed(run, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending hide so it doesn't run after the activity is destroyed.
		mHandler.removeCallbacks(run);
	}

	@Override
	public void onClick(View btn) {
		DpDragableButton item = (DpDragableButton) btn;
		DpDragableBean mbean = item.getBean();
		showLoading();
		if ("-1".equals(mbean.getCommand())) {
			if (isStudyMode) {
				for (int i = 0; i < btns.size(); i++) {
					if (btns.get(i).getId() == btn.getId()) {
						String ir = generateIRValue();
						statuses.get(i).setStatus_valve(ir);
						originBeans.get(i).setCommand(ir);
						mbean.setCommand(ir);
						useIRVualeMap.put(ir, i + "");
						break;
					}
				}
				ac.deviceControl.changeIr(res.getEquipment_no(), mbean.getCommand());
			} else {
				DpUIHelper.t(_activity, "很抱歉，您还没对码，请对码再试！");
			}
		} else {
			ac.deviceControl.changeIr(res.getEquipment_no(), mbean.getCommand());
		}
	}

}
