/*
 * Drives a two-page remote-control screen for one piece of equipment. Its status list becomes 19
 * draggable function buttons plus a power view, and each tap sends the stored IR value through
 * ac.deviceControl.changeIr. statuses, beans, originBeans and useIRVualeMap are shared by all
 * handlers and kept index-aligned: positions 0 to 18 are the function keys and later positions are
 * extra buttons. A menu opened for result puts the screen into edit mode, where saveChange commits
 * button edits into originBeans, or study mode, where tapping an unpaired button claims a free IR
 * number. Both modes end by posting the whole status list as JSON.
 */
package net.tordavan.app.hyw.ui.devices;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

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

public class DpCommonModeActivity extends BaseActivity implements
		View.OnClickListener {
	private String TAG = "DpCommonModeActivity";
	private ArrayList<DpDragableBean> originBeans;// 记录原始bean
	private ArrayList<DpDragableBean> beans; // 存放viewPager左右界面的bean
	private ArrayList<DpDragableBean> ohters = new ArrayList<>();// 存放viewPager左右界面除功能键以外的bean
	private ArrayList<DpDragableButton> btns = new ArrayList<>();// 存放自定义按钮
	private ArrayList<View> ohterViews = new ArrayList<>();// 存放viewPager左右界面除功能键以外的view
	private DpTopbarView topbar;
	private View customArea;// 自定义viewGroup
	private DpDragableButton customBtn1, customBtn2;
	private DpViewPager pager;
	/**
	 * Keys are IR values in string form and values are the status position holding them;
	 * generateIRValue treats any key as taken, and saveChange removes the keys of buttons that get
	 * hidden.
	 */
	private HashMap<String, String> useIRVualeMap = new HashMap<>();//存放已使用的IR值
	DpEquipment res;// 设备信息

	/**
	 * Read only by numberClickListener, so the power view sends nothing while editing;
	 * showNormalTitle clears it.
	 */
	boolean isEditMode;
	/**
	 * Set by showStudyMode and cleared by the study save button; while set, tapping an unpaired
	 * button assigns it a fresh IR value instead of showing a toast.
	 */
	boolean isStudyMode;
	/**
	 * Same order as originBeans: the first originBeans.size() entries mirror the function keys and
	 * the rest the extra buttons, so an index into btns is also an index here.
	 */
	List<DpEquipmentStatus> statuses;//设备状态集合

	/**
	 * Opens the action menu with request code 1000; onActivityResult reads which option was picked
	 * from the returned extras.
	 */
	private View.OnClickListener moreClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putString("type", "equipment");
			bundle.putSerializable("equipment", res);
			DpUIHelper.jumpForResult(_activity,
					DpDeviceMoreActionActivity.class, bundle,
					1000);
			_activity.overridePendingTransition(R.anim.activity_open, 0);
		}
	};

	private View.OnClickListener cancelEditModeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			cancelChange();
		}
	};
	/**
	 * saveChange must run first, because postButtonInformation copies from originBeans, which
	 * saveChange has just updated.
	 */
	private View.OnClickListener saveEditModeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			saveChange();
			ac.ischange = true;
			postButtonInformation();
		}
	};
	/**
	 * Study-mode assignments are already written into statuses by the click handlers, so saving
	 * only posts the list and restores the normal title.
	 */
	private View.OnClickListener saveStudyModeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			isStudyMode = false;
			ac.ischange = true;
			postButtonInformation();
			showNormalTitle();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_activity_tv);
		Log.i(TAG, "====onCreate======");

		// The lists must exist before initView, because init fills them while the pager is being
		// built.
		if (originBeans == null || beans == null) {
			originBeans = new ArrayList<DpDragableBean>();
			beans = new ArrayList<DpDragableBean>();
		}

		initView();
	}

	/**
	 * res has to be read first, since showNormalTitle uses its title and init its statuses; the
	 * pager, and with it btns, is set up before the custom buttons, which take both.
	 */
	private void initView() {
		res = (DpEquipment) getIntent().getSerializableExtra("equipment");
		topbar = (DpTopbarView) findViewById(R.id.topbar);
		showNormalTitle();

		initViewPager();
		intCustomBtn();
	}

	/**
	 * Two extra draggable buttons inside customArea, which switchToEditMode shows and cancel or
	 * save hides again; both share the btns list and pager with the function keys, one styled with
	 * bgType 100 and one with 1000.
	 */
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
	 * Inflates the two pages, hands them to the pager and indicator, then binds the function
	 * buttons found in them.
	 */
	private void initViewPager() {

		View view1 = View.inflate(this, R.layout.dp_common_mode_page1, null);
		View view2 = View.inflate(this, R.layout.dp_common_mode_page2, null);

		ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);

		pager = (DpViewPager) findViewById(R.id.pager);

		DpCPagerAdapter adapter = new DpCPagerAdapter(views);
		pager.setAdapter(adapter);

		DpCustomIndicator indicator = (DpCustomIndicator) findViewById(R.id.indicator);
		indicator.initIndicator(this, pager);

		initFunctionBtns(view1, view2);
	}

	/**
	 * Fills beans, originBeans and ohters. With 20 or more saved statuses, the first 19 become
	 * function keys and the rest extra buttons; otherwise defaults come from a string array chosen
	 * by res.getRemote(), and a matching status list is built.
	 */
	private void init() {
		statuses = this.res.getStatuses();
		if (statuses != null) {
			for (DpEquipmentStatus status : statuses) {
				Log.i(TAG, "status ==" + status.toString());
			}
			Log.i(TAG, "statuses.size ==" + statuses.size());
		}

		// Each function key gets two separate bean objects: beans is edited live, and originBeans
		// keeps the last saved state for cancelChange to restore.
		if (statuses != null && statuses.size() >= 20) {
			beans.clear();
			originBeans.clear();
			ohters.clear();
			// 功能键由status_valve值来定标号
			for (int i = 0; i < 19; i++) {
				DpEquipmentStatus item = statuses.get(i);
				DpDragableBean bean = new DpDragableBean();
				DpDragableBean originBean = new DpDragableBean();
				bean.setName(item.getStatus_name());
				originBean.setName(item.getStatus_name());
				bean.setIsVisible("1".equals(item.getIs_show()));
				originBean.setIsVisible("1".equals(item.getIs_show()));
				bean.setCommand(item.getStatus_valve());
				originBean.setCommand(item.getStatus_valve());
				bean.setBgType(FDDataUtils.getInteger(item.getStyle()));
				originBean.setBgType(FDDataUtils.getInteger(item.getStyle()));
				// "-1" marks an unpaired button, so only real IR values are recorded as taken.
				if (!"-1".equals(item.getStatus_valve())) {
					useIRVualeMap.put(item.getStatus_valve(), item.getPosition());
				}
				beans.add(bean);
				originBeans.add(originBean);
			}
			// ohter 按钮
			for (int i = originBeans.size(); i < statuses.size(); i++) {
				DpEquipmentStatus item = statuses.get(i);
				DpDragableBean bean = new DpDragableBean();
				bean.setName(item.getStatus_name());
				bean.setIsVisible("1".equals(item.getIs_show()));
				bean.setCommand(item.getStatus_valve());
				if (!"-1".equals(item.getStatus_valve())) {
					useIRVualeMap.put(item.getStatus_valve(), item.getPosition());
				}
				ohters.add(bean);
			}
		} else {
			// Built here rather than read from res, so postButtonInformation has a list to fill
			// and send.
			statuses = new ArrayList<DpEquipmentStatus>();
			String[] texts;
			// 第一次init时初始化
			if ("fresh_air_remote".equals(res.getRemote())) {
				texts = getResources().getStringArray(R.array.dp_fresh_air_btns);
			} else if ("cleaner_remote".equals(res.getRemote())) {
				texts = getResources().getStringArray(R.array.dp_cleaner_btns);
			} else {
				texts = getResources().getStringArray(R.array.dp_back_music_btns);
			}
			if (originBeans.size() == 0) {// 防止重复添加数据
				for (int i = 0; i < texts.length; i++) {
					DpDragableBean bean = new DpDragableBean();
					DpDragableBean originBean = new DpDragableBean();
					bean.setName(texts[i]);
					originBean.setName(texts[i]);
					bean.setCommand("-1");
					originBean.setCommand("-1");
					// Default styling by index: 3 to 8 and 13 onward get bgType 100, the rest
					// 1000; for example, index 2 gets 1000 and index 3 gets 100.
					if ((i >= 3 && i <= 8) || (i >= 13)) {
						bean.setBgType(100);
						originBean.setBgType(100);
					} else {
						bean.setBgType(1000);
						originBean.setBgType(1000);
					}
					beans.add(bean);
					originBeans.add(originBean);
				}
			}
			// One extra button is added and named after its position; with 19 function keys it is
			// named "19".
			if (ohters.size() == 0) {
				for (int i = 0; i < 1; i++) {
					DpDragableBean bean = new DpDragableBean();
					bean.setName("" + (originBeans.size() + i));
					bean.setCommand("-1");
					ohters.add(bean);
				}
			}
			// Every status starts unpaired with command "-1", positions run on from the function
			// keys into the extra buttons, and visibility is stored as "1" or "2".
			for (int i = 0; i < originBeans.size(); i++) {//添加功能键数据
				statuses.add(new DpEquipmentStatus(originBeans.get(i).getName(), "-1",
						originBeans.get(i).getBgType() + "", i + "", originBeans.get(i).isVisible() ? "1" : "2"));
			}
			for (int i = 0; i < ohters.size(); i++) {//添加按钮数据
				statuses.add(new DpEquipmentStatus(ohters.get(i).getName(), "-1",
						ohters.get(i).getBgType() + "", originBeans.size() + i + "", ohters.get(i).isVisible() ? "1" : "2"));
			}
		}
	}

	/**
	 * init runs first because the binding loop below takes beans.get(i) for each button.
	 */
	private void initFunctionBtns(View view1, View view2) {
		init();
		// 左1
		DpDragableButton leftBtn1 = (DpDragableButton) view1
				.findViewById(R.id.leftCustomButton1);
		DpDragableButton leftBtn2 = (DpDragableButton) view1
				.findViewById(R.id.leftCustomButton2);
		DpDragableButton leftBtn3 = (DpDragableButton) view1
				.findViewById(R.id.leftCustomButton3);
		DpDragableButton leftBtn4 = (DpDragableButton) view1
				.findViewById(R.id.leftCustomButton4);
		DpDragableButton leftBtn5 = (DpDragableButton) view1
				.findViewById(R.id.leftCustomButton5);
		DpDragableButton leftBtn6 = (DpDragableButton) view1
				.findViewById(R.id.leftCustomButton6);
		DpDragableButton leftBtn7 = (DpDragableButton) view1
				.findViewById(R.id.leftCustomButton7);
		DpDragableButton leftBtn8 = (DpDragableButton) view1
				.findViewById(R.id.leftCustomButton8);
		DpDragableButton leftBtn9 = (DpDragableButton) view1
				.findViewById(R.id.leftCustomButton9);

		View power = view1.findViewById(R.id.power);

		// 右1
		DpDragableButton rightBtn1 = (DpDragableButton) view2
				.findViewById(R.id.rightCustomButton1);
		DpDragableButton rightBtn2 = (DpDragableButton) view2
				.findViewById(R.id.rightCustomButton2);
		DpDragableButton rightBtn3 = (DpDragableButton) view2
				.findViewById(R.id.rightCustomButton3);
		DpDragableButton rightBtn4 = (DpDragableButton) view2
				.findViewById(R.id.rightCustomButton4);
		DpDragableButton rightBtn5 = (DpDragableButton) view2
				.findViewById(R.id.rightCustomButton5);
		DpDragableButton rightBtn6 = (DpDragableButton) view2
				.findViewById(R.id.rightCustomButton6);
		DpDragableButton rightBtn7 = (DpDragableButton) view2
				.findViewById(R.id.rightCustomButton7);
		DpDragableButton rightBtn8 = (DpDragableButton) view2
				.findViewById(R.id.rightCustomButton8);
		DpDragableButton rightBtn9 = (DpDragableButton) view2
				.findViewById(R.id.rightCustomButton9);
		DpDragableButton rightBtn10 = (DpDragableButton) view2
				.findViewById(R.id.rightCustomButton10);

		// The power view is the only entry here; its tag becomes btns.size(), which is 19, so
		// numberClickListener reads statuses entry 19, the first extra button.
		ohterViews.clear();
		ohterViews.add(power);

		// The order in btns fixes the index match with beans, originBeans and statuses: the left
		// page gives 0 to 8 and the right page 9 to 18.
		btns.add(leftBtn1);
		btns.add(leftBtn2);
		btns.add(leftBtn3);
		btns.add(leftBtn4);
		btns.add(leftBtn5);
		btns.add(leftBtn6);
		btns.add(leftBtn7);
		btns.add(leftBtn8);
		btns.add(leftBtn9);

		btns.add(rightBtn1);
		btns.add(rightBtn2);
		btns.add(rightBtn3);
		btns.add(rightBtn4);
		btns.add(rightBtn5);
		btns.add(rightBtn6);
		btns.add(rightBtn7);
		btns.add(rightBtn8);
		btns.add(rightBtn9);
		btns.add(rightBtn10);

		// beans must hold at least btns.size() entries or get(i) throws. Every button shares the
		// same beans and btns lists, pager and both pages; the page roots are cast to
		// DpScrollView, so both page layouts need that root type.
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

		for (int i = 0; i < ohterViews.size(); i++) {
			ohterViews.get(i).setTag(btns.size() + i);
			ohterViews.get(i).setOnClickListener(numberClickListener);
		}

	}

	/**
	 * Handles the power view, whose tag is its index into statuses; taps are ignored in edit mode.
	 */
	private View.OnClickListener numberClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!isEditMode) {
				// 顶部功能键编号
				int postion = (Integer) v.getTag();

				showLoading();

				// An unpaired entry gets a fresh IR value only in study mode; outside it a toast
				// is shown and nothing is sent, while a paired entry sends its stored value.
				if ("-1".equals(statuses.get(postion)
						.getStatus_valve())) {
					if (isStudyMode) {
						String ir = generateIRValue();
						statuses.get(postion).setStatus_valve(ir);
						useIRVualeMap.put(ir, postion + "");
						ac.deviceControl.changeIr(res.getEquipment_no(), statuses.get(postion).getStatus_valve());
					} else {
						DpUIHelper
								.t(_activity, "\u5f88\u62b1\u6b49\uff0c\u60a8\u8fd8\u6ca1\u5bf9\u7801\uff0c\u8bf7\u5bf9\u7801\u518d\u8bd5\uff01");
					}
				} else {
					ac.deviceControl.changeIr(res.getEquipment_no(), statuses.get(postion).getStatus_valve());
				}
			}
		}
	};

	/**
	 * Loops over beans.size() but indexes btns, so it relies on both having the same size; each
	 * button's current bean gets the edit flags and is redrawn.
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
	 * Copies every field of the saved originBeans back onto each button's current bean, undoing
	 * visibility, name, style and command edits; showNormalTitle also clears isEditMode.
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
	 * Clears the edit flags on both copies and moves visibility, name and style into originBeans.
	 * A visible button with an empty command becomes "-1"; a hidden one returns its IR value by
	 * removing it from useIRVualeMap and becomes "-1", so generateIRValue can hand that value out
	 * again. originBeans is then passed to ac.saveObject under the key "tv".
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
			// 隐藏的按钮释放其IR值，并重置为未对码
			if (bean.isVisible()){
				if (TextUtils.isEmpty(bean.getCommand())){
					bean.setCommand("-1");
				}
			}else {
				if(useIRVualeMap.containsKey(bean.getCommand())){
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
		topbar.recovery()
				.setMode(2)
				.setTitle(getString(R.string.edit_mode))
				.setLeftText(getString(R.string.cancel), cancelEditModeListener)
				.setRightText(getString(R.string.save), saveEditModeListener);
	}

	/**
	 * Overwrites the function-key entries of statuses from originBeans and leaves later entries,
	 * including IR values they gained in study mode, as they are; then sends the entire list as
	 * JSON for this equipment number.
	 */
	private void postButtonInformation() {
		for (int i = 0; i < originBeans.size(); i++) {
			statuses.get(i).setIs_show(originBeans.get(i).isVisible() ? "1" : "2");
			statuses.get(i).setStatus_name(originBeans.get(i).getName());
			statuses.get(i).setStatus_valve(originBeans.get(i).getCommand());//命令
			statuses.get(i).setStyle(originBeans.get(i).getBgType()+"");
		}


		ac.api.addremotebutton(ac.xid,res.getEquipment_no(),new Gson().toJson(statuses),this);
	}

	/**
	 * The left text is emptied with no listener, and the right button saves and leaves study mode.
	 */
	private void showStudyMode() {
		isStudyMode = true;
		topbar.recovery().setMode(2)
				.setTitle(getString(R.string.code_mode)).setLeftText("", null)
				.setRightText(getString(R.string.save), saveStudyModeListener);
	}

	/**
	 * Restores the default bar and leaves edit mode. The more button, and through it edit and
	 * study mode, is reachable only when ac.currentHardWare exists and its is_op is "1".
	 */
	private void showNormalTitle() {
		topbar.recovery().setMode(2)
				.setTitle(res.getTitle())
				.setLeftImageButton(R.drawable.dp_ic_back_white,
						DpUIHelper.finish(_activity))
				.setRightText(getString(R.string.more), moreClickListener);
		isEditMode = false;
		if (ac.currentHardWare != null && "1".equals(ac.currentHardWare.getIs_op())) {// 管理员
			topbar.getRight_tv().setVisibility(View.VISIBLE);
		} else {
			topbar.getRight_tv().setVisibility(View.GONE);
		}
	}
	/**
	 * Returns, as a string, the smallest number from 1 to 254 that is not yet a key in
	 * useIRVualeMap; with "1", "2" and "5" taken it returns "3", and if all 254 are taken it
	 * returns an empty string.
	 */
	private String generateIRValue(){
		String ir = "";
		for (int i = 1; i < 255; i++) {
			//已存储的ir值和即将指定给其的ir值进行比较
			if(!useIRVualeMap.containsKey(i+"")){
				ir = i+"";
				break;
			}
		}
		return ir;
	}

	Handler mHandler = new Handler();

	/**
	 * Removing the pending hide first makes each tap restart the one-second timer: taps at 0 s and
	 * 0.5 s hide the dialog at 1.5 s.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a pending hide from running after the screen is gone.
		mHandler.removeCallbacks(run);
	}

	/**
	 * Handles the 19 function buttons; unlike the power view, it does not check isEditMode.
	 */
	@Override
	public void onClick(View btn) {
		DpDragableButton item = (DpDragableButton) btn;
		DpDragableBean mbean = item.getBean();
		showLoading();
		if ("-1".equals(mbean.getCommand())) {
			if (isStudyMode) {
				// The button's index is found by view id and selects the matching status and
				// originBean; all three copies get the new IR value so a later save keeps it.
				for (int i = 0; i < btns.size(); i++) {
					// 判断是否是同一个btn对象
					if (btns.get(i).getId() == btn.getId()) {
						String ir = generateIRValue();
						statuses.get(i).setStatus_valve(ir);
						originBeans.get(i).setCommand(ir);
						mbean.setCommand(ir);

						useIRVualeMap.put(ir, i+"");
						break;
					}
				}
				ac.deviceControl.changeIr(res.getEquipment_no(), mbean.getCommand());

			} else {
				DpUIHelper.t(_activity, "\u5f88\u62b1\u6b49\uff0c\u60a8\u8fd8\u6ca1\u5bf9\u7801\uff0c\u8bf7\u5bf9\u7801\u518d\u8bd5\uff01");
			}
		} else {
			ac.deviceControl.changeIr(res.getEquipment_no(), mbean.getCommand());
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK. Request 1000 comes back from the action menu with one boolean
		// set, and 1001 from the equipment editor with an updated equipment object.
		if (resultCode == -1) {
			if (requestCode == 1000) {
				Bundle bundle = data.getExtras();
				if (bundle != null && bundle.getBoolean("isEdit")) {
					switchToEditMode();
				} else if (bundle != null && bundle.getBoolean("isDeviceManage")) {
					bundle = new Bundle();
					bundle.putString("type", "equipment");
					bundle.putSerializable("equipment", res);
					DpUIHelper.jumpForResult(this, DpEditEquipmentActivty.class,
							bundle, 1001);
				} else if (bundle != null && bundle.getBoolean("isStudyMode")) {
					showStudyMode();
				}
			} else if (requestCode == 1001) {
				// Replacing res makes later IR sends and posts use the edited equipment.
				res = (DpEquipment) data.getSerializableExtra("equipment");
				topbar.setTitle(res.getTitle());
			}
		}
	}
}
