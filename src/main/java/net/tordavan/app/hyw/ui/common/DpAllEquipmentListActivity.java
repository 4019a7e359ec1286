/*
 * Lists the user's hardware groups and the devices under each in an expandable list, and lets the
 * user open a device's editor or remove checked devices. The presenter loads the list into
 * onInitFinished, which fills groupArray and childArray in matching index order. In edit mode,
 * onUnbanding collects the checked devices and, after the user confirms, asks the API to delete
 * them. onApiSuccess then sends delete commands to host devices, clears push tags and reloads the
 * list. Any UpdateSceneEvent from the EventBus triggers a reload.
 */
package net.tordavan.app.hyw.ui.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.adapter.ExpandableListViewAdapter;
import net.tordavan.app.hyw.api.command.ResultObj;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpHardWare;
import net.tordavan.app.hyw.bean.DpHardWareList;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.bean.DpSelectEquipmentBean;
import net.tordavan.app.hyw.events.UpdateSceneEvent;
import net.tordavan.app.hyw.maoyan.DpEditMaoYanActivity;
import net.tordavan.app.hyw.maoyan.MaoYanManager;
import net.tordavan.app.hyw.maoyan.MaoYanPushTagsManager;
import net.tordavan.app.hyw.mvp.presenter.SmartEquipmentPresenter;
import net.tordavan.app.hyw.mvp.presenter.SmartEquipmentPresenterImpl;
import net.tordavan.app.hyw.mvp.view.SmartEquipmentView;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.vstc.DpEditVstcActivity;
import net.tordavan.app.hyw.widget.DpConfirmDialog;
import net.tordavan.app.hyw.widget.DpTopbarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 所有设备管理页面
 */
