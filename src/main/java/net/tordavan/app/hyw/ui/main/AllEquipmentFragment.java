/*
 * Shows a host's equipment as a drag-sortable list, merging related devices into single rows,
 * opening a type-specific screen when a row is tapped and keeping row state in step with control
 * results. onAttach keeps the hosting activity, and onCreateView binds the view and registers the
 * receivers. getDate then builds newlist from the host passed in the arguments, and that list
 * backs the adapter. Control results arrive in onSuccess, and security requests are answered in
 * onApiSuccess and onApiFailure; each updates items in place and refreshes the adapter. The
 * security row is coordinated through the shared fields num, sum and mequiment, so the order in
 * which those requests are sent and answered matters.
 */
package net.tordavan.app.hyw.ui.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mobeta.android.dslv.DragSortListView;
import com.shizhefei.view.listviewhelper.IDataSource;
import com.shizhefei.view.listviewhelper.ILoadViewFactory;
import com.shizhefei.view.listviewhelper.imp.DeFaultLoadViewFactory;
import com.mirobex.camera.BridgeService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.api.HostReceiveBroadCast;
import net.tordavan.app.hyw.api.command.Constant;
import net.tordavan.app.hyw.api.command.ResultObj;
import net.tordavan.app.hyw.base.BaseFragment;
import net.tordavan.app.hyw.base.BaseListAdapter;
import net.tordavan.app.hyw.bean.DpAnFangBean;
import net.tordavan.app.hyw.bean.DpAnFangList;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpEquipmentStatus;
import net.tordavan.app.hyw.bean.DpHost;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.datasource.DpEquipmentListDataSource;
import net.tordavan.app.hyw.maoyan.ConfigManager;
import net.tordavan.app.hyw.maoyan.MaoYanManager;
import net.tordavan.app.hyw.ui.devices.DpAirConditioningActivity;
import net.tordavan.app.hyw.ui.devices.DpAnFangActivity;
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
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.view.DpEquipmentTpl;
import net.tordavan.app.hyw.vstc.VstcPlayActivity;

import vstc2.nativecaller.NativeCaller;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 *
 */
