/*
 * Shows one area's equipment in two lists: an expandable list with one group per child area, and a
 * drag-sortable list of the equipment attached to the area itself. onCreateView binds the views
 * and builds both adapters. It then copies the equipment of Constant.HOST into list, filters each
 * group and the area's own content through initChildItem, sends anfang_status requests and
 * registers a broadcast receiver. Replies come back through onApiSuccess, onSuccess and the
 * receiver's getAnFang, which set checked state and progress on rows in both adapters and redraw
 * them. Clicking a row opens a screen chosen by equipment type, with the equipment and any related
 * devices in the bundle.
 */
package net.tordavan.app.hyw.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mobeta.android.dslv.DragSortListView;
import com.mirobex.camera.BridgeService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.adapter.PlotExpandableListViewAdapter;
import net.tordavan.app.hyw.api.HostReceiveBroadCast;
import net.tordavan.app.hyw.api.command.Constant;
import net.tordavan.app.hyw.api.command.ResultObj;
import net.tordavan.app.hyw.base.BaseFragment;
import net.tordavan.app.hyw.base.BaseListAdapter;
import net.tordavan.app.hyw.bean.DpAnFangBean;
import net.tordavan.app.hyw.bean.DpAnFangList;
import net.tordavan.app.hyw.bean.DpArea;
import net.tordavan.app.hyw.bean.DpArea_Child;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpEquipmentStatus;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.maoyan.ConfigManager;
import net.tordavan.app.hyw.maoyan.MaoYanManager;
import net.tordavan.app.hyw.ui.devices.DpAirConditioningActivity;
import net.tordavan.app.hyw.ui.devices.DpCommonModeActivity;
import net.tordavan.app.hyw.ui.devices.DpDideActivity;
import net.tordavan.app.hyw.ui.devices.DpDimmingActivity;
import net.tordavan.app.hyw.ui.devices.DpDimmingRGBActivity;
import net.tordavan.app.hyw.ui.devices.DpInmotoActivity;
import net.tordavan.app.hyw.ui.devices.DpInteriorSensorActivity;
import net.tordavan.app.hyw.ui.devices.DpJDTActivity;
import net.tordavan.app.hyw.ui.devices.DpLiangbaActivity;
import net.tordavan.app.hyw.ui.devices.DpLockmotoActivity;
import net.tordavan.app.hyw.ui.devices.DpMaoYanActivity;
import net.tordavan.app.hyw.ui.devices.DpOutmotoActivity;
import net.tordavan.app.hyw.ui.devices.DpPlayerActivity;
import net.tordavan.app.hyw.ui.devices.DpSwitchActivity;
import net.tordavan.app.hyw.ui.devices.DpTVActivity;
import net.tordavan.app.hyw.ui.devices.DpTVModeActivity;
import net.tordavan.app.hyw.ui.devices.DpWaterFilterActivity;
import net.tordavan.app.hyw.ui.devices.DpYueMaActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.FDDataUtils;
import net.tordavan.app.hyw.utils.ListViewUtility;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.utils.SortUtil;
import net.tordavan.app.hyw.view.DpAreaEquipmentTpl;
import net.tordavan.app.hyw.vstc.VstcPlayActivity;

import vstc2.nativecaller.NativeCaller;

/**
 * Acts as the child-click listener for the grouped list and the item-click listener for the flat
 * list. Both click paths go through the same type-based dispatch to device screens.
 */
