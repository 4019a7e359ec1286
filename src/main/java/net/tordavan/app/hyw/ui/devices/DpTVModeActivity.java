/*
 * Shows a remote-control panel for the equipment passed in the intent. It has two swipeable pages:
 * seven draggable buttons the user can edit, and twenty fixed direction, digit and power keys.
 * init turns the equipment's status list into button beans. A tap sends the key's stored IR value
 * through ac.deviceControl.changeIr. The more-actions screen's result switches the activity
 * between normal, edit and study (code-pairing) modes. Edits stay in beans until saved into
 * originBeans, and saving either edits or study mode copies originBeans into statuses and posts
 * the whole list as JSON.
 */
package net.tordavan.app.hyw.ui.devices;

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
import net.tordavan.app.hyw.widget.DpScrollView;
import net.tordavan.app.hyw.widget.DpTopbarView;
import net.tordavan.app.hyw.widget.DpViewPager;

/**
 * 电视控制面板Activity
 */
public class DpTVModeActivity extends BaseActivity implements OnClickListener {

	private DpTopbarView topbar;
	/**
	 * The seven draggable buttons in page order (three on the first page, four on the second);
	 * index i here matches beans, originBeans and the first entries of statuses.
	 */
	private ArrayList<DpDragableButton> btns = new ArrayList<>();
	/** 由程序生成的按钮 */
	private ArrayList<DpDragableBean> ohters = new ArrayList<>();
	/**
	 * The twenty fixed keys; each one's tag is its index into statuses, placed after the draggable
	 * entries.
	 */
	private ArrayList<View> ohterViews = new ArrayList<>();
	private DpViewPager pager;
	/**
	 * Full status list sent to the server: draggable entries first, then the fixed keys in
	 * ohterViews order.
	 */
	List<DpEquipmentStatus> statuses;
	/** 拖拽按钮的数据 和显示一一对应 */
	private ArrayList<DpDragableBean> beans;
	/** 拖拽按钮的原始数据 用户点击取消时，恢复上一次操作时的按钮属性，以beans比较 */
	private ArrayList<DpDragableBean> originBeans;
	/** 自定义的按钮栏 */
	private DpDragableButton customBtn1, customBtn2;
	/** 编辑模式下显示的自定义按钮区域 */
	private View customArea;
	/** 该设备 */
	DpEquipment res;

	/**
	 * Maps each IR value already assigned to a key to that key's position, so generateIRValue can
	 * skip values in use.
	 */
	private HashMap<String, String> useIRVualeMap = new HashMap<String, String>();