public class AllEquipmentFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "AllEquipmentFragment";
    /**
     * Host read from the arguments in onCreate; getDate takes its content as the full equipment
     * list, so it must be set before onCreateView runs.
     */
    private DpHost mParam1;
    private String mParam2;
    private String appkey = "sdk_demo";
    private String keyid = "YOUR_KEY_ID";
    private String bid;
    private String uid;
    private String original_net = "";
    private String status;
    private String user_name;
    private boolean showdialog = false;
    private ViewPager mContentVp;
    private TabLayout mTabTl;
    /**
     * Adapter over newlist, created in initView; methods that run before the view exists must
     * check it for null.
     */
    private BaseListAdapter<DpEquipment> adapter;
    /**
     * Set in onAttach by casting the context, so the hosting activity must be a DpMain.
     */
    private DpMain mActivity;
    private OnFragmentInteractionListener mListener;
    /**
     * Static, so every instance of this fragment shares one factory.
     */
    public static ILoadViewFactory loadViewFactory = new DeFaultLoadViewFactory();
    /**
     * Every device of the host, unfiltered. The bundle builders search here, so hidden siblings of
     * a merged row can still be passed on.
     */
    ArrayList<DpEquipment> list = new ArrayList<DpEquipment>();
    /**
     * Every device of type "anfang". Only the first one gets a row, but status polls and updates
     * go to all of them.
     */
    ArrayList<DpEquipment> anFanglist = new ArrayList<DpEquipment>();
    /**
     * The rows actually shown. It is built by getDate and edited in place by onSuccess and
     * onActivityResult.
     */
    ArrayList<DpEquipment> newlist = new ArrayList<DpEquipment>();
    /**
     * Keyed by the remote prefix before "_"; keeps the first lock or peephole device seen for that
     * prefix.
     */
    private HashMap<String, DpEquipment> yuema_sensorMap = new HashMap<String, DpEquipment>();
    /**
     * Keyed by the full remote; holds the sensor currently shown for that remote.
     */
    private HashMap<String, DpEquipment> sensorMap = new HashMap<String, DpEquipment>();
    /**
     * Keyed by the remote prefix like yuema_sensorMap, but holds the device currently shown, which
     * is the one with the lowest equipment id.
     */
    private HashMap<String, DpEquipment> yuema_shownMap = new HashMap<String, DpEquipment>();

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Maps a peephole's remote prefix to the part after "_"; onItemClick uses it to pair a lock
     * with its peephole.
     */
    private HashMap<String, String> maoyanMap = new HashMap<String, String>();
    private ILoadViewFactory.ILoadView mLoadView;
    /**
     * Security state: 0 idle, 1 or 2 after an arm or disarm update has been sent, and 3 while
     * status replies are only being counted.
     */
    private int num=0;
    /**
     * Number of status replies in the current poll that reported "1"; it must be reset to 0 before
     * each poll.
     */
    int sum=0;
    private AllEquipmentFragmentRecevice recevice;
    /**
     * The single security row shown, which is the first "anfang" device in the list. The broadcast
     * receiver and status replies use it without a null check.
     */
    private DpEquipment mequiment;

    private int position=-1;

    private ArrayList<String> stringArrayList=new ArrayList<String>();

    private boolean haspression=false;
    @BindView(R.id.list)
    DragSortListView lv;
    Unbinder unbinder;
    View view;

    /**
     * Arguments go into a Bundle, so the host survives fragment re-creation; the host must be
     * Serializable for putSerializable.
     */
    public static AllEquipmentFragment newInstance(DpHost param1, String param2) {
        AllEquipmentFragment fragment = new AllEquipmentFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads back the two arguments stored by newInstance. Without arguments, mParam1 stays null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        if (getArguments() != null) {
            mParam1 = (DpHost) getArguments().getSerializable(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG, "kkk,onCreateView==" + ac.xid);
        view = inflater.inflate(R.layout.fragment_all_equipment, container, false);
        // Binding must happen before initView, which uses lv.
        unbinder = ButterKnife.bind(this, view);
        user_name = ac.xid + "306";
        initView();
        registerSocketBroadCast();
        registerReceiver();
        // Runs after the adapter exists, so the notifyAdapter call at its end has something to
        // refresh.
        getDate();
        return view;
    }

    private void initView() {
        lv.setOnItemClickListener(this);
        mLoadView = loadViewFactory.madeLoadView();
        mLoadView.init(lv, onClickRefresListener);
        // The adapter is given newlist itself, so later edits to newlist show up after a notify.
        adapter = new BaseListAdapter<DpEquipment>(lv, mActivity, newlist, getTemplateClass(), null);
        lv.setAdapter(adapter);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Called before onCreateView, so mActivity is ready when initView builds the adapter. A
     * context that implements the listener but is not a DpMain fails at the cast.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
            mActivity = (DpMain) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public void onResume() {
        super.onResume();
        Log.e("aaa", "---- resume ---");
    }

    /**
     * Returns early when the list view is not bound. Otherwise it pushes newlist to the adapter
     * and switches the load view between the list and its empty state.
     */
    private void notifyAdapter() {
        if (lv == null) {
            return;
        }

        if (adapter != null) {
            adapter.setData(newlist);
            adapter.notifyDataSetChanged();
            // The size is read from the adapter after setData, so an empty newlist shows the empty
            // view.
            if (adapter.getData().size() > 0) {
                mLoadView.restore();
            } else {
                mLoadView.showEmpty();
            }

        }
        Log.i(TAG, "kkk,initAdapter,newlist.size()=" + newlist.size());
    }

    /**
     * Moves the dragged row from index from to index to by removing it and reinserting it, then
     * hides the drag handles again.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (adapter != null) {
                DpEquipment item = adapter.getItem(from);
                adapter.notifyDataSetChanged();
                adapter.remove(item);
                adapter.insert(item, to);

                isShowDrapHandle(false);
            }
        }
    };

    /**
     * Removes the row at the index the list view reports.
     */
    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            adapter.remove(adapter.getItem(which));
        }
    };

    /**
     * Speed grows linearly with w until w passes 0.8. For example, w 0.5 gives 5, while with 20
     * rows and w 0.9 it gives 20 / 0.001 = 20000.
     */
    private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
        @Override
        public float getSpeed(float w, long t) {
            if (w > 0.8f) {
                // Traverse all views in a millisecond
                return adapter != null ? ((float) adapter.getCount()) / 0.001f : 10.0f * w;
            } else {
                return 10.0f * w;
            }

        }
    };


    /**
     * Registers the broadcast receiver once per fragment instance for the host broadcast action;
     * onDestroy unregisters it.
     */
    @SuppressLint("LongLogTag")
    private void registerReceiver() {
        // A receiver that already exists is reused, so a repeated call does not register a second
        // one.
        if (recevice != null) {
            return;
        }
        recevice = new AllEquipmentFragmentRecevice();
        IntentFilter filter = new IntentFilter(
                AllEquipmentFragmentRecevice.HOST_BROADCAST_ACTION);
        getActivity().registerReceiver(recevice, filter);
    }

    /**
     * Empties every list and map, including the shared Constant.maoyanMap. getDate relies on this
     * so it does not append to the previous contents.
     */
    public void clear() {
        anFanglist.clear();
        newlist.clear();
        list.clear();
        sensorMap.clear();
        yuema_sensorMap.clear();
        yuema_shownMap.clear();
        maoyanMap.clear();
        Constant.maoyanMap.clear();
    }

    /**
     * With a hardware id, it asks for the host's equipment list with this fragment as the
     * callback; a failed request clears the list in onApiFailure.
     */
    public void refresh() {
        Log.i(TAG, "kkk,AllEquipmentFragment=====refresh");
        // Without a hardware id, the lists are cleared and the adapter is notified.
        if (ac != null && !TextUtils.isEmpty(ac.hardware_id)) {
            Log.i(TAG, "AllEquipmentFragment=====ac != null");
            ac.api.getHostEquipmentlist(ac.hardware_id, ac.xid, this);
        } else {
            clear();
            notifyAdapter();
            Log.i(TAG, "AllEquipmentFragment=====ac == null");
        }
    }

    // Builds the displayed device list from the host's equipment
    @SuppressLint("LongLogTag")
    private void getDate() {
        // Does nothing until a current hardware is set, which leaves the lists as they were.
        if (ac.currentHardWare != null) {
            DpHost mDpEquipmentlist = mParam1;
            Log.i(TAG, "DpHost.getContent()====" + mDpEquipmentlist.getContent().size());
            // Clearing first makes rebuilding idempotent; without it, each call would duplicate
            // rows.
            clear();
            list.addAll(mDpEquipmentlist.getContent());
            System.out.println("List.size==" + list.size());
            boolean anfangflag = true;

            for (DpEquipment dpEquipment : list) {
                // Each peephole is recorded under its remote prefix, so a lock whose remote equals
                // that prefix can find it. For example, remote "T_B" stores "T" → "B".
                if ("yikangmaoyan".equals(dpEquipment.getType())) {
                    maoyanMap.put(
                            getMaoYanTimeStamp(dpEquipment),
                            getBid(dpEquipment));
                    Constant.maoyanMap.put(
                            getMaoYanTimeStamp(dpEquipment),
                            getBid(dpEquipment));
                }
                // Locks and peepholes that share a remote prefix are merged into one row. The
                // first one seen adds the row, and later ones may replace it.
                if ("yikangmaoyan".equals(dpEquipment.getType())
                        || "yuemas".equals(dpEquipment.getType())
                        || "derwen".equals(dpEquipment.getType())) {
                    if (yuema_sensorMap.isEmpty()) {
                        newlist.add(dpEquipment);
                        yuema_sensorMap.put(getRemote(dpEquipment), dpEquipment);
                        yuema_shownMap.put(getRemote(dpEquipment), dpEquipment);
                    } else if (yuema_sensorMap.get(getRemote(dpEquipment)) == null) {
                        newlist.add(dpEquipment);
                        yuema_sensorMap.put(getRemote(dpEquipment), dpEquipment);
                        yuema_shownMap.put(getRemote(dpEquipment), dpEquipment);
                    } else {
                        // Equipment ids must be decimal integers here, or parseInt throws
                        // NumberFormatException. The comparison is against the device currently
                        // shown for the prefix, kept in yuema_shownMap.
                        // For example, ids 5 then 3 leave 3 in newlist in place of 5.
                        if (Integer.parseInt(yuema_shownMap.get(getRemote(dpEquipment))
                                .getEquipment_id().toString()) > Integer.parseInt(dpEquipment
                                .getEquipment_id().toString())) {
                            Collections.replaceAll(newlist, yuema_shownMap.get(getRemote(dpEquipment)), dpEquipment);
                            yuema_shownMap.put(getRemote(dpEquipment), dpEquipment);
                        }
                        saveMaoYanLockID(dpEquipment);
                    }
                }

                // Security devices are collected here, before the branches below, so the check on
                // anFanglist.size() can see the first one.
                if ("anfang".equals(dpEquipment.getType())) {
                    anFanglist.add(dpEquipment);
                }

                if ("air".equals(dpEquipment.getType())
                        || "humit".equals(dpEquipment.getType())
                        || "light".equals(dpEquipment.getType())
                        || "dust".equals(dpEquipment.getType())) {
                    // Sensor types sharing the same full remote are shown as one entry. sensorMap
                    // keeps the device currently shown per remote.
                    if (sensorMap.isEmpty()) {
                        newlist.add(dpEquipment);
                        sensorMap.put(dpEquipment.getRemote(), dpEquipment);
                    } else if (sensorMap.get(dpEquipment.getRemote()) == null) {
                        newlist.add(dpEquipment);
                        sensorMap.put(dpEquipment.getRemote(), dpEquipment);
                    } else {
                        // A later sensor replaces the shown one when the shown one is light, or when
                        // the later one is air or dust. For example, humit then air shows air, while
                        // air then humit keeps air.
                        if ("light".equals(sensorMap.get(dpEquipment.getRemote())
                                .getType())) {
                            Collections.replaceAll(newlist,
                                    sensorMap.get(dpEquipment.getRemote()),
                                    dpEquipment);
                        }
                        if ("air".equals(dpEquipment.getType())) {
                            Collections.replaceAll(newlist,
                                    sensorMap.get(dpEquipment.getRemote()),
                                    dpEquipment);
                        }
                        if ("dust".equals(dpEquipment.getType())) {
                            Collections.replaceAll(newlist,
                                    sensorMap.get(dpEquipment.getRemote()),
                                    dpEquipment);
                        }
                        if (newlist.contains(dpEquipment)) {
                            sensorMap.put(dpEquipment.getRemote(), dpEquipment);
                        }
                    }
                } else if (anFanglist.size() > 0 && anfangflag) {
                    // Only the first "anfang" device can reach this branch. It is the item that
                    // first makes anFanglist non-empty, and the flag is cleared at once. That
                    // device is put at the top and becomes mequiment.
                    newlist.add(0, dpEquipment);
                    mequiment = dpEquipment;
                    anfangflag = false;
                } else if (!"anfang".equals(dpEquipment.getType())
                        && !"yikangmaoyan".equals(dpEquipment.getType())
                        && !"yuemas".equals(dpEquipment.getType())
                        && !"derwen".equals(dpEquipment.getType())
                        && !"scene".equals(dpEquipment.getType())) {
                    // Any remaining type gets its own row. Later "anfang" devices, lock or
                    // peephole devices and scenes are left out, because they are handled above.
                    newlist.add(dpEquipment);
                }

            }
            Log.i(TAG, "list.size == " + list.size());
            Log.i(TAG, "newlist.size==" + newlist.size());
            Log.i(TAG, "yuema_sensorMap.size==" + yuema_sensorMap.size());
            Log.i(TAG, "maoyanMap.size==" + maoyanMap.size());
            System.out.println("anfanglist.size==" + anFanglist.size());
            System.out.println("newlist.size==" + newlist.size());
            // Sets each row's initial check and progress from its first status.
            for (DpEquipment item : newlist) {
                if (item.getStatuses() != null
                        && item.getStatuses().size() > 0) {
                    DpEquipmentStatus state = item.getStatuses().get(0);
                    // A row is on when its first status value is non-empty and differs from the
                    // closed value for its type.
                    if (!ac.deviceControl.getCloseValueMap(
                            item.getType()).equals(state.getStatus_valve()) && !TextUtils.isEmpty(state.getStatus_valve())) {
                        item.setChecked(true);
                    } else {
                        item.setChecked(false);
                    }
                    if ("dimming".equals(item.getType()) || "inmoto".equals(item.getType()) || "lockmoto".equals(item.getType())) {
                        int progress = FDDataUtils.getInteger(state.getStatus_valve());
                        // Progress is clamped to 0..100. For example, "150" gives 100 and "-5"
                        // gives 0.
                        progress = Math.min(100, progress);
                        progress = Math.max(0, progress);
                        item.setProgress(progress);
                    }
                }
            }
            // The poll count is reset before the status requests are sent.
            sum=0;
            for (DpEquipment dpEquipment : anFanglist) {
                ac.api.anfang_status(dpEquipment.getEquipment_id(),
                        dpEquipment.getHardWare().getHardware_id(), this);

            }
            // Puts the replies to these status requests into counting mode in onApiSuccess.
            num = 3;
            Log.i(TAG, "sortEquipment");
            // The rows edited above are shown with their check and progress values.
            notifyAdapter();
        }
    }

    /**
     * Handles the two security tags. An update reply confirms an arm or disarm, and a status reply
     * is either counted for the row or pushed to all devices, depending on num.
     */
    @Override
    public void onApiSuccess(DpResult res, String tag) {
        super.onApiSuccess(res, tag);
        Log.i("xxx", "AllEquipmentFragment接收onApiSuccess,tag==" + tag);
        // num, set when the updates were sent, tells which message to show. It is then reset to 0
        // on every successful update reply, so one update reply closes the cycle.
        if (res.isOK() && "anfang_update".equals(tag)) {
            // num 1 means arm requests were sent, so the security row is marked on; num 2 marks it
            // off.
            if (num == 1 ) {
                if (isAdded()) {
                    DpUIHelper.t(mActivity, getString(R.string.bufang));
                    mequiment.setChecked(true);
                }
            } else if (num == 2 ) {
                if (isAdded()) {
                    DpUIHelper.t(mActivity, getString(R.string.chefang));
                    mequiment.setChecked(false);
                }

            }
            num = 0;
            if (isAdded()) {
                mActivity.hideControlTipDlg();
            }
        }
        // The reply is cast to DpAnFangList, so a status reply must carry that type.
        if (res.isOK() && "anfang_status".equals(tag)) {
            Log.i("sss", "num==" + num);
            // Counting mode: each reply whose first entry reports "1" adds one. For example,
            // replies "1", "2", "1" leave sum at 2, and the row is on.
            if (num == 3) {
                DpAnFangList anFangList = (DpAnFangList) res;
                ArrayList<DpAnFangBean> content = anFangList.getContent();
                if (content != null && content.size() > 0) {
                    DpAnFangBean bean = content.get(0);
                    // "2" leaves the count unchanged, so it counts as not armed.
                    if ("1".equals(bean.getOpen_status())) {
                        sum++;
                    } else if ("2".equals(bean.getOpen_status())) {
                        sum=sum+0;
                    }
                }
                // The row's check is recomputed after each reply, so it reflects all replies
                // received so far.
                if(sum>0){
                    mequiment.setChecked(true);
                }else if(sum==0){
                    mequiment.setChecked(false);
                }
                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Outside counting mode, for example after the broadcast receiver sets num to 0,
                // the reported status is applied to every security device.
                DpAnFangList anFangList = (DpAnFangList) res;
                ArrayList<DpAnFangBean> content = anFangList.getContent();
                if (content != null && content.size() > 0) {
                    DpAnFangBean bean = content.get(0);
                    // "1" sends an update with "1" to each security device and sets num to 1, so
                    // the update reply marks the row on.
                    if ("1".equals(bean.getOpen_status())) {
                        for (DpEquipment dpEquipment : anFanglist) {
                            ac.api.anfang_update(dpEquipment.getEquipment_id(), "1", dpEquipment
                                    .getHardWare().getHardware_id(), this);
                        }
                        if (isAdded()) {
                            mActivity.showControlTip(getString(R.string.control_error));
                        }
                        // num is set after the requests are sent. The update replies read it, so
                        // it must be 1 when they are handled.
                        num = 1;
                    } else if ("2".equals(bean.getOpen_status())) {
                        for (DpEquipment dpEquipment : anFanglist) {
                            ac.api.anfang_update(dpEquipment.getEquipment_id(), "2", dpEquipment
                                    .getHardWare().getHardware_id(), this);
                        }
                        if (isAdded()) {
                            mActivity.showControlTip(getString(R.string.control_error));
                        }
                        // Same as the "1" case, but sends "2" and sets num to 2, so the reply
                        // marks the row off.
                        num = 2;
                    }

                }
            }
        }
    }

    @Override
    public void onApiFailure(Throwable t, int errorNo, String strMsg, String tag) {
        super.onApiFailure(t, errorNo, strMsg, tag);
        // A failed list request empties all lists, including the shared Constant.maoyanMap, and
        // shows the empty view. Other failures, such as a security status poll, keep them.
        if ("getHostEquipmentlist".equals(tag)) {
            clear();
            notifyAdapter();
        }
    }

    /**
     * Applies host security broadcasts to the security row, then re-queries its status with num at
     * 0. That status reply is therefore pushed to all security devices in onApiSuccess.
     */
    public class AllEquipmentFragmentRecevice extends HostReceiveBroadCast {
        @SuppressLint("LongLogTag")
        @Override
        public void getAnFang(String update, String state) {
            Log.i("xxx", "AllEquipmentFragment,============mhandler===" + Constant.ISINAREA);
            // When Constant.ISINAREA is set, the broadcast is ignored.
            if (Constant.ISINAREA) {
                return;
            } else {
                // "open" and "close" both set the row at once and ask for status. Other values do
                // nothing. mequiment must exist, so the host must have an "anfang" device.
                if ("open".equals(update)) {
                    mequiment.setChecked(true);
                    Log.i("xxx", "AllEquipmentFragment安防打开");
                    ac.api.anfang_status(mequiment.getEquipment_id(),
                            mequiment.getHardWare().getHardware_id(), AllEquipmentFragment.this);

                    // Resetting num here keeps the pending status reply out of counting mode.
                    num = 0;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else if ("close".equals(update)) {
                    num = 0;
                    Log.i("xxx", "AllEquipmentFragment安防关闭");
                    mequiment.setChecked(false);
                    ac.api.anfang_status(mequiment.getEquipment_id(),
                            mequiment.getHardWare().getHardware_id(), AllEquipmentFragment.this);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        }

    }

    /**
     * Supplies a data source that reads equipment through the hosting activity.
     */
    protected IDataSource<ArrayList<DpEquipment>> getDataSource() {
        return new DpEquipmentListDataSource(mActivity);
    }

    /**
     * The row template class the adapter inflates for each item.
     */
    public Class getTemplateClass() {
        return DpEquipmentTpl.class;
    }


    /**
     * Retry action of the load view: after the login check passes, it reloads the hardware list
     * with the activity as callback.
     */
    private View.OnClickListener onClickRefresListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ac.isRequireLoginWithDialog(mActivity)) {
                ac.api.getHardwarelist(mActivity);
            }
        }
    };

    /**
     * Opens the screen for the tapped row's type, passing the item under "equipment" and the
     * string "equipment" under "type". Types not listed open nothing.
     */
    @Override
    @SuppressLint("LongLogTag")
    public void onItemClick(AdapterView<?> adapterView, View view,
                            final int position, long id) {

        // Nothing opens unless the login check passes.
        if (ac.isRequireLoginWithDialog(mActivity)) {
            DpEquipment dpEquipment = adapter.getData().get(position);
            String type = dpEquipment.getType();
            // Shared bundle; some branches add more keys before the jump.
            final Bundle bundle = new Bundle();
            bundle.putString("type", "equipment");
            bundle.putSerializable("equipment", dpEquipment);
            // Four types share the switch screen.
            if ("switch".equals(type) || "jack".equals(type) || "valve".equals(type) || "danhuo".equals(type)) {
                DpUIHelper.jump(mActivity, DpSwitchActivity.class, bundle);
            } else if ("dimming".equals(type)) {
                DpUIHelper.jump(mActivity, DpDimmingActivity.class, bundle);
            } else if ("jdt".equals(type)) {
                // jdt, dide, rgb and anfang start for a result with codes 1400, 1003, 1002 and
                // 1200, which onActivityResult matches.
                DpUIHelper.jumpForResult(mActivity, DpJDTActivity.class, bundle, 1400);
            } else if ("liangba".equals(type)) {
                DpUIHelper.jump(mActivity, DpLiangbaActivity.class, bundle);
            } else if ("dide".equals(type)) {
                DpUIHelper.jumpForResult(mActivity, DpDideActivity.class, bundle, 1003);
            } else if ("lockmoto".equals(type)) {
                DpUIHelper.jump(mActivity, DpLockmotoActivity.class, bundle);
            } else if ("inmoto".equals(type)) {
                DpUIHelper.jump(mActivity, DpInmotoActivity.class, bundle);
            } else if ("outmoto".equals(type)) {
                DpUIHelper.jump(mActivity, DpOutmotoActivity.class, bundle);
            } else if ("rgb".equals(type)) {
                DpUIHelper.jumpForResult(mActivity, DpDimmingRGBActivity.class, bundle, 1002);
            } else if ("water".equals(type)) {
                DpUIHelper.jump(mActivity, DpWaterFilterActivity.class, bundle);
            } else if ("light".equals(type)
                    || "humit".equals(type)
                    || "air".equals(type)
                    || "dust".equals(type)) {
                DpUIHelper.jump(mActivity, DpInteriorSensorActivity.class, getSensorBundle(bundle, dpEquipment));
            } else if ("player".equals(type)) {
                DpUIHelper.jump(mActivity, DpPlayerActivity.class, bundle);
            } else if ("yuemas".equals(type)
                    || "derwen".equals(type)) {
                Log.i(TAG, "玥玛uid====="+uid);
                // uid is reset, so a lock with no paired peephole opens without a camera uid.
                uid = null;
                // Look up the peephole camera paired with this lock by its remote
                for (String key : maoyanMap.keySet()) {
                    Log.e(TAG, "r " + dpEquipment.getRemote());
                    Log.i(TAG, "YUEMASmaoyanMap===time===="+key+",bid===="+maoyanMap.get(key));
                    // The lock's full remote is compared to the peephole prefix. For example, a
                    // lock with remote "T" pairs with peephole "T_B" and gets bid "B".
                    if (dpEquipment.getRemote().equals(key)) {
                        bid = maoyanMap.get(key);
                        // The uid comes from the peephole registered under that bid with
                        // MaoYanManager.
                        uid = MaoYanManager.getInstance()
                                .getMaoYan(bid)
                                .getUid();
                        bundle.putString("uid", uid);
                        bundle.putString("bid", bid);
                        Log.i(TAG, "猫眼uid=====" + uid);
                        Log.i(TAG, "猫眼bid=====" + bid);
                    }
                }
                Log.i(TAG, "玥玛uid====="+uid);
                // Sibling devices that share the remote prefix are added before the jump.
                DpUIHelper.jump(mActivity, DpYueMaActivity.class, getYueMaSensorBundle(bundle, dpEquipment));
            } else if ("anfang".equals(type)) {
                // status and every security device go to the security screen, whose result 1200
                // starts a new status poll.
                DpUIHelper.jumpForResult(mActivity, DpAnFangActivity.class, getAnFangBundle(bundle, status, anFanglist), 1200);
            } else if ("yikangmaoyan".equals(type)) {
                uid = null;
                // The peephole remote must contain "_"; without it, arrayContent[1] throws
                // ArrayIndexOutOfBoundsException.
                String[] arrayContent = dpEquipment.getRemote().split("_");
                Log.i(TAG, "猫眼bid====="+arrayContent[1]);
                uid = MaoYanManager.getInstance().getMaoYan(arrayContent[1])
                        .getUid();
                // The serial and related ids are only read and logged; only uid and bid go into
                // the bundle.
                String dev_sn = ConfigManager.getInstance(mActivity).getMaoYanSn(arrayContent[1]);
                Log.e(TAG, "dev_sn : " + dev_sn);
                Log.e(TAG, "dev_id : " + ConfigManager.getInstance(mActivity).getMaoYanDevID(dev_sn));
                Log.e(TAG, "dev_user : " + ConfigManager.getInstance(mActivity).getMaoYanSmartID(dev_sn) + "306");
                Log.e(TAG, "dev_lock : " + ConfigManager.getInstance(mActivity).getMaoYanLockID(dev_sn));

                Log.i(TAG, "猫眼uid=====" + uid);
                bundle.putString("uid", uid);
                bundle.putString("bid", arrayContent[1]);
                DpUIHelper.jump(mActivity, DpMaoYanActivity.class,
                        getYueMaSensorBundle(bundle, dpEquipment));
            } else if ("ir".equals(type)) {
                // Infrared rows are routed by their remote name. An unknown remote opens nothing.
                if ("air_condition_remote".equals(dpEquipment.getRemote())) {
                    DpUIHelper.jump(mActivity, DpAirConditioningActivity.class, bundle);
                } else if ("tv_remote".equals(dpEquipment.getRemote())) {
                    DpUIHelper.jump(mActivity, DpTVActivity.class, bundle);
                } else if ("projector_remote".equals(dpEquipment.getRemote())
                        || "power_amp_remote".equals(dpEquipment.getRemote())
                        || "box_remote".equals(dpEquipment.getRemote())
                        || "dvd_remote".equals(dpEquipment.getRemote())
                        || "bluray_remote".equals(dpEquipment.getRemote())) {
                    DpUIHelper.jump(mActivity, DpTVModeActivity.class, bundle);
                } else if ("fresh_air_remote".equals(dpEquipment.getRemote())
                        || "cleaner_remote".equals(dpEquipment.getRemote())
                        || "back_music_remote".equals(dpEquipment.getRemote())) {
                    DpUIHelper.jump(mActivity, DpCommonModeActivity.class, bundle);
                }
            } else if ("juku_camera".equals(type)
                    || "juku_maoyan".equals(type)) {
                final String remote = dpEquipment.getRemote();
                System.err.println("remote===>" + remote);
                // OPEN_TYPE tells the player whether it opens a camera (1) or a peephole (2).
                int type2 = "juku_camera".equals(type) ? 1 : 2;
                bundle.putInt("OPEN_TYPE", type2);
                // The bridge service and native layer are started before the player screen.
                initVstc(dpEquipment);
                DpUIHelper.jump(mActivity, VstcPlayActivity.class, bundle);
            }
        }
    }

    /**
     * Starts the bridge service, then runs native initialization with a fixed string and waits 300
     * ms. Any exception is printed and swallowed, and the jump still happens.
     */
    private void initVstc(final DpEquipment dpEquipment) {
        Intent startSrv = new Intent();
        startSrv.setClass(mActivity, BridgeService.class);
        mActivity.startService(startSrv);
        // The remote is comma-separated. split[2] is logged only when there are at least three
        // fields.
        String[] split = dpEquipment.getRemote().split(",");
        try {
            if (split.length > 2) {
                LogUtils.d("split[2]" + split[2]);
            }

            NativeCaller.PPPPInitialOther("ADCBBFAOPPJAHGJGBBGLFLAGDBJJHNJGGMBFBKHIBBNKOKLDHOBHCBOEHOKJJJKJBPMFLGCPPJMJAPDOIPNL");
            // Sleeps on the calling thread, which is the click handler's thread.
            Thread.sleep(300);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Applies a device control result to the first matching row, then copies that item back into
     * the areas of Constant.HOST.
     */
    @Override
    protected void onSuccess(ResultObj mResultObj) {
        super.onSuccess(mResultObj);
        Log.i("xxx", "AllEquipmentFragment接收onSuccess");
        // Results that arrive before the adapter exists are ignored.
        if (adapter == null) {
            return;
        }
        /* A scene "stop" result only closes the control tip */
        if (ac.resultUtil.check(mResultObj, "00000000",
                "scene")
                && ac.resultUtil.getLast().equals("stop")) {
            Log.i("sss", "接收stop");
            mActivity.hideControlTipDlg();
        } else {
            // Holds the row that matched; it stays null when no row does.
            DpEquipment upequipment = null;
            // The loop stops at the first row that matches any branch, so at most one row changes
            // per result.
            for (DpEquipment item : adapter.getData()) {
                String type = item.getType();
                // Result type names are normalized: dimming, jack and valve are checked as
                // "switch", and inmoto and lockmoto as "outmoto".
                if("dimming".equals(type)||"jack".equals(type)||"valve".equals(type)){
                    type = "switch";
                }else if("inmoto".equals(type)||"lockmoto".equals(item.getType())){
                    type = "outmoto";
                }
                // Generic match by equipment number and normalized type; infrared and player rows
                // never change here.
                if (ac.resultUtil.check(mResultObj,
                        item.getEquipment_no(), type) && !"ir".equals(type) && !"player".equals(type)) {
                    if (item.getStatuses() != null && item.getStatuses().size() > 0) {
                        item.getStatuses().get(0)
                                .setStatus_valve(ac.resultUtil.getLast());
                    }
                    // On means the result value differs from the closed value for the normalized
                    // type.
                    item.setChecked(!ac.deviceControl.getCloseValueMap(
                            type).equals(ac.resultUtil.getLast()));
                    // For these three types the generic branch sets progress to either 100 or 0
                    // from the check state.
                    if("dimming".equals(item.getType())||"inmoto".equals(item.getType())||"lockmoto".equals(item.getType())){
                        if(item.isChecked()){
                            item.setProgress(100);
                        }else{
                            item.setProgress(0);
                        }
                    }
                    upequipment = item;
                    adapter.notifyDataSetChanged();
                    break;
                } else if (ac.resultUtil.check(mResultObj,
                        item.getEquipment_no(), "dimming")) {
                    // A dimming result sets both the status and a progress clamped to 0..100 from
                    // the value; for example, "42" gives 42.
                    item.getStatuses().get(0)
                            .setStatus_valve(ac.resultUtil.getLast());
                    item.setChecked(!ac.deviceControl.getCloseValueMap(
                            "dimming").equals(ac.resultUtil.getLast()));
                    int progress = FDDataUtils.getInteger(ac.resultUtil.getLast());
                    progress = Math.min(100, progress);
                    progress = Math.max(0, progress);
                    item.setProgress(progress);
                    upequipment = item;
                    adapter.notifyDataSetChanged();
                    break;
                } else if (ac.resultUtil.check(mResultObj,
                        item.getEquipment_no(), "inmoto")
                        ||ac.resultUtil.check(mResultObj,
                        item.getEquipment_no(), "lockmoto")) {
                    // For motor results, "lock" turns the row off. Any other value decides the
                    // check by the inmoto closed value and, when a second status exists, sets it
                    // to "unlock".
                    item.getStatuses().get(0)
                            .setStatus_valve(ac.resultUtil.getLast());
                    LogUtils.d("mResultObj","" +
                            ":"+
                            ac.resultUtil.check(mResultObj,
                                    item.getEquipment_no(), "lockmoto")+
                            " ac.resultUtil.getLast():"+ac.resultUtil.getLast());
                    if(ac.resultUtil.getLast().equals("lock")){
                        item.setChecked(false);
                    }else {
                        item.setChecked(!ac.deviceControl.getCloseValueMap(
                                "inmoto").equals(ac.resultUtil.getLast()));
                        if(item.getStatuses().size()>1){
                            item.getStatuses().get(1).setStatus_valve("unlock");
                        }
                    }
                    int progress = FDDataUtils.getInteger(ac.resultUtil.getLast());
                    progress = Math.min(100, progress);
                    progress = Math.max(0, progress);
                    item.setProgress(progress);
                    upequipment = item;
                    adapter.notifyDataSetChanged();
                    break;
                }else if(ac.resultUtil.check(mResultObj,
                        item.getEquipment_no(), "dide")){
                    item.getStatuses().get(0)
                            .setStatus_valve(ac.resultUtil.getLast());
                    item.setChecked(!ac.deviceControl.getCloseValueMap(
                            "dide").equals(ac.resultUtil.getLast()));
                    upequipment = item;
                    adapter.notifyDataSetChanged();
                    break;
                }
            }


            // Area contents are searched first and then child contents. The first matching
            // equipment id is replaced by the updated item, and the method returns.
            if(upequipment!=null){
                for (int i = 0; i < Constant.HOST.getArea().size(); i++) {
                    for(int j=0;j<Constant.HOST.getArea().get(i).getContent().size();j++){
                        if (upequipment.getEquipment_id().equals(Constant.HOST.getArea().get(i).getContent().get(j).getEquipment_id())) {
                            Constant.HOST.getArea().get(i).getContent().set(j,upequipment);
                            LogUtils.i(Constant.HOST.getArea().get(i).getContent().get(j).toString());
                            return;
                        }
                    }
                }
                for (int i = 0; i < Constant.HOST.getArea().size(); i++) {
                    for(int j=0;j<Constant.HOST.getArea().get(i).getChild().size();j++){
                        for(int k=0;k<Constant.HOST.getArea().get(i).getChild().get(j).getContent().size();k++){
                            if (upequipment.getEquipment_id().equals(Constant.HOST.getArea().get(i).getChild().get(j).getContent().get(k).getEquipment_id())) {
                                Constant.HOST.getArea().get(i).getChild().get(j).getContent().set(k,upequipment);
                                LogUtils.i(Constant.HOST.getArea().get(i).getChild().get(j).getContent().get(k).toString());
                                return;
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Builds a comma-prefixed id string in adapter order; for example, ids 4 then 7 give ",4,7".
     */
    private void saveSortIds() {
        String idsString = "";
        if (adapter != null) {
            for (DpEquipment item : adapter.getData()) {
                idsString += "," + item.getEquipment_id();
            }

            ac.setEquipment_ids(idsString);
        }
    }

    /**
     * Adds up to three other sensors sharing the same remote to the bundle
     *
     * @param bundle
     * @param mDpEquipment
     * @return
     */
    private Bundle getSensorBundle(Bundle bundle, DpEquipment mDpEquipment) {
        // Full list, so sensors merged out of newlist are still found. Sensors of the same type as
        // the clicked one are skipped.
        for (DpEquipment item : list) {
            if (mDpEquipment.getRemote().equals(item.getRemote())) {
                if (mDpEquipment.getType().equals(item.getType())) {
                    continue;
                }
                if ("light".equals(mDpEquipment.getType())
                        || "humit".equals(mDpEquipment.getType())
                        || "air".equals(mDpEquipment.getType()) || "dust".equals(mDpEquipment.getType())) {
                    // Slots are filled in order, second then three then four; a fifth sibling is
                    // dropped.
                    if (!bundle.containsKey("equipment_second")) {
                        bundle.putSerializable("equipment_second", item);
                    } else if (!bundle.containsKey("equipment_three")) {
                        bundle.putSerializable("equipment_three", item);
                    } else if (!bundle.containsKey("equipment_four")) {
                        bundle.putSerializable("equipment_four", item);
                    }
                }

            }
        }

        return bundle;
    }

    /**
     * Stores the count as a string under "size" and each device under "equipment0" upward. A null
     * list leaves the bundle as it was.
     */
    private Bundle getAnFangBundle(Bundle bundle, String status, List<DpEquipment> anfanglist) {
        if (anfanglist != null) {
        int size = anfanglist.size();
        Log.i(TAG, "aflist.size=====" + size);
        bundle.putString("size", "" + size);
        bundle.putString("status", status);
        for (int i = 0; i < size; i++) {
            DpEquipment mDpEquipment = anfanglist.get(i);
            Log.i(TAG, "anfanglist==" + i + "=====" + anfanglist.get(i).getEquipment_id());
            bundle.putSerializable("equipment" + i, mDpEquipment);
        }
    }
        return bundle;
    }


    /**
     * Adds the first device of a different type that shares the clicked item's remote prefix under
     * "equipment_second"; later matches are ignored.
     */
    private Bundle getYueMaSensorBundle(Bundle bundle, DpEquipment mDpEquipment) {
        for (DpEquipment item : list) {
            // Items with an empty remote are skipped before getRemote runs on them; the clicked
            // item's remote must be non-null.
            if (TextUtils.isEmpty(item.getRemote())){
                continue;
            }
            if (getRemote(mDpEquipment).equals(getRemote(item))) {
                if (mDpEquipment.getType().equals(item.getType())) {
                   continue;
                }
                if ("yikangmaoyan".equals(mDpEquipment.getType())
                        || "yuemas".equals(mDpEquipment.getType())
                        || "derwen".equals(mDpEquipment.getType())) {
                    Log.e(TAG,"e1 : " + getRemote(mDpEquipment));
                    Log.e(TAG,"e2 : " + getRemote(item));
                    Log.e(TAG,"n1 : " + mDpEquipment.getEquipment_no());
                    Log.e(TAG,"n2 : " + item.getEquipment_no());
                    Log.e(TAG,"t1 : " + mDpEquipment.getType());
                    Log.e(TAG,"t2 : " + item.getType());

                    if (!bundle.containsKey("equipment_second")) {
                        bundle.putSerializable("equipment_second", item);
                    }

                }

            }
        }
        return bundle;
    }
    /**
     * Handles results by request code; each case also needs RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 sends the returned color value to the returned equipment number.
        if (requestCode == 1001 && resultCode == getActivity().RESULT_OK) {
            String equipment_no = data.getStringExtra("equipment_no");
            String cmd = data.getStringExtra("colorValue");
            mActivity.showControlTip(getString(R.string.control_error));
            ac.deviceControl.changeColor(equipment_no, cmd);

        } else if (requestCode == 1002 && resultCode == getActivity().RESULT_OK) {
            // Nothing to do for the RGB result
        } else if (requestCode == 1200 && resultCode == getActivity().RESULT_OK) {
            Log.i(TAG, "11111111111");
            // 1200 starts a new poll: counting mode and a zero count are set before the requests
            // go out.
            num = 3;
            sum=0;
            for (DpEquipment dpEquipment : anFanglist) {
                ac.api.anfang_status(dpEquipment.getEquipment_id(),
                        dpEquipment.getHardWare().getHardware_id(), this);

            }
        } else if (requestCode == 1300 && resultCode == getActivity().RESULT_OK) {
            // 1300 stores the returned "uid" extra in bid.
            bid = data.getStringExtra("uid");
            Log.i(TAG,"uid======="+uid);
        } else if (requestCode == 1400 && resultCode == getActivity().RESULT_OK) {
            String equipment_no = data.getStringExtra("equipment_no");
            String remote = data.getStringExtra("remote");
            // 1400 writes the returned remote onto each shown row with the same equipment number;
            // the equipment_no extra must be present.
            for (DpEquipment item : newlist) {
                if (equipment_no.equals(item.getEquipment_no())) {
                    item.setRemote(remote);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

        }

    }

    /**
     * Sets the drag flag on every row and turns list dragging on or off to match.
     */
    private void isShowDrapHandle(boolean isShow) {
        for (DpEquipment item : adapter.getData()) {
            item.setDrap(isShow);
        }
        lv.setDragEnabled(isShow);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Returning true consumes the long press, so the click listener does not also fire.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
                                   long arg3) {
        System.out.println("onItemLongClick::::::::" + arg2);
        isShowDrapHandle(false);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that registerReceiver added, then releases the view bindings.
        if (recevice != null) {
            getActivity().unregisterReceiver(recevice);
        }
        unbinder.unbind();
    }

    /**
     * Called only for a second or later lock or peephole with the same remote prefix. It links
     * peephole and lock: for example, peephole "T_B" first and lock "T" later store lock id data
     * under "B".
     */
    @SuppressLint("LongLogTag")
    private void saveMaoYanLockID(DpEquipment dpEquipment) {
        Log.e("zzz", "saveMaoYanLockID ----------");
        Log.i("zzz", "type -- " + dpEquipment.getType());
        if ("yikangmaoyan".equals(dpEquipment.getType())) {
            ConfigManager.getInstance(mActivity).setMaoYanLockID(
                    getBid(dpEquipment),
                    yuema_sensorMap.get(getRemote(dpEquipment)).getEquipment_no(),
                    yuema_sensorMap.get(getRemote(dpEquipment)).getType()
            );
        } else {
            // The later device is a lock, so the first device seen for the prefix supplies the
            // bid.
            ConfigManager.getInstance(mActivity).setMaoYanLockID(
                    getBid(yuema_sensorMap.get(getRemote(dpEquipment))),
                    dpEquipment.getEquipment_no(),
                    dpEquipment.getType()
            );
        }
    }

    /**
     * Returns the remote up to the first "_"; for example, "T_B" gives "T" and "T" stays "T". The
     * remote must be non-null.
     */
    private String getRemote(DpEquipment dpEquipment) {
        String remote = dpEquipment.getRemote();
        if (remote.contains("_")) {
            remote = remote.split("_")[0];
        }
        return remote;
    }

    /**
     * Returns the part after the first "_" and also stores it in the bid field; for example, "X_B"
     * gives "B". A remote without "_" is returned whole.
     */
    private String getBid(DpEquipment dpEquipment) {
        String remote = dpEquipment.getRemote();
        if (!TextUtils.isEmpty(remote)){
            if (remote.contains("_")) {
                // Only the second field is kept, so "X_B_C" gives "B". A remote ending in "_",
                // such as "X_", splits into one field, so this index throws.
                bid = remote.split("_")[1];
            } else {
                bid = remote;
            }
        }else {
            bid = remote;
        }

        return bid;
    }
    /**
     * Returns the remote prefix only for a "yikangmaoyan" device whose remote contains "_";
     * otherwise it returns null. maoyanMap then stores such a peephole under a null key.
     */
    private String getMaoYanTimeStamp(DpEquipment dpEquipment) {
        String remote = dpEquipment.getRemote();
        String timeStamp=null;
        if("yikangmaoyan".equals(dpEquipment.getType())){
        if (remote.contains("_")) {
            timeStamp = remote.split("_")[0];
        }
        }
        return timeStamp;
    }
}