public class AreaFragment extends BaseFragment implements ExpandableListView.OnChildClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private String TAG = "AreaFragment";
    /**
     * Key under which newInstance stores the area and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "area";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Set from the fragment arguments in onCreate. onCreateView copies it into areatemp, and that
     * copy is what gets loaded.
     */
    private DpArea area;
    private DpArea areatemp;
    private OnFragmentInteractionListener mListener;
    private DpMain mActivity;
    /**
     * Parallel to childArray: childArray.get(i) holds the filtered equipment of groupArray.get(i).
     * onChildClick indexes childArray by the list's group and child positions, so the two must
     * stay the same length and order.
     */
    private ArrayList<DpArea_Child> groupArray = new ArrayList<>();
    private ArrayList<ArrayList<DpEquipment>> childArray = new ArrayList<>();
    private String status;
    /**
     * Registered in onCreateView through registerReceiver and unregistered in onDestroy.
     */
    private AreaFragmentRecevice recevice;
    @BindView(R.id.expand_listview)
    ExpandableListView listView;
    @BindView(R.id.list)
    DragSortListView lv;
    private BaseListAdapter<DpEquipment> baseAdapter;
    String hardware_ids = "";
    private boolean hasMaoyan = false;
    private String uid;
    private String bid;
    /**
     * Stays -1 until setPosition is called.
     */
    private int position = -1;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Copy of every equipment entry in Constant.HOST, filled by getDate. The sibling lookups for
     * sensor and lock/camera bundles search this list, so they can find devices that initChildItem
     * merged away.
     */
    ArrayList<DpEquipment> list = new ArrayList<>();
    ArrayList<DpEquipment> anFanglist = new ArrayList<>();
    ArrayList<DpEquipment> newlist = new ArrayList<>();
    /**
     * Both maps are keyed by the remote prefix from getRemote. yuema_sensorMap keeps the first
     * device seen for each prefix during one initChildItem pass. yuema_shownMap keeps the device
     * currently shown in that prefix's row.
     */
    private HashMap<String, DpEquipment> yuema_sensorMap = new HashMap<>();
    private HashMap<String, DpEquipment> yuema_shownMap = new HashMap<>();
    /**
     * Keyed by the full remote, this map holds the environmental sensor currently shown for that
     * remote during one initChildItem pass.
     */
    private HashMap<String, DpEquipment> sensorMap = new HashMap<>();
    /**
     * Equipment belonging directly to the area rather than to a child group; shown in the
     * drag-sort list. initOutSide replaces this reference with a new filtered list and pushes it
     * into baseAdapter.
     */
    private ArrayList<DpEquipment> outside_equiment = new ArrayList<>();
    ArrayList<DpEquipment> childArray_sort = new ArrayList<>();


    /**
     * Moves the dragged row within the adapter data, then turns drag mode off. Example: rows A,B,C
     * with drop(0,2): removing A leaves B,C, and inserting at index 2 gives B,C,A.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {

            // The item is read before removal, because removing it shifts later positions.
            DpEquipment item = (DpEquipment) baseAdapter.getItem(from);
            baseAdapter.notifyDataSetChanged();
            baseAdapter.remove(item);
            baseAdapter.insert(item, to);

            isShowDrapHandle(false);
        }
    };

    /**
     * Scroll speed while dragging near an edge. w is how far into the scroll region the finger is,
     * from 0 to 1.
     */
    private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
        @Override
        public float getSpeed(float w, long t) {
            // Example: with 20 rows and w = 0.9, the speed is 20 / 0.001 = 20000.
            if (w > 0.8f) {
                // Traverse all views in a millisecond
                return (((float) baseAdapter.getCount()) / 0.001f);
            } else {
                // Linear below the threshold. Example: w = 0.5 gives 5.0.
                return 10.0f * w;
            }
        }
    };

    public AreaFragment() {
        // Required empty public constructor
    }

    /**
     * The area is stored as a Serializable argument, so onCreate can read it back whenever the
     * fragment is created from these arguments.
     */
    public static AreaFragment newInstance(DpArea area) {

        AreaFragment fragment = new AreaFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, area);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        // Without arguments, area stays null; initArea then only logs and both lists stay empty.
        if (getArguments() != null) {
            area = (DpArea) getArguments().getSerializable(ARG_PARAM1);
        }
    }

    View root;
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_plot_main, container, false);
        if (area != null) {
            Log.i("xxx","onCreateView==="+area.getArea_name()+",getContent().size()="+area.getContent().size()+"getChild.size="+area.getChild().size());
            Log.i("xxx","area:"+area.hashCode());
            areatemp = area;
        }
        unbinder = ButterKnife.bind(this, root);
        // Empties list before getDate appends the HOST content again, so creating the view a
        // second time does not duplicate every device in list.
        clear();
        if (area != null) {
            Log.i("xxx","area2:"+area.hashCode());
            Log.i("xxx","onCreateView2==="+area.getArea_name()+",getContent().size()="+area.getContent().size()+"getChild.size="+area.getChild().size());
        }
        // initView must run before getDate. initgroup and initOutSide only push data into adapters
        // that already exist, so with the order swapped the lists would show nothing.
        initView();
        getDate(areatemp);
        registerSocketBroadCast();

        // Registered after the data is loaded, so getAnFang broadcasts find the rows already in
        // both adapters.
        registerReceiver();
        return root;
    }

    /**
     * Sets the expandable list's height to the sum of its rows' measured heights plus the dividers
     * between them, so the list shows all rows at full height. Example: three rows of 60 px with a
     * 2 px divider give 180 + 2·2 = 184 px.
     */
    public void setListViewHeightBasedOnChildren(PlotExpandableListViewAdapter adapter) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // Passing 0 for both specs measures with UNSPECIFIED mode, so each row reports its
            // natural size.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }


    /**
     * Builds both adapters over the current field lists and wires the click listeners. The data
     * itself is filled in later by initgroup and initOutSide.
     */
    private void initView() {
        listView.setGroupIndicator(null);
        listView.setOnChildClickListener(this);
        // The adapter starts with the field references. initgroup later assigns a new list to
        // groupArray, so it calls setGroupArray to hand the new list over.
        adapter = new PlotExpandableListViewAdapter(getActivity(), groupArray, childArray);

        // Each row of the flat list is drawn by DpAreaEquipmentTpl.
        baseAdapter = new BaseListAdapter<>(this.lv, _activity, this.outside_equiment, DpAreaEquipmentTpl.class, null);

        lv.setOnItemClickListener(this);

        if (listView != null) {
            listView.setAdapter(adapter);
        }
        if (lv != null) {
            lv.setAdapter(this.baseAdapter);
        }

        Log.i("xxx", "initAdapter");

    }

    public void setArea(DpArea area) {
        this.area = area;
    }

    /**
     * Joins the equipment ids in their current row order, each with a leading comma. Example: ids
     * 3 then 7 give ",3,7".
     */
    private void saveSortIds() {
        String ids = "";
        for (DpEquipment item : baseAdapter.getData()) {
            ids += ("," + item.getEquipment_id());
        }
        ac.setEquipment_ids(ids);
    }

    /**
     * Sets the drag flag on every row, which the row template can use to show the handle. It also
     * enables or disables dragging on the list and redraws.
     */
    private void isShowDrapHandle(boolean isShow) {
        for (DpEquipment item : baseAdapter.getData()) {
            item.setDrap(isShow);
        }

        lv.setDragEnabled(isShow);
        baseAdapter.notifyDataSetChanged();
    }

    /**
     * Loads nothing when Constant.HOST is null; the fragment then stays empty and sends no status
     * requests.
     */
    private void getDate(DpArea area) {
        if (Constant.HOST != null) {
            list.addAll(Constant.HOST.getContent());
            initArea(area);
        }


    }

    PlotExpandableListViewAdapter adapter;

    /**
     * The order matters: groups and the flat list are filled first, and status requests go out
     * last, so their replies find rows to update.
     */
    private void initArea(DpArea area) {
        if (area != null) {
            initgroup(area);
            initOutSide();
            initAllEquipment();
        } else {
            Log.i("xxx", "area == null");
        }

    }

    /**
     * Covers every device in list, which is the whole host and not just this area. Each anfang
     * device gets an anfang_status request with this fragment as the callback; onApiSuccess
     * handles that tag.
     */
    private void initAllEquipment() {

        for (int i = 0; i < list.size(); i++) {
            DpEquipment equipment = list.get(i);
            if (equipment.getType().equals("anfang")) {
                ac.api.anfang_status(equipment.getEquipment_id(), equipment.getHardWare().getHardware_id(), this);
            }
        }
    }


    /**
     * Same height computation as the overload above, applied to the drag-sort list.
     */
    public void setListViewHeightBasedOnChildren(DragSortListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }


    /**
     * Filters the area's own content through initChildItem and replaces the flat list's data with
     * the result, then sizes the list to its full height.
     */
    private void initOutSide() {
        // initChildItem clears the shared merge maps at its start, so this pass does not merge
        // with devices from the group passes before it.
        this.outside_equiment = this.initChildItem(area.getContent());
        Log.i("xxx", "outside_equiment.size()=" + outside_equiment.size());
        if (this.baseAdapter != null) {
            this.baseAdapter.setData(outside_equiment);
            this.baseAdapter.notifyDataSetChanged();
            if (lv != null) {
                ListViewUtility.setListViewHeightBasedOnChildren(lv);
            }
        }
    }


    /**
     * Rebuilds the grouped data: one filtered child list per child area, in the same order as the
     * groups.
     */
    private void initgroup(DpArea area) {
        Log.i("xxx","initgroup==="+area.getArea_name()+",getContent().size()="+area.getContent().size()+"getChild.size="+area.getChild().size());
        // Takes the area's child list itself rather than a copy.
        groupArray = area.getChild();
        // Cleared first so that rebuilding does not append after stale groups, which would break
        // index alignment with groupArray.
        childArray.clear();
        ArrayList<DpArea_Child> group = new ArrayList<>();
        group = groupArray;
        for (int i = 0; i < group.size(); i++) {
            ArrayList<DpEquipment> equipmentArrayList = new ArrayList<>();
            equipmentArrayList = group.get(i).getContent();
            // initChildItem returns a new sorted list for each group, and it is added at the same
            // index as its group.
            childArray.add(initChildItem(equipmentArrayList));
            LogUtils.i("xxx","groupArray.get(i).getChild_name()=="+i+"=="+group.get(i).getChild_name());
        }


        Log.i("xxx","childArray.size()="+childArray.size()+",groupArray.size="+group.size());
        if (adapter != null) {
            adapter.setGroupArray(group);
            adapter.setChildArray(childArray);
            adapter.notifyDataSetChanged();

        }
        if (listView != null) {

            ListViewUtility.setListViewHeightBasedOnChildren(listView);
        }
    }


    public void refresh(DpArea area) {

        Log.i(TAG, "AreaFragment==refresh");
    }


    /**
     * Turns raw equipment into display rows. Lock and camera types that share a remote prefix
     * collapse to one row, and environmental sensors that share a full remote collapse to one row.
     * Scene entries are dropped. Every input device gets its checked state and progress from its
     * first status. The result is passed through SortUtil.sortEquipment.
     */
    private ArrayList<DpEquipment> initChildItem(ArrayList<DpEquipment> dpEquipments) {
        ArrayList<DpEquipment> childArray = new ArrayList<>();
        // The maps are cleared on every call, so merging only happens within a single list: one
        // group, or the area's own content.
        sensorMap.clear();
        yuema_sensorMap.clear();
        yuema_shownMap.clear();
        for (Iterator<DpEquipment> iterator = dpEquipments.iterator(); iterator.hasNext(); ) {
            DpEquipment dpEquipment = iterator.next();

            //为了让所有的abc.de_5合并为abc.de,先处理猫眼与玥玛
            if (("yikangmaoyan".equals(dpEquipment.getType())) || ("yuemas".equals(dpEquipment.getType())) || ("derwen".equals(dpEquipment.getType()))) {
                // The empty-map case and the missing-key case below do the same thing: the device
                // gets its own row and is recorded in both maps.
                if (yuema_sensorMap.isEmpty()) {
                    childArray.add(dpEquipment);
                    yuema_sensorMap.put(getRemote(dpEquipment), dpEquipment);
                    yuema_shownMap.put(getRemote(dpEquipment), dpEquipment);
                } else {
                    if (yuema_sensorMap.get(getRemote(dpEquipment)) == null) {
                        childArray.add(dpEquipment);
                        yuema_sensorMap.put(getRemote(dpEquipment), dpEquipment);
                        yuema_shownMap.put(getRemote(dpEquipment), dpEquipment);
                    } else {
                        // 同一 remote 只保留 equipment_id 较小的设备
                        if (Integer.parseInt(yuema_shownMap.get(getRemote(dpEquipment)).getEquipment_id().toString()) >
                                Integer.parseInt(dpEquipment.getEquipment_id().toString())) {
                            // replaceAll swaps the element in place, so the row keeps its position
                            // in the list.
                            Collections.replaceAll(childArray, yuema_shownMap.get(getRemote(dpEquipment)), dpEquipment);
                            yuema_shownMap.put(getRemote(dpEquipment), dpEquipment);
                        }
                        // Runs for every later device under an existing prefix, whether or not it
                        // replaced the shown one. The pairing uses yuema_sensorMap, which always
                        // holds the first device seen, never the replacement.
                        saveMaoYanLockID(dpEquipment);
                    }
                }
            }

            //为了让所有的abc.de_5合并为abc.de,处理环境传感器;
            if (("air".equals(dpEquipment.getType()) || "humit".equals(dpEquipment.getType()) || "light".equals(dpEquipment.getType()) || "dust".equals(dpEquipment.getType()))) {
                if (sensorMap.isEmpty()) {
                    childArray.add(dpEquipment);
                    sensorMap.put(dpEquipment.getRemote(), dpEquipment);
                } else if (sensorMap.get(dpEquipment.getRemote()) == null) {
                    childArray.add(dpEquipment);
                    sensorMap.put(dpEquipment.getRemote(), dpEquipment);
                } else {
                    // If the stored sensor is "light", any later sensor on the same remote takes
                    // its row. Otherwise only an incoming "air" or "dust" does; an incoming
                    // "humit" or "light" is dropped. The map follows the sensor shown.
                    if ("light".equals(sensorMap.get(dpEquipment.getRemote()).getType())) {
                        Collections.replaceAll(childArray, sensorMap.get(dpEquipment.getRemote()), dpEquipment);
                        // 用于合并 相同电箱地址的空气传感器，因为空气传感器实际上是 输出了多项值
                    } else if ("air".equals(dpEquipment.getType())) {
                        Collections.replaceAll(childArray, sensorMap.get(dpEquipment.getRemote()), dpEquipment);
                    } else if ("dust".equals(dpEquipment.getType())) {//有pm2.5时显示pm
                        Collections.replaceAll(childArray, sensorMap.get(dpEquipment.getRemote()), dpEquipment);
                    }
                    // The map follows the row only when the incoming sensor got into the list.
                    // Example on one remote: light, then humit replaces light, air replaces humit,
                    // dust replaces air; a later humit is dropped because the stored sensor is
                    // dust.
                    if (childArray.contains(dpEquipment)) {
                        sensorMap.put(dpEquipment.getRemote(), dpEquipment);
                    }
                }
            } else {
                // These types were already placed by the prefix merge above, so adding them here
                // would list them twice. Scene entries get no row at all.
                if (("yikangmaoyan".equals(dpEquipment.getType()) || "yuemas".equals(dpEquipment.getType()) || "derwen".equals(dpEquipment.getType()) || "scene".equals(dpEquipment.getType()))) {

                } else {
                    childArray.add(dpEquipment);
                }
            }


            // Runs for every input device, including ones merged away, so their status-derived
            // fields are set too.
            if (dpEquipment.getStatuses() != null && dpEquipment.getStatuses().size() > 0) {
                DpEquipmentStatus state = dpEquipment.getStatuses().get(0);
                // Checked means a non-empty valve that differs from the type's close value.
                // Example: if the close value is "0", then "1" is checked, while "0" and "" are
                // not.
                if (!ac.deviceControl.getCloseValueMap(dpEquipment.getType()).equals(state.getStatus_valve()) && !TextUtils.isEmpty(state.getStatus_valve())) {
                    dpEquipment.setChecked(true);
                } else {
                    dpEquipment.setChecked(false);
                }

                if ("dimming".equals(dpEquipment.getType()) || "inmoto".equals(dpEquipment.getType()) || "lockmoto".equals(dpEquipment.getType())) {
                    // Level clamped to 0..100. Example: "150" becomes 100 and "-5" becomes 0.
                    int value = FDDataUtils.getInteger(state.getStatus_valve());
                    value = Math.min(100, value);
                    value = Math.max(0, value);
                    dpEquipment.setProgress(value);
                }
            }
        }
        Log.i(TAG, "childArray.size == " + childArray.size());
        Log.i(TAG, "list.size == " + list.size());
        Log.i(TAG, "newlist.size==" + newlist.size());
        Log.i(TAG, "yuema_sensorMap.size==" + yuema_sensorMap.size());
        return SortUtil.sortEquipment(childArray);
    }


    /**
     * Resets the host copy and the merge maps before getDate reloads them.
     */
    public void clear() {
        list.clear();
        sensorMap.clear();
        yuema_sensorMap.clear();
    }

    /**
     * Forwards the uri only while a listener is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 注册广播
     */
    private void registerReceiver() {
        // Unregisters the previous receiver first, so repeated onCreateView calls never leave two
        // receivers registered on the activity.
        if (recevice != null) {
            getActivity().unregisterReceiver(recevice);
        }
        recevice = new AreaFragmentRecevice();
        IntentFilter filter = new IntentFilter(AreaFragmentRecevice.HOST_BROADCAST_ACTION);
        getActivity().registerReceiver(recevice, filter);
    }

    /**
     * Receives host broadcasts with HOST_BROADCAST_ACTION. Only the getAnFang callback is
     * overridden here.
     */
    public class AreaFragmentRecevice extends HostReceiveBroadCast {

        public AreaFragmentRecevice() {

        }

        @Override
        public void getAnFang(String update, String state) {
            Log.i("xxx", "AreaFragment,============mhandler===" + Constant.ISINAREA);
            if (Constant.ISINAREA) {
                if ("open".equals(update)) {
                    Log.i("xxx", "AreaFragment,安防打开");

                    // Both adapters are walked because the same id can appear in the grouped list
                    // and in the flat list.
                    for (DpEquipment dpEquipment : adapter.getDate()) {
                        if (dpEquipment.getEquipment_id().equals(Constant.AFEQUTMENT)) {
                            dpEquipment.setChecked(true);
                            Log.i("xxx", "安防设备" + dpEquipment.getEquipment_no() + "打开");
                        }
                    }
                    for (DpEquipment dpEquipment : baseAdapter.getData()) {
                        if (dpEquipment.getEquipment_id().equals(Constant.AFEQUTMENT)) {
                            dpEquipment.setChecked(true);
                            Log.i("xxx", "安防设备" + dpEquipment.getEquipment_no() + "打开");
                        }
                    }
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    if (baseAdapter != null)
                        baseAdapter.notifyDataSetChanged();
                } else if ("close".equals(update)) {
                    Log.i("xxx", "AreaFragment,安防关闭");
                    for (DpEquipment dpEquipment : adapter.getDate()) {
                        if (dpEquipment.getEquipment_id().equals(Constant.AFEQUTMENT)) {
                            dpEquipment.setChecked(false);
                            Log.i("xxx", "安防设备" + dpEquipment.getEquipment_no() + "关闭");
                        }
                    }
                    for (DpEquipment dpEquipment : baseAdapter.getData()) {
                        if (dpEquipment.getEquipment_id().equals(Constant.AFEQUTMENT)) {
                            dpEquipment.setChecked(false);
                            Log.i("xxx", "安防设备" + dpEquipment.getEquipment_no() + "关闭");
                        }
                    }

                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    if (baseAdapter != null)
                        baseAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    @Override
    public void onApiSuccess(DpResult res, String tag) {
        super.onApiSuccess(res, tag);
        Log.i("xxx", "AreaFragment接收onApiSuccess,tag==" + tag);
        if (res.isOK()) {
            if ("anfang_status".equals(tag)) {
                // The cast relies on anfang_status replies being DpAnFangList results.
                DpAnFangList anFangList = (DpAnFangList) res;
                ArrayList<DpAnFangBean> content = anFangList.getContent();
                // A null or empty content list matches nothing, but both adapters are still
                // redrawn below.
                if (content != null && content.size() > 0) {
                    DpAnFangBean bean = content.get(0);

                    for (DpEquipment dpEquipment : adapter.getDate()) {
                        if (bean.getEquipment_id().equals(dpEquipment.getEquipment_id())) {
                            if ("1".equals(bean.getOpen_status())) {
                                dpEquipment.setChecked(true);
                            } else if ("2".equals(bean.getOpen_status())) {
                                dpEquipment.setChecked(false);
                            } else {

                            }
                        }
                    }
                    for (DpEquipment dpEquipment : baseAdapter.getData()) {
                        if (bean.getEquipment_id().equals(dpEquipment.getEquipment_id())) {
                            if ("1".equals(bean.getOpen_status())) {

                                dpEquipment.setChecked(true);
                            } else if ("2".equals(bean.getOpen_status())) {
                                dpEquipment.setChecked(false);
                            } else {

                            }
                        }
                    }

                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (baseAdapter != null) {
                    baseAdapter.notifyDataSetChanged();
                }
            }

        }

    }


    @Override
    protected void onSuccess(ResultObj mResultObj) {
        super.onSuccess(mResultObj);

        Log.i("xxx", "AreaFragment接收onSuccess===" + mResultObj.getPackatStr());
        DpEquipment mDpEquipment = null;
        if (adapter != null) {
            for (DpEquipment dpEquipment : adapter.getDate()) {
                String type = dpEquipment.getType();
                // dimming, jack and valve rows are checked against switch replies, and inmoto and
                // lockmoto rows against outmoto replies.
                if ("dimming".equals(type) || "jack".equals(type) || "valve".equals(type)) {
                    type = "switch";
                }
                if ("inmoto".equals(type) || "lockmoto".equals(type)) {
                    type = "outmoto";
                }
                LogUtils.d("areafragmentitem:"+dpEquipment);
                // ir and player rows never take the general branch.
                if (ac.resultUtil.check(mResultObj, dpEquipment.getEquipment_no(), type)
                        && !("ir".equals(type)) && !("player".equals(type))) {
                    mDpEquipment = dpEquipment;
                    if (dpEquipment.getStatuses() != null && dpEquipment.getStatuses().size() > 0) {
                        dpEquipment.getStatuses().get(0).setStatus_valve(ac.resultUtil.getLast());
                    }
                    Log.i("xxx", "adapter获取的状态 == " + mDpEquipment.isChecked());
                    // Checked unless the reply's last value equals the close value for the
                    // normalised type.
                    mDpEquipment.setChecked(ac.deviceControl.getCloseValueMap(type).equals(ac.resultUtil.getLast()) ? false : true);
                    Log.i("xxx", "adapter获取的状态2 == " + mDpEquipment.isChecked());
                    // A switch-style reply carries no level, so the progress of these types is
                    // forced to the ends. Example: checked gives 100 and unchecked gives 0.
                    if ("dimming".equals(mDpEquipment.getType()) || "inmoto".equals(mDpEquipment.getType()) || "lockmoto".equals(mDpEquipment.getType())) {
                        if (mDpEquipment.isChecked()) {
                            mDpEquipment.setProgress(100);
                        } else {
                            mDpEquipment.setProgress(0);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    Log.i("xxx", "Onsuccess,adapter==" + adapter.hashCode());
                    break;
                } else if (ac.resultUtil.check(mResultObj, dpEquipment.getEquipment_no(), "dimming")) {

                    mDpEquipment = dpEquipment;
                    dpEquipment.getStatuses().get(0).setStatus_valve(ac.resultUtil.getLast());
                    dpEquipment.setChecked(ac.deviceControl.getCloseValueMap("dimming").equals(ac.resultUtil.getLast()) ? false : true);
                    int value = FDDataUtils.getInteger(ac.resultUtil.getLast());
                    value = Math.min(100, value);
                    value = Math.max(0, value);
                    dpEquipment.setProgress(value);
                    adapter.notifyDataSetChanged();

                    break;
                } else if (ac.resultUtil.check(mResultObj, dpEquipment.getEquipment_no(), "inmoto") || ac.resultUtil.check(mResultObj, dpEquipment.getEquipment_no(), "lockmoto")) {
                    mDpEquipment = dpEquipment;
                    dpEquipment.getStatuses().get(0).setStatus_valve(ac.resultUtil.getLast());
                    LogUtils.d("mResultObj", ":" + ac.resultUtil.check(mResultObj, dpEquipment.getEquipment_no(), "lockmoto") + " ac.resultUtil.getLast():" + ac.resultUtil.getLast());
                    if(ac.resultUtil.getLast().equals ("lock")){
                        dpEquipment.setChecked(false);
                    }else {
                        dpEquipment.setChecked(ac.deviceControl.getCloseValueMap("inmoto").equals(ac.resultUtil.getLast()) ? false : true);
                        if(dpEquipment.getStatuses().size()>1)
                            dpEquipment.getStatuses().get(1).setStatus_valve("unlock");
                    }
                    int value = FDDataUtils.getInteger(ac.resultUtil.getLast());
                    value = Math.min(100, value);
                    value = Math.max(0, value);

                    dpEquipment.setProgress(value);
                    adapter.notifyDataSetChanged();

                    break;
                } else if (ac.resultUtil.check(mResultObj, dpEquipment.getEquipment_no(), "dide")) {
                    mDpEquipment = dpEquipment;
                    dpEquipment.getStatuses().get(0).setStatus_valve(ac.resultUtil.getLast());
                    dpEquipment.setChecked(ac.deviceControl.getCloseValueMap("dide").equals(ac.resultUtil.getLast()) ? false : true);
                    adapter.notifyDataSetChanged();

                    break;
                }

            }
        }
        // Same matching on the flat list. If both adapters match, mDpEquipment ends up holding the
        // flat-list device, and that is the one written back.
        if (this.baseAdapter != null) {
            for (DpEquipment dpEquipment : this.baseAdapter.getData()) {
                String type = dpEquipment.getType();
                if ("dimming".equals(type) || "jack".equals(type) || "valve".equals(type)) {
                    type = "switch";
                }
                if ("inmoto".equals(type) || "lockmoto".equals(type)) {
                    type = "outmoto";
                }
                if (ac.resultUtil.check(mResultObj, dpEquipment.getEquipment_no(), type) && !("ir".equals(type)) && !("player".equals(type))) {
                    mDpEquipment = dpEquipment;
                    if (dpEquipment.getStatuses() != null && dpEquipment.getStatuses().size() > 0) {
                        dpEquipment.getStatuses().get(0).setStatus_valve(ac.resultUtil.getLast());
                    }
                    dpEquipment.setChecked(ac.deviceControl.getCloseValueMap(type).equals(ac.resultUtil.getLast()) ? false : true);
                    Log.i("kkk", "baseAdapter获取的状态 == " + mDpEquipment.isChecked());
                    if ("dimming".equals(mDpEquipment.getType()) || "inmoto".equals(mDpEquipment.getType()) || "lockmoto".equals(mDpEquipment.getType())) {
                        if (mDpEquipment.isChecked()) {
                            mDpEquipment.setProgress(100);
                        } else {
                            mDpEquipment.setProgress(0);
                        }
                    }
                    baseAdapter.notifyDataSetChanged();
                    break;
                } else if (ac.resultUtil.check(mResultObj, dpEquipment.getEquipment_no(), "dimming")) {

                    mDpEquipment = dpEquipment;
                    dpEquipment.getStatuses().get(0).setStatus_valve(ac.resultUtil.getLast());
                    dpEquipment.setChecked(ac.deviceControl.getCloseValueMap("dimming").equals(ac.resultUtil.getLast()) ? false : true);
                    int value = FDDataUtils.getInteger(ac.resultUtil.getLast());
                    value = Math.min(100, value);
                    value = Math.max(0, value);

                    dpEquipment.setProgress(value);
                    baseAdapter.notifyDataSetChanged();

                    break;
                } else if (ac.resultUtil.check(mResultObj, dpEquipment.getEquipment_no(), "inmoto") || ac.resultUtil.check(mResultObj, dpEquipment.getEquipment_no(), "lockmoto")) {
                    mDpEquipment = dpEquipment;
                    dpEquipment.getStatuses().get(0).setStatus_valve(ac.resultUtil.getLast());

                    // In the flat list, inmoto and lockmoto are told apart. For lockmoto, "lock"
                    // or "0" unchecks and anything else checks. The second status becomes "unlock"
                    // unless the value is "lock". Example: "0" unchecks the row and still sets
                    // "unlock".
                    if (ac.resultUtil.check(mResultObj, dpEquipment.getEquipment_no(), "inmoto")) {
                        dpEquipment.setChecked(ac.deviceControl.getCloseValueMap("inmoto").equals(ac.resultUtil.getLast()) ? false : true);
                    }else if(ac.resultUtil.check(mResultObj, dpEquipment.getEquipment_no(), "lockmoto")){
                        LogUtils.d("areafragment:"+ac.resultUtil.getLast());
                        if(ac.resultUtil.getLast().equals ("lock")||ac.resultUtil.getLast().equals ("0")){
                            dpEquipment.setChecked(false);                    }
                        else
                            dpEquipment.setChecked(true);
                        if(!ac.resultUtil.getLast().equals("lock") && dpEquipment.getStatuses().size()>1){
                            dpEquipment.getStatuses().get(1).setStatus_valve("unlock");
                        }
                    }
                    // Progress follows the same value, clamped to 0..100.
                    int value = FDDataUtils.getInteger(ac.resultUtil.getLast());
                    value = Math.min(100, value);
                    value = Math.max(0, value);

                    dpEquipment.setProgress(value);
                    baseAdapter.notifyDataSetChanged();

                    break;
                } else if (ac.resultUtil.check(mResultObj, dpEquipment.getEquipment_no(), "dide")) {
                    mDpEquipment = dpEquipment;
                    dpEquipment.getStatuses().get(0).setStatus_valve(ac.resultUtil.getLast());
                    dpEquipment.setChecked(ac.deviceControl.getCloseValueMap("dide").equals(ac.resultUtil.getLast()) ? false : true);
                    baseAdapter.notifyDataSetChanged();

                    break;
                }
            }
        }

        // Replaces the first Constant.HOST entry with the same equipment id by the updated object,
        // so later reads of the host content see the new state.
        if (mDpEquipment != null) {
            for (int i = 0; i < Constant.HOST.getContent().size(); i++) {
                if (mDpEquipment.getEquipment_id().equals(Constant.HOST.getContent().get(i).getEquipment_id())) {
                    Constant.HOST.getContent().set(i, mDpEquipment);
                    LogUtils.i(Constant.HOST.getContent().get(i).toString());
                    break;
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView. The views bound by ButterKnife are released
        // here.
        if (recevice != null) {
            getActivity().unregisterReceiver(recevice);
        }
        unbinder.unbind();
    }


    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        DpEquipment dpEquipment = childArray.get(groupPosition).get(childPosition);
        boolean auth = ac.isRequireLoginWithDialog(_activity);
        if (auth) {
            String type = dpEquipment.getType();
            Bundle bb = new Bundle();
            bb.putString("type", "equipment");
            bb.putSerializable("equipment", dpEquipment);

            if ("switch".equals(type) || "jack".equals(type) || "valve".equals(type) || "danhuo".equals(type)) {// 开关
                DpUIHelper.jump(_activity, DpSwitchActivity.class, bb);
            } else if ("dimming".equals(type)) {// 调光
                DpUIHelper.jump(_activity, DpDimmingActivity.class, bb);
            } else if ("jdt".equals(type)) {// 进度条
                // jdt, dide and rgb open with request codes 1400, 1003 and 1002; all other types
                // open without a result.
                DpUIHelper.jumpForResult(_activity, DpJDTActivity.class, bb, 1400);
            } else if ("liangba".equals(type)) {// 晾衣架
                DpUIHelper.jump(_activity, DpLiangbaActivity.class, bb);
            } else if ("dide".equals(type)) {
                DpUIHelper.jumpForResult(_activity, DpDideActivity.class, bb, 1003);
            } else if ("lockmoto".equals(type)) {
                DpUIHelper.jump(_activity, DpLockmotoActivity.class, bb);
            } else if ("inmoto".equals(type)) {
                DpUIHelper.jump(_activity, DpInmotoActivity.class, bb);
            } else if ("outmoto".equals(type)) {
                DpUIHelper.jump(_activity, DpOutmotoActivity.class, bb);
            } else if ("rgb".equals(type)) {// RGB
                DpUIHelper.jumpForResult(_activity, DpDimmingRGBActivity.class, bb, 1002);
            } else if ("water".equals(type)) {// 净水机
                DpUIHelper.jump(_activity, DpWaterFilterActivity.class, bb);
            } else if ("light".equals(type) || "humit".equals(type) || "air".equals(type) || "dust".equals(type)) {// 传感器
                // The bundle also carries up to two other sensors on the same remote.
                DpUIHelper.jump(_activity, DpInteriorSensorActivity.class, getSensorBundle(bb, dpEquipment, groupPosition));
            } else if ("player".equals(type)) {// 播放器
                DpUIHelper.jump(_activity, DpPlayerActivity.class, bb);
            } else if ("yuemas".equals(type) || "derwen".equals(type)) {// 玥玛
                Log.i(TAG, "玥玛uid=====" + uid);
                uid = null;
                Set<String> keys = Constant.maoyanMap.keySet();
                String rmt = dpEquipment.getRemote();
                for (String time : keys) {
                    Log.e(TAG, "r " + rmt);
                    Log.i(TAG, "YUEMASmaoyanMap===time====" + time + ",bid====" + Constant.maoyanMap.get(time));
                    if (rmt.equals(time)) {
                        bid = Constant.maoyanMap.get(time);

                        uid = MaoYanManager.getInstance().getMaoYan(bid).getUid();
                        bb.putString("uid", uid);
                        bb.putString("bid", bid);
                        Log.i(TAG, "猫眼uid=====" + uid);
                        Log.i(TAG, "猫眼bid=====" + bid);
                    }
                }
                Log.i(TAG, "玥玛uid=====" + uid);

                DpUIHelper.jump(_activity, DpYueMaActivity.class, getYueMaSensorBundle(bb, dpEquipment));

            } else if ("anfang".equals(type)) {// 安防：不跳转
            } else if ("ir".equals(type)) {
                if ("air_condition_remote".equals(dpEquipment.getRemote())) {
                    DpUIHelper.jump(_activity, DpAirConditioningActivity.class, bb);//弹出 遥控界面，
                } else if ("tv_remote".equals(dpEquipment.getRemote())) {
                    DpUIHelper.jump(_activity, DpTVActivity.class, bb);
                } else if (("projector_remote".equals(dpEquipment.getRemote())) || ("power_amp_remote".equals(dpEquipment.getRemote())) ||
                        ("box_remote".equals(dpEquipment.getRemote())) || ("dvd_remote".equals(dpEquipment.getRemote())) ||
                        ("bluray_remote".equals(dpEquipment.getRemote()))) {
                    DpUIHelper.jump(_activity, DpTVModeActivity.class, bb);
                } else if (("fresh_air_remote".equals(dpEquipment.getRemote())) || ("cleaner_remote".equals(dpEquipment.getRemote()))
                        || ("back_music_remote".equals(dpEquipment.getRemote()))) {
                    DpUIHelper.jump(_activity, DpCommonModeActivity.class, bb);
                }
            } else if ("juku_camera".equals(type)||"juku_maoyan".equals(type)) {
                String remote = dpEquipment.getRemote();
                System.err.println("remote===>" + remote);
                // OPEN_TYPE is 1 for juku_camera and 2 for juku_maoyan. initVstc runs before the
                // jump.
                int openType = "juku_camera".equals(type) ? 1 : 2;
                bb.putInt("OPEN_TYPE", openType);
                initVstc(dpEquipment);
                DpUIHelper.jump(_activity, VstcPlayActivity.class, bb);
            } else if ("yikangmaoyan".equals(type)) {// 猫眼
                uid = null;
                String rmt = dpEquipment.getRemote();
                // The remote must contain an underscore: the part after it is used as the bid.
                // Example: "1700_B7" gives bid "B7".
                String[] sArray = rmt.split("_");
                Log.i(TAG, "猫眼bid=====" + sArray[1]);
                uid = MaoYanManager.getInstance().getMaoYan(sArray[1]).getUid();
                // The serial number looked up from the bid is then used to read the device id,
                // smart id and lock id shown in the log lines.
                String sn = ConfigManager.getInstance(_activity).getMaoYanSn(sArray[1]);
                Log.e(TAG, "dev_sn : " + sn);
                String dev_id = ConfigManager.getInstance(_activity).getMaoYanDevID(sn);
                Log.e(TAG, "dev_id : " + dev_id);
                Log.e(TAG, "dev_user : " + ConfigManager.getInstance(_activity).getMaoYanSmartID(sn) + "306");
                String dev_lock = ConfigManager.getInstance(_activity).getMaoYanLockID(sn);
                Log.e(TAG, "dev_lock : " + dev_lock);

                Log.i(TAG, "猫眼uid=====" + uid);

                bb.putString("uid", uid);
                bb.putString("bid", sArray[1]);

                // The paired device that shares the remote prefix goes in as equipment_second.
                DpUIHelper.jump(_activity, DpMaoYanActivity.class, getYueMaSensorBundle(bb, dpEquipment));
            }

        }
        return true;
    }

    // 把与该环境传感器 remote 相同、类型不同的其它传感器放入 bundle（最多两个）
    private Bundle getSensorBundle(Bundle bundle, DpEquipment mDpEquipment) {
        // Scans list in order for other sensor types on the same remote. The first one found fills
        // equipment_second, the second fills equipment_three, and the loop stops. Example:
        // selected air with humit, light and dust after it in list: humit becomes second, light
        // becomes third, and dust is ignored.
        for (DpEquipment e : list) {
            if (mDpEquipment.getRemote().equals(e.getRemote()) && !mDpEquipment.getType().equals(e.getType()) &&//
                    ("light".equals(mDpEquipment.getType()) || "humit".equals(mDpEquipment.getType()) || "air".equals(mDpEquipment.getType()) || "dust".equals(mDpEquipment.getType()))) {
                if (!bundle.containsKey("equipment_second")) {
                    bundle.putSerializable("equipment_second", e);
                } else {
                    if (!bundle.containsKey("equipment_three")) {
                        bundle.putSerializable("equipment_three", e);
                    }
                    break;
                }
            }
        }
        return bundle;
    }


    /**
     * Makes the same selection as the two-argument form.
     */
    private Bundle getSensorBundle(Bundle bundle, DpEquipment mDpEquipment, int groupPostion) {
        for (DpEquipment e : list) {
            if (mDpEquipment.getRemote().equals(e.getRemote()) && !mDpEquipment.getType().equals(e.getType()) &&//
                    ("light".equals(mDpEquipment.getType()) || "humit".equals(mDpEquipment.getType()) || "air".equals(mDpEquipment.getType()) || "dust".equals(mDpEquipment.getType()))) {
                if (!bundle.containsKey("equipment_second")) {
                    bundle.putSerializable("equipment_second", e);
                } else {
                    if (!bundle.containsKey("equipment_three")) {
                        bundle.putSerializable("equipment_three", e);
                    }
                    break;
                }
            }
        }
        return bundle;
    }

    /**
     * Starts BridgeService, then picks an init string for NativeCaller.PPPPInitialOther by which
     * marker the third comma-separated field of the remote contains, falling back to a default.
     * The remote needs at least three comma-separated fields, since info[2] is read before the try
     * block.
     */
    private void initVstc(DpEquipment dpEquipment) {
        Intent iService = new Intent();
        iService.setClass(_activity, BridgeService.class);
        _activity.startService(iService);
        String remote = dpEquipment.getRemote();
        String[] info = remote.split(",");
        Log.i("kkk", "uid ==" + info[2]);
        try {

            if (info[2].contains("VSTA")) {
                NativeCaller.PPPPInitialOther("EFGFFBBOKAIEGHJAEDHJFEEOHMNGDCNJCDFKAKHLEBJHKEKMCAFCDLLLHAOCJPPMBHMNOMCJKGJEBGGHJHIOMFBDNPKNFEGCEGCBGCALMFOHBCGMFK");
            } else if (info[2].contains("VSTE")) {
                NativeCaller.PPPPInitialOther("EEGDFHBAKKIOGNJHEGHMFEEDGLNOHJMPHAFPBEDLADILKEKPDLBDDNPOHKKCIFKJBNNNKLCPPPNDBFDL");
            } else if (info[2].contains("VSTD")) {
                NativeCaller.PPPPInitialOther("HZLXSXIALKHYEIEJHUASLMHWEESUEKAUIHPHSWAOSTEMENSQPDLRLNPAPEPGEPERIBLQLKHXELEHHULOEGIAEEHYEIEK-$$");
            } else {
                NativeCaller.PPPPInitialOther("ADCBBFAOPPJAHGJGBBGLFLAGDBJJHNJGGMBFBKHIBBNKOKLDHOBHCBOEHOKJJJKJBPMFLGCPPJMJAPDOIPNL");
            }
            // Holds the calling thread for 300 ms, so the jump that follows starts after this
            // delay. An InterruptedException lands in the catch below.
            Thread.sleep(300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        boolean auth = ac.isRequireLoginWithDialog(_activity);
        if (auth) {
            DpEquipment dpEquipment = baseAdapter.getData().get(pos);
            String type = dpEquipment.getType();
            Bundle bb = new Bundle();
            bb.putString("type", "equipment");
            bb.putSerializable("equipment", dpEquipment);

            if ("switch".equals(type) || "jack".equals(type) || "valve".equals(type) || "danhuo".equals(type)) {// 开关
                DpUIHelper.jump(_activity, DpSwitchActivity.class, bb);
            } else if ("dimming".equals(type)) {// 调光
                DpUIHelper.jump(_activity, DpDimmingActivity.class, bb);
            } else if ("jdt".equals(type)) {// 进度条
                DpUIHelper.jumpForResult(_activity, DpJDTActivity.class, bb, 1400);
            } else if ("liangba".equals(type)) {// 晾衣架
                DpUIHelper.jump(_activity, DpLiangbaActivity.class, bb);
            } else if ("dide".equals(type)) {
                DpUIHelper.jumpForResult(_activity, DpDideActivity.class, bb, 1003);
            } else if ("lockmoto".equals(type)) {
                DpUIHelper.jump(_activity, DpLockmotoActivity.class, bb);
            } else if ("inmoto".equals(type)) {
                DpUIHelper.jump(_activity, DpInmotoActivity.class, bb);
            } else if ("outmoto".equals(type)) {
                DpUIHelper.jump(_activity, DpOutmotoActivity.class, bb);
            } else if ("rgb".equals(type)) {// RGB
                DpUIHelper.jumpForResult(_activity, DpDimmingRGBActivity.class, bb, 1002);
            } else if ("water".equals(type)) {// 净水机
                DpUIHelper.jump(_activity, DpWaterFilterActivity.class, bb);
            } else if ("light".equals(type) || "humit".equals(type) || "air".equals(type) || "dust".equals(type)) {// 传感器
                DpUIHelper.jump(_activity, DpInteriorSensorActivity.class, getSensorBundle(bb, dpEquipment));
            } else if ("player".equals(type)) {// 播放器
                DpUIHelper.jump(_activity, DpPlayerActivity.class, bb);
            } else if ("yuemas".equals(type) || "derwen".equals(type)) {// 玥玛
                Log.i(TAG, "玥玛uid=====" + uid);
                uid = null;
                Set<String> keys = Constant.maoyanMap.keySet();
                String rmt = dpEquipment.getRemote();
                for (String time : keys) {
                    Log.e(TAG, "r " + rmt);
                    Log.i(TAG, "YUEMASmaoyanMap===time====" + time + ",bid====" + Constant.maoyanMap.get(time));
                    if (rmt.equals(time)) {
                        bid = Constant.maoyanMap.get(time);

                        uid = MaoYanManager.getInstance().getMaoYan(bid).getUid();
                        bb.putString("uid", uid);
                        bb.putString("bid", bid);
                        Log.i(TAG, "猫眼uid=====" + uid);
                        Log.i(TAG, "猫眼bid=====" + bid);
                    }
                }
                Log.i(TAG, "玥玛uid=====" + uid);

                DpUIHelper.jump(_activity, DpYueMaActivity.class, getYueMaSensorBundle(bb, dpEquipment));

            } else if ("anfang".equals(type)) {// 安防：不跳转
            } else if ("ir".equals(type)) {
                if ("air_condition_remote".equals(dpEquipment.getRemote())) {
                    DpUIHelper.jump(_activity, DpAirConditioningActivity.class, bb);//弹出 遥控界面，
                } else if ("tv_remote".equals(dpEquipment.getRemote())) {
                    DpUIHelper.jump(_activity, DpTVActivity.class, bb);
                } else if (("projector_remote".equals(dpEquipment.getRemote())) || ("power_amp_remote".equals(dpEquipment.getRemote())) ||
                        ("box_remote".equals(dpEquipment.getRemote())) || ("dvd_remote".equals(dpEquipment.getRemote())) ||
                        ("bluray_remote".equals(dpEquipment.getRemote()))) {
                    DpUIHelper.jump(_activity, DpTVModeActivity.class, bb);
                } else if (("fresh_air_remote".equals(dpEquipment.getRemote())) || ("cleaner_remote".equals(dpEquipment.getRemote()))
                        || ("back_music_remote".equals(dpEquipment.getRemote()))) {
                    DpUIHelper.jump(_activity, DpCommonModeActivity.class, bb);
                }
            } else if ("juku_camera".equals(type)||"juku_maoyan".equals(type)) {
                String remote = dpEquipment.getRemote();
                System.err.println("remote===>" + remote);
                int openType = "juku_camera".equals(type) ? 1 : 2;
                bb.putInt("OPEN_TYPE", openType);
                initVstc(dpEquipment);
                DpUIHelper.jump(_activity, VstcPlayActivity.class, bb);
            } else if ("yikangmaoyan".equals(type)) {// 猫眼
                uid = null;
                String rmt = dpEquipment.getRemote();
                String[] sArray = rmt.split("_");
                Log.i(TAG, "猫眼bid=====" + sArray[1]);
                uid = MaoYanManager.getInstance().getMaoYan(sArray[1]).getUid();
                String sn = ConfigManager.getInstance(_activity).getMaoYanSn(sArray[1]);
                Log.e(TAG, "dev_sn : " + sn);

                String dev_id = ConfigManager.getInstance(_activity).getMaoYanDevID(sn);
                Log.e(TAG, "dev_id : " + dev_id);
                Log.e(TAG, "dev_user : " + ConfigManager.getInstance(_activity).getMaoYanSmartID(sn) + "306");
                String dev_lock = ConfigManager.getInstance(_activity).getMaoYanLockID(sn);
                Log.e(TAG, "dev_lock : " + dev_lock);
                Log.i(TAG, "猫眼uid=====" + uid);

                bb.putString("uid", uid);
                bb.putString("bid", sArray[1]);
                DpUIHelper.jump(_activity, DpMaoYanActivity.class, getYueMaSensorBundle(bb, dpEquipment));
            }
        }
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
        isShowDrapHandle(false);
        return true;
    }

    /**
     * 保存猫眼的 LockID
     */
    private void saveMaoYanLockID(DpEquipment dpEquipment) {
        Log.e("zzz", "saveMaoYanLockID ----------");
        String type = dpEquipment.getType();
        Log.i("zzz", "type -- " + type);

        // Pairs a camera bid with a lock's number and type. If the duplicate is the yikangmaoyan,
        // the bid comes from its own remote and the lock data from the first stored device.
        // Otherwise the bid comes from the stored device and the lock data from the duplicate.
        // Example: stored yuemas "12", duplicate yikangmaoyan "12_B7": bid "B7", with the yuemas
        // number and type.
        if ("yikangmaoyan".equals(type)) {
            ConfigManager.getInstance(_activity).setMaoYanLockID(getBid(dpEquipment), yuema_sensorMap.get(getRemote(dpEquipment)).getEquipment_no(),
                    yuema_sensorMap.get(getRemote(dpEquipment)).getType());
        } else {
            ConfigManager.getInstance(_activity).setMaoYanLockID(getBid(yuema_sensorMap.get(getRemote(dpEquipment))), dpEquipment.getEquipment_no(),dpEquipment.getType());
        }
    }

    /**
     * 分割remote字符串 split("_")[0] 取第0个
     */
    private String getRemote(DpEquipment dpEquipment) {
        // Example: "1700_ab" gives "1700", and a remote with no underscore is returned whole. The
        // remote must not be null.
        String remote = dpEquipment.getRemote();
        if (remote.contains("_")) {
            remote = remote.split("_")[0];
        }
        return remote;
    }

    /**
     * 分割remote字符串 split("_")[1] 取第1个  -- 猫眼BID
     */
    private String getBid(DpEquipment dpEquipment) {
        // Also stores the result in the bid field. Example: "a_b" gives "b", and "a" gives "a". An
        // empty or null remote is returned as it is.
        String remote = dpEquipment.getRemote();
        if (!TextUtils.isEmpty(remote)) {
            if (remote.contains("_")) {
                bid = remote.split("_")[1];
            } else {
                bid = remote;
            }
        } else {
            bid = remote;
        }
        return bid;
    }

    /**
     * 分割remote字符串 split("_")[0] 取第0个  -- 猫眼设备对应的时间戳
     */

    private String getMaoYanTimeStamp(DpEquipment dpEquipment) {
        // Returns null unless the type is yikangmaoyan and the remote contains an underscore.
        // Example: "1700_B7" gives "1700".
        String remote = dpEquipment.getRemote();
        String timestamp = null;
        String type = dpEquipment.getType();
        if ("yikangmaoyan".equals(type)) {
            if (remote.contains("_")) {
                timestamp = remote.split("_")[0];
            }
        }
        return timestamp;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1000 puts the returned device in place of the child at the returned group and child
        // indexes, using 0 for a missing index, then redraws the grouped list.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            int groupPosition = data.getIntExtra("group", 0);
            int childPosition = data.getIntExtra("child", 0);
            DpEquipment e = (DpEquipment) data.getSerializableExtra("equipment");

            boolean flag = false;

            // replaceAll swaps every element of that group equal to the old child, not just the
            // one position.
            flag = Collections.replaceAll(childArray.get(groupPosition), childArray.get(groupPosition).get(childPosition), e);

            System.out.println("onActivityResult==" + flag);

            adapter.notifyDataSetChanged();


        }
        // 1001 shows the control_error tip, then sends the returned colour for the returned
        // equipment number.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            String equipment_no = data.getStringExtra("equipment_no");
            String colorValue = data.getStringExtra("colorValue");
            _activity.showControlTip(getString(R.string.control_error));
            ac.deviceControl.changeColor(equipment_no, colorValue);
        } else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
        } else if (requestCode == 1200 && resultCode == Activity.RESULT_OK) {
            Log.i(TAG, "11111111111" );

        } else if (requestCode == 1300 && resultCode == Activity.RESULT_OK) {
            // 1300 stores the returned "uid" extra in the bid field.
            bid = data.getStringExtra("uid");
            Log.i(TAG, "uid=======" + uid);
        } else if (requestCode == 1400 && resultCode == Activity.RESULT_OK) {// 进度条
            String equipment_no = data.getStringExtra("equipment_no");
            String remote = data.getStringExtra("remote");
        }
    }


    /**
     * Writes the count as a string, the status, and one entry per device under "equipment0"
     * onward. Example: two devices give "size" = "2", equipment0 and equipment1. A null list
     * leaves the bundle unchanged.
     */
    private Bundle getAnFangBundle(Bundle bb, String status, List<DpEquipment> aflist) {

        if (aflist != null) {
            int s = aflist.size();
            Log.i(TAG, "aflist.size=====" + s);
            bb.putString("size", s + "");
            bb.putString("status", status);
            for (int i = 0; i < s; i++) {
                DpEquipment e = aflist.get(i);
                Log.i(TAG, "anfanglist==" + i + "=====" + aflist.get(i).getEquipment_id());
                bb.putSerializable("equipment" + i, e);
            }
        }

        return bb;
    }


    private Bundle getYueMaSensorBundle(Bundle bundle, DpEquipment mDpEquipment) {
        for (DpEquipment e : list) {
            // Matches devices with a non-empty remote, the same remote prefix and a different
            // type. This only applies when the selected device is one of the three lock/camera
            // types. Only the first match is kept as equipment_second, and later matches are
            // skipped.
            if (!TextUtils.isEmpty(e.getRemote()) && getRemote(mDpEquipment).equals(getRemote(e)) && !mDpEquipment.getType().equals(e.getType()) && ("yikangmaoyan".equals(mDpEquipment.getType())
                    || "yuemas".equals(mDpEquipment.getType())
                    || "derwen".equals(mDpEquipment.getType()))) {
                Log.e(TAG, "e1 : " + getRemote(mDpEquipment));
                Log.e(TAG, "e2 : " + getRemote(e));
                Log.e(TAG, "n1 : " + mDpEquipment.getEquipment_no());
                Log.e(TAG, "n2 : " + e.getEquipment_no());
                Log.e(TAG, "t1 : " + mDpEquipment.getType());
                Log.e(TAG, "t2 : " + e.getType());
                if (!bundle.containsKey("equipment_second")) {
                    bundle.putSerializable("equipment_second", e);
                }
            }
        }
        return bundle;
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the uri passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }
}