public class DpAllEquipmentListActivity extends BaseActivity
		implements ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener, SmartEquipmentView {
	private String TAG = DpAllEquipmentListActivity.class.getSimpleName();
	private LinearLayout load_empty_equipment_ll;
	DpTopbarView mDpTopbarView;
	private ExpandableListView listView;
	ExpandableListViewAdapter adapter;

	/**
	 * Parallel lists: childArray.get(i) holds the devices of groupArray.get(i), so both are
	 * indexed by the same group position everywhere below.
	 */
	private ArrayList<DpHardWare> groupArray = new ArrayList<>();
	private ArrayList<ArrayList<DpEquipment>> childArray = new ArrayList<>();

	/**
	 * Comma-joined ids of the checked devices, rebuilt on each delete attempt and sent as one
	 * request.
	 */
	String hardware_ids = "";

	/**
	 * Filled by onUnbanding and read only after the delete succeeds, so both lists must stay
	 * untouched between the confirm dialog and the API reply.
	 */
	private ArrayList<DpSelectEquipmentBean> select_equipment = new ArrayList<>();
	private ArrayList<String> maoyan_ids = new ArrayList<>();

	/**
	 * True when the loaded list has at least one group, even if that group has no devices; it
	 * controls the empty-state view.
	 */
	private boolean hasEquipment;

	SmartEquipmentPresenter mPresenter;
            /*编辑*/

	private View.OnClickListener mOnEditClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showDelete();
		}
	};
	/*取消*/
	private View.OnClickListener mOnNomarlClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showNomal();
		}
	};
	/*删除*/

	private View.OnClickListener mOnUnbandingClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onUnbanding();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_equipment);

		mPresenter = new SmartEquipmentPresenterImpl(this);

		// initView must run before showNomal, because showNomal uses the top bar and the adapter
		// that initView creates.
		initView();
		registerSocketBroadCast();

		showNomal();
		getDate();
		EventBus.getDefault().register(this);
	}

	private void initView() {
		load_empty_equipment_ll = (LinearLayout) findViewById(R.id.load_empty_equipment_ll);
		mDpTopbarView = (DpTopbarView) findViewById(R.id.topbar);
		listView = (ExpandableListView) findViewById(R.id.expand_listview);
		listView.setGroupIndicator(null);
		listView.setOnChildClickListener(this);
		listView.setOnGroupClickListener(this);
		adapter = new ExpandableListViewAdapter(this, groupArray, childArray);
		listView.setAdapter(adapter);
	}

	private void showNomal() {
		mDpTopbarView.setTitle(getString(R.string.intelligent_device))
		             .setLeftImageButton(R.drawable.dp_ic_back_green,DpUIHelper.finish(this))
		             .setRightText(getString(R.string.edit), mOnEditClickListener);
		mDpTopbarView.getLeft_tv().setVisibility(View.GONE);
		// Leaving edit mode clears the group check flags so a later edit session starts
		// unselected.
		for (DpHardWare res : groupArray) {
			res.setChecked(false);
		}
		adapter.setEditable(false);
		adapter.notifyDataSetChanged();
	}

	private void showDelete() {
		mDpTopbarView.setTitle(getString(R.string.intelligent_device))
		             .setLeftText(getString(R.string.cancel), mOnNomarlClickListener)
		             .setRightText(getString(R.string.delete), mOnUnbandingClickListener);
		mDpTopbarView.getLeft_ib().setVisibility(View.GONE);
		adapter.setEditable(true);
		adapter.notifyDataSetChanged();
	}


	public void onUnbanding() {
		Log.i(TAG, "onUnbanding");
		hardware_ids = "";
		select_equipment.clear();
		maoyan_ids.clear();
		// Walks every group's children by index, which relies on childArray matching groupArray.
		// For example, checked devices with ids 12 and 15 give hardware_ids "12,15".
		for (int i = 0; i < groupArray.size(); i++) {
			Log.i(TAG, "=====================");
			for (DpEquipment equipment : childArray.get(i)) {
				Log.i(TAG, "equipment_id ==" + equipment.isChecked());
				if (equipment.isChecked()) {
					// Only devices under a group of type "host" are recorded for the socket delete
					// command sent after the API call succeeds.
					if ("host".equals(groupArray.get(i).getHardware_type())) {
						select_equipment.add(new DpSelectEquipmentBean(equipment.getEquipment_no(), groupArray.get(i).getHardware_no(), equipment.getType()));
					}
					if (TextUtils.isEmpty(hardware_ids)) {
						hardware_ids = equipment.getEquipment_id();
						if (equipment.getType().equals("yikangmaoyan")) {
							maoyan_ids.add(getMaoYanBid(equipment.getRemote()));
						}
					} else {
						hardware_ids = hardware_ids + "," + equipment.getEquipment_id();
						if (equipment.getType().equals("yikangmaoyan")) {
							maoyan_ids.add(getMaoYanBid(equipment.getRemote()));
						}
					}
				}
			}
		}
		Log.i(TAG, "hardware_ids==" + hardware_ids);
                /*弹出提示框*/
		if (!TextUtils.isEmpty(hardware_ids)) {
			DpConfirmDialog.makeText(_activity,
					getString(R.string.warm_prompt),
					getString(R.string.whether_to_remove_binding),
					getString(R.string.ok),
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// The reply comes back through onApiSuccess with the tag
							// "deleteEquipment".
							ac.api.deleteEquipment(hardware_ids, DpAllEquipmentListActivity.this);
						}
					});
		}

	}

	/**
	 * Returns the second underscore-separated piece when there is one, so "x_42" gives "42"; a
	 * value without an underscore is returned whole.
	 */
	private String getMaoYanBid(String remote) {
		if (remote.contains("_")) {
			return remote.split("_")[1];
		} else {
			return remote;
		}
	}


	private void getDate() {
		mPresenter.getInit(ac.getCommandMap());
	}


	private void hideRightText() {
		mDpTopbarView.getRight_tv().setVisibility(View.GONE);
	}

	private void showRightText() {
		mDpTopbarView.getRight_tv().setVisibility(View.VISIBLE);
	}

	@SuppressLint("LongLogTag")
	@Override
	protected void onSuccess(ResultObj mResultObj) {
		super.onSuccess(mResultObj);
		Log.i(TAG, "TCP ==" + mResultObj.getPackatStr());
	}

	@SuppressLint("LongLogTag")
	@Override
	public void onApiSuccess(DpResult res, String tag) {
		super.onApiSuccess(res, tag);
		if (res.isOK()) {
			// Socket commands and push-tag removal happen only after the server confirms the
			// delete, using the lists saved by onUnbanding.
			if ("deleteEquipment".equals(tag)) {
				for (DpSelectEquipmentBean equipmentArray : select_equipment) {
					ac.deviceControl.equipment_socket(equipmentArray.getHardware_no(), equipmentArray.getEquipement_no(), equipmentArray.getType(), "dele");
				}
				MaoYanPushTagsManager.getInstance(DpAllEquipmentListActivity.this).delMaoYanTags(DpAllEquipmentListActivity.this, maoyan_ids);
				DpUIHelper.t(_activity, getString(R.string.remove_success));
				// Sets a flag on the shared app object so other screens can tell that the device
				// list changed. The list is then reloaded and the page returns to normal mode.
				ac.ischange = true;
				getDate();
				showNomal();

			}
			adapter.notifyDataSetChanged();

		}
	}


	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		DpEquipment equipment = childArray.get(groupPosition).get(childPosition);
		Log.i(TAG, "================onChildClick========"
				+ adapter.isEditable() + "=======");

		// In edit mode a tap toggles the device's check only when its group's is_op is "1";
		// otherwise the tap shows a tip that the device can't be deleted.
		if (adapter.isEditable()) {
			if ("1".equals(groupArray.get(groupPosition).getIs_op())) {
				equipment.setChecked(!equipment.isChecked());

				groupArray.get(groupPosition).setChecked(false);
				adapter.notifyDataSetChanged();

			} else {
				DpUIHelper.t(_activity, _activity
						                          .getString(R.string.can_no_delete_tip));
			}
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("type", "equipment");
			bundle.putBoolean("type_edit", true);
			bundle.putSerializable("equipment", equipment);
			bundle.putString("equipment_no", equipment.getEquipment_no());
			bundle.putString("hardware_no", groupArray.get(groupPosition)
					                                .getHardware_no());
			bundle.putString("hardware_id", groupArray.get(groupPosition)
					                                .getHardware_id());
			// Group and child positions travel with the request so onActivityResult can find the
			// entry to replace.
			bundle.putInt("group", groupPosition);
			bundle.putInt("child", childPosition);

			// is_host is left out of the bundle when the group has no hardware type.
			if (!TextUtils.isEmpty(groupArray.get(groupPosition)
					                       .getHardware_type())) {
				if (groupArray.get(groupPosition).getHardware_type()
				              .equals("host")) {
					bundle.putBoolean("is_host", true);
				} else {
					bundle.putBoolean("is_host", false);
				}
			}
			if ("1".equals(groupArray.get(groupPosition).getIs_op())) {
				bundle.putBoolean("power", true);
			} else {
				bundle.putBoolean("power", false);
			}
			// The device type picks which editor opens. Every editor is opened with request code
			// 1000, which onActivityResult checks.
			if ("juku_camera".equals(equipment.getType())
					    || "juku_maoyan".equals(equipment.getType())) {
				DpUIHelper.jumpForResult(_activity, DpEditVstcActivity.class,
						bundle, 1000);
			} else if ("jdt".equals(equipment.getType())) {
				DpUIHelper.jumpForResult(_activity,
						DpEditJDTActivity.class, bundle, 1000);
			} else if ("yikangmaoyan".equals(equipment.getType())) {
				bundle.putString("bid", getMaoYanBid(equipment.getRemote()));
				// The uid is looked up from MaoYanManager using the bid just taken from the
				// device's remote field.
				bundle.putString("uid", MaoYanManager.getInstance().getMaoYan(bundle.getString("bid")).getUid());
				DpUIHelper.jumpForResult(_activity,
						DpEditMaoYanActivity.class, bundle, 1000);
			} else {
				DpUIHelper.jumpForResult(_activity,
						DpEditEquipmentActivty.class, bundle, 1000);
			}
		}
		return true;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			int group = data.getIntExtra("group", 0);
			int child = data.getIntExtra("child", 0);
                        /*修改数据源*/
			DpEquipment equipment = (DpEquipment) data.getSerializableExtra("equipment");
			// Collections.replaceAll swaps every element equal to the old device in that group for
			// the edited one, and returns whether any element matched. Missing positions in the
			// result default to 0.
			System.out.println("onActivityResult==" + Collections.replaceAll(childArray.get(group), childArray.get(group).get(child), equipment));
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		if (adapter.isEditable()) {

		}
		// Returning false lets the list expand or collapse the group as usual.
		return false;
	}

	@Override
	public void showDialog(String msg) {

	}

	@Override
	public void hideDialog() {

	}

	@Override
	public void showError(String msg) {

	}

	@Override
	public void onInitFinished(DpHardWareList dpHardWareList) {
		hasEquipment = false;
		groupArray.clear();
		childArray.clear();

		Log.i(TAG, "API ==" + dpHardWareList.getContent());
		// groupArray now points at the list returned by the presenter. The new lists are handed to
		// the adapter at the end, because the adapter was built with the earlier ones.
		groupArray = dpHardWareList.getContent();
		int size = groupArray.size();
		// One child list per group, added in group order, keeps the two lists aligned by index.
		for (int i = 0; i < size; i++) {
			hasEquipment = true;
			ArrayList<DpEquipment> equipmentArrayList = new ArrayList<DpEquipment>();
			equipmentArrayList = groupArray.get(i).getEquipments();
			childArray.add(equipmentArrayList);
		}
		if (hasEquipment) load_empty_equipment_ll.setVisibility(View.GONE);
		else load_empty_equipment_ll.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged(groupArray, childArray);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate, so events stop reaching a finished activity.
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void eventHost(UpdateSceneEvent updateSceneEvent) {
		getDate();
	}

}