	/** 点击更多按钮回调 */
	private OnClickListener moreClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putString("type", "equipment");
			bundle.putSerializable("equipment", res);
			// Request code 1000 is the one onActivityResult reads for the edit, device-manage and
			// study flags.
			DpUIHelper.jumpForResult(_activity, DpDeviceMoreActionActivity.class, bundle, 1000);
			_activity.overridePendingTransition(R.anim.activity_open, 0);
		}
	};

	/** 取消修改按键回调 */
	private OnClickListener cancelEditModeListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			cancelChange();
		}
	};

	/** 保存修改模式回调 */
	private OnClickListener saveEditModeListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// saveChange must run first so originBeans holds the edits before
			// postButtonInformation copies them into statuses.
			saveChange();
			ac.ischange = true;
			postButtonInformation();
		}
	};
	private String TAG = "DpTVModeActivity";
	private OnClickListener saveStudyModeListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Leaves study mode, posts the codes assigned during pairing, then restores the normal
			// title bar.
			isStudyMode = false;
			ac.ischange = true;
			postButtonInformation();
			showNormalTitle();

		}
	};
	/**
	 * Set by switchToEditMode and cleared by showNormalTitle; while true, the fixed keys ignore
	 * taps.
	 */
	boolean isEditMode;
	boolean isStudyMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_activity_tv);

		Log.i(TAG, "====onCreate======");
		// beans and originBeans have no initializers, so this creates both lists before initView
		// fills them.
		if (originBeans == null || beans == null) {
			originBeans = new ArrayList<>();
			beans = new ArrayList<>();
		}
		initView();
 
	}

	private void initView() {
		// res is read first because showNormalTitle and init both use it; the pager is built
		// before the custom buttons because they are handed the pager reference.
		res = (DpEquipment) getIntent().getSerializableExtra("equipment");
		topbar = (DpTopbarView) findViewById(R.id.topbar);
		showNormalTitle();
		initViewPager();
		intCustomBtn();
	}

	/** 初始化自定义按钮 */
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
		// The custom buttons share the same btns list and pager as the on-page buttons.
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

	/** 初始化viewpager及其指示器 */
	private void initViewPager() {
		View view1 = View.inflate(this, R.layout.dp_tv_direction_keyboard, null);
		View view2 = View.inflate(this, R.layout.dp_tv_number_keyboard, null);
		ArrayList<View> views = new ArrayList<>();
		views.add(view1);
		views.add(view2);
		pager = (DpViewPager) findViewById(R.id.pager);
		// Page 0 is the direction keyboard and page 1 the number keyboard; initFunctionBtns looks
		// up buttons by page, so this order matters.
		pager.setAdapter(new DpCPagerAdapter(views));
		DpCustomIndicator indicator = (DpCustomIndicator) findViewById(R.id.indicator);
		// 初始化指示器
		indicator.initIndicator(this, pager);
		// 初始化功能按钮
		initFunctionBtns(view1, view2);
	}

	private void init() {
		// Fills beans, originBeans, ohters, statuses and useIRVualeMap from the equipment's stored
		// statuses, or builds defaults when too few are stored.
		statuses = res.getStatuses();
		if (statuses != null) {
			for (DpEquipmentStatus status : statuses) {
				Log.i(TAG, "status ==" + status.toString());
			}
			Log.i(TAG, "statuses.size ==" + statuses.size());
		}
		DpDragableBean bean;
		DpDragableBean originBean;
		// 27 is the seven draggable buttons plus the twenty fixed keys; any shorter or missing
		// list is replaced with a freshly built default one.
		if (statuses == null || statuses.size() < 27) {
			statuses = new ArrayList<>();
			String[] texts;
			// Default button names come from a string array chosen by remote type; any unlisted
			// type gets the TV set.
			if ("dvd_remote".equals(res.getRemote()) || "bluray_remote".equals(res.getRemote())) {
				texts = getResources().getStringArray(R.array.dp_dvd_btns);
			} else if ("projector_remote".equals(res.getRemote())) {
				texts = getResources().getStringArray(R.array.dp_projector_btns);
			} else if ("power_amp_remote".equals(res.getRemote())) {
				texts = getResources().getStringArray(R.array.dp_power_amp_btns);
			} else {
				texts = getResources().getStringArray(R.array.dp_tv_btns);
			}
			// 初始化原始数据(originBean)
			if (originBeans.size() == 0) {
				for (int i = 0; i < texts.length; i++) {
					bean = new DpDragableBean();
					originBean = new DpDragableBean();
					bean.setName(texts[i]);
					originBean.setName(texts[i]);
					bean.setCommand("-1");
					originBean.setCommand("-1");
					beans.add(bean);
					originBeans.add(originBean);
				}
			}
			// 初始化功能按钮的数据
			if (ohters.size() == 0) {
				// Fixed-key beans are named after their statuses position: if originBeans holds 7
				// entries, the first is "7" and the last "26".
				for (int i = 0; i < 20; i++) {
					bean = new DpDragableBean();
					bean.setName("" + (originBeans.size() + i));
					bean.setCommand("-1");
					ohters.add(bean);
				}
			}
			// Every default entry gets command "-1" (no code yet) and a show flag of "1" for
			// visible or "2" for hidden, the same encoding postButtonInformation writes.
			for (int i = 0; i < originBeans.size(); i++) {
				statuses.add(new DpEquipmentStatus(originBeans.get(i).getName(), "-1", originBeans.get(i).getBgType() + "", i + "",
						originBeans.get(i).isVisible() ? "1" : "2"));
			}
			for (int i = 0; i < ohters.size(); i++) {
				statuses.add(new DpEquipmentStatus(ohters.get(i).getName(), "-1", ohters.get(i).getBgType() + "", originBeans.size() + i + "",
						ohters.get(i).isVisible() ? "1" : "2"));
			}
		} else {
			Log.i(TAG, "statuses不为空");
			beans.clear();
			originBeans.clear();
			ohters.clear();
			// The first seven stored entries are the draggable buttons; each is copied into both
			// beans and originBeans so a later cancel can restore it.
			for (int i = 0; i < 7; i++) {
				DpEquipmentStatus item = statuses.get(i);
				bean = new DpDragableBean();
				originBean = new DpDragableBean();
				bean.setName(item.getStatus_name());
				originBean.setName(item.getStatus_name());
				bean.setIsVisible("1".equals(item.getIs_show()));
				originBean.setIsVisible("1".equals(item.getIs_show()));
				bean.setCommand(item.getStatus_valve());
				originBean.setCommand(item.getStatus_valve());
				bean.setBgType(FDDataUtils.getInteger(item.getStyle()));
				originBean.setBgType(FDDataUtils.getInteger(item.getStyle()));
				// Only keys that already have a code are recorded, so generateIRValue will not
				// hand those values out again.
				if (!"-1".equals(item.getStatus_valve())) {
					useIRVualeMap.put(item.getStatus_valve(), item.getPosition());
				}
				beans.add(bean);
				originBeans.add(originBean);
			}
			// Starts right after the draggable entries, so every remaining entry becomes a
			// fixed-key bean.
			for (int i = originBeans.size(); i < statuses.size(); i++) {
				DpEquipmentStatus item = statuses.get(i);
				bean = new DpDragableBean();
				bean.setName(item.getStatus_name());
				bean.setIsVisible("1".equals(item.getIs_show()));
				bean.setCommand(item.getStatus_valve());
				if (!"-1".equals(item.getStatus_valve())) {
					useIRVualeMap.put(item.getStatus_valve(), item.getPosition());
				}
				ohters.add(bean);
			}
		}
	}

	/**
	 * 初始化功能按钮
	 * 
	 * @param view1
	 *            第一个Viewpager
	 * @param view2
	 *            第二个Viewpager
	 */
	private void initFunctionBtns(View view1, View view2) {
		// init must run first because the loop below binds each draggable button to beans.get(i).
		init();
		DpDragableButton leftBtn1 = (DpDragableButton) view1.findViewById(R.id.leftCustomButton1);
		DpDragableButton leftBtn2 = (DpDragableButton) view1.findViewById(R.id.leftCustomButton2);
		DpDragableButton leftBtn3 = (DpDragableButton) view1.findViewById(R.id.leftCustomButton3);
		DpDragableButton rightBtn1 = (DpDragableButton) view2.findViewById(R.id.rightCustomButton1);
		DpDragableButton rightBtn2 = (DpDragableButton) view2.findViewById(R.id.rightCustomButton2);
		DpDragableButton rightBtn3 = (DpDragableButton) view2.findViewById(R.id.rightCustomButton3);
		DpDragableButton rightBtn4 = (DpDragableButton) view2.findViewById(R.id.rightCustomButton4);
		View power = view1.findViewById(R.id.power);
		View voiceUp = view1.findViewById(R.id.voiceUp);
		View voiceDown = view1.findViewById(R.id.voiceDown);
		// 投影仪遥控器时音量键改为电脑和视频
		if ("projector_remote".equals(res.getRemote())) {
			((TextView) voiceUp).setText(getString(R.string.computer));
			((TextView) voiceDown).setText(getString(R.string.video));
		}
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

		// Adding order fixes each key's tag, and therefore which statuses entry it reads and
		// writes.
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

		btns.add(leftBtn1);
		btns.add(leftBtn2);
		btns.add(leftBtn3);
		btns.add(rightBtn1);
		btns.add(rightBtn2);
		btns.add(rightBtn3);
		btns.add(rightBtn4);
		// 给自定义按钮设置data 和 isShow属性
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
		// 给其他的按钮，set tag
		for (int i = 0; i < ohterViews.size(); i++) {
			// Example: with seven draggable buttons, power gets tag 7 and sure gets tag 26.
			ohterViews.get(i).setTag(btns.size() + i);
			ohterViews.get(i).setOnClickListener(numberClickListener);
		}
	}

	/** 数字和方向键按钮点击回调 */
	private OnClickListener numberClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!isEditMode) {
				// The tag is an index into statuses; the loading dialog is shown for every tap
				// outside edit mode.
				int postion = (int) v.getTag();
				showLoading();
				// 游离在拖动按钮之外的按键设置的值
				if ("-1".equals(statuses.get(postion).getStatus_valve())) {
					// 说明该功能键没有值且是非拖动按键
					if (isStudyMode) {
						String ir = generateIRValue();
						statuses.get(postion).setStatus_valve(ir);
						// Recording the position keeps the value from being reused by the next
						// generateIRValue call.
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

	/** 切换到编辑模式 */
	private void switchToEditMode() {
		// Shows the custom button area and gives every bound bean a dotted frame, a delete mark,
		// and edit and drag permission, then redraws it.
		showEditModeTitle();
		customArea.setVisibility(View.VISIBLE);
		for (int i = 0; i < beans.size(); i++) {
			DpDragableButton btn = btns.get(i);
			DpDragableBean bean = btn.getBean();
			// 给所以自定义按钮设置点击可删除的虚框和小叉
			bean.setIsDotRectShow(true);
			bean.setIsDeleteShow(true);
			bean.setIsEidtable(true);
			bean.setIsDraggable(true);
			btn.render();
		}
		isEditMode = true;
	}

	/** 取消修改按钮 */
	private void cancelChange() {
		// Discards edits by copying every field back from originBeans into each displayed bean;
		// showNormalTitle also clears isEditMode.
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

	/** 保存修改按钮 */
	private void saveChange() {
		// Turns off edit decorations and copies each bean's visibility, name, style and command
		// into originBeans, which becomes the new restore point.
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
				// A visible button with an empty command is reset to "-1" so it counts as
				// unpaired.
				if (TextUtils.isEmpty(bean.getCommand())) {
					bean.setCommand("-1");
				}
			} else {
				// A hidden button loses its code, and its value is freed from useIRVualeMap so
				// generateIRValue can reuse it.
				if (useIRVualeMap.containsKey(bean.getCommand())) {
					useIRVualeMap.remove(bean.getCommand());
				}
				bean.setCommand("-1");
			}
			originBean.setCommand(bean.getCommand());
			btn.render();
		}
		// Stores the updated originBeans under the key "tv" through ac.saveObject.
		ac.saveObject(originBeans, "tv");
	}

	/** 显示编辑模式的标题栏 */
	private void showEditModeTitle() {
		topbar.recovery().setMode(2).setTitle(getString(R.string.edit_mode)).setLeftText(getString(R.string.cancel), cancelEditModeListener)
				.setRightText(getString(R.string.save), saveEditModeListener);
	}

	/**
	 * 调用接口，提交拖拽按钮信息
	 */
	private void postButtonInformation() {
		// Writes each originBeans entry into the statuses entry at the same index, leaving the
		// fixed-key entries unchanged, then sends the whole list as JSON.
		for (int i = 0; i < originBeans.size(); i++) {
			statuses.get(i).setIs_show(originBeans.get(i).isVisible() ? "1" : "2");
			statuses.get(i).setStatus_name(originBeans.get(i).getName());
			statuses.get(i).setStatus_valve(originBeans.get(i).getCommand());
			statuses.get(i).setStyle(originBeans.get(i).getBgType() + "");
		}
		ac.api.addremotebutton(ac.xid, res.getEquipment_no(), new Gson().toJson(statuses), this);
	}

	/**
	 * 显示学习模式标题
	 */
	private void showStudyMode() {
		isStudyMode = true;
		// Study mode shows only a save action on the right; the left side is blank with no
		// listener.
		topbar.recovery().setMode(2).setTitle(getString(R.string.code_mode)).setLeftText("", null)
				.setRightText(getString(R.string.save), saveStudyModeListener);

	}

	/** 显示正常模式标题 */
	private void showNormalTitle() {
		// Also resets isEditMode, so every path back to the normal title ends edit mode.
		topbar.recovery().setMode(2).setTitle(res.getTitle()).setLeftImageButton(R.drawable.dp_ic_back_white, DpUIHelper.finish(_activity))
				.setRightText(getString(R.string.more), moreClickListener);
		isEditMode = false;
		// The "more" entry is shown only when ac.currentHardWare exists and its is_op is "1".
		if (ac.currentHardWare != null && "1".equals(ac.currentHardWare.getIs_op())) {
			topbar.getRight_tv().setVisibility(View.VISIBLE);
		} else {
			topbar.getRight_tv().setVisibility(View.GONE);
		}
	}

	/**
	 * 生成红外值
	 */
	private String generateIRValue() {
		String ir = "";
		// Returns the lowest value from 1 to 254 that is not a key in useIRVualeMap, as a string;
		// for example, with "1", "2" and "4" taken it returns "3".
		for (int i = 1; i < 255; i++) {
			if (!useIRVualeMap.containsKey(i + "")) {
				ir = i + "";
				break;
			}
		}
		return ir;
	}

	/**
	 * 手动显示转圈loading
	 */
	public void showLoading() {
		// Removing the pending hide first means repeated taps restart the window, so the dialog
		// closes one second after the last tap.
		mHandler.removeCallbacks(run);
		showLoadingDlg();
		mHandler.postDelayed(run, 1000);
	}

	Handler mHandler = new Handler();
	Runnable run = new Runnable() {
		public void run() {
			hideLoadingDlg();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending hide so it does not run after the activity is destroyed.
		mHandler.removeCallbacks(run);
	}

	@Override
	public void onClick(View btn) {
		// Handles taps on the seven draggable buttons only; the fixed keys use
		// numberClickListener.
		DpDragableButton item = (DpDragableButton) btn;
		DpDragableBean mbean = item.getBean();
		showLoading();
		if ("-1".equals(mbean.getCommand())) {
			// 说明该按键没有值且是拖动按键
			if (isStudyMode) {
				// Finds the tapped button's index by view id, then stores the new code at that
				// index in statuses, originBeans, the bean and useIRVualeMap.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request 1000 the flags are checked in the order isEdit, isDeviceManage, isStudyMode,
		// and only the first true one acts.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1000) {
				Bundle bundle = data.getExtras();
				if (bundle != null && bundle.getBoolean("isEdit")) {
					switchToEditMode();
				} else if (bundle != null && bundle.getBoolean("isDeviceManage")) {
					Bundle bundle1 = new Bundle();
					bundle1.putString("type", "equipment");
					bundle1.putSerializable("equipment", res);
					DpUIHelper.jumpForResult(this, DpEditEquipmentActivty.class, bundle1, 1001);
				} else if (bundle != null && bundle.getBoolean("isStudyMode")) {
					showStudyMode();
				}
			} else if (requestCode == 1001) {
				// The equipment-edit screen returns the updated equipment, which replaces res and
				// refreshes the title.
				res = (DpEquipment) data.getSerializableExtra("equipment");
				topbar.setTitle(res.getTitle());
			}
		}
	}
}
