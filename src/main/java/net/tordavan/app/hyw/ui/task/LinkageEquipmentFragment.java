/*
 * Shows the equipment of Constant.TANK_HARDWARE hardware as a list for a linkage task and turns
 * the user's pick into a Bundle for the host screen. onCreateView binds the views, asks the
 * presenter for the equipment and builds the RecyclerView adapter. onInitFinished later filters
 * the reply by type into equipmentList and redraws. The host calls getBundle, which scans
 * equipmentList for the selected item and writes its title, number, subtitle, icon, value and type
 * into the shared bundle field. The hosting context must implement OnFragmentInteractionListener,
 * or attaching fails.
 */
package net.tordavan.app.hyw.ui.task;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.adapter.link_equipment_adapter.LinkEquipmentRecyclerViewAdapter;
import net.tordavan.app.hyw.adapter.link_equipment_adapter.MyItemDecoration;
import net.tordavan.app.hyw.api.command.Constant;
import net.tordavan.app.hyw.base.BaseFragment;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpEquipmentList;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.mvp.presenter.EquipmentTaskPresenter;
import net.tordavan.app.hyw.mvp.presenter.EquipmentTaskPresenterImpl;
import net.tordavan.app.hyw.mvp.view.EquipmentTaskView;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.LogUtils;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link LinkageEquipmentFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link LinkageEquipmentFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LinkageEquipmentFragment extends BaseFragment implements EquipmentTaskView {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private OnFragmentInteractionListener mListener;
    @BindView(R.id.link_RecyclerView)
    RecyclerView linkRecyclerView;
    EquipmentTaskPresenter equipmentTaskPresenter;
    LinkEquipmentRecyclerViewAdapter adapter;
    Unbinder unbinder;
    /**
     * Last selected item found by getEquipment. It is only overwritten when a scan finds a
     * selected item, so it stays null until the first such scan.
     */
    DpEquipment equipment = null;
    /**
     * Filled only by onInitFinished and handed to the adapter constructor in initView;
     * getEquipment reads each item's isSelect flag from it.
     */
    private List<DpEquipment> equipmentList = new ArrayList<>();
    private String TAG = "LinkageEquipmentFragment";
    private String mParam1;
    private String mParam2;
    @BindView(R.id.select_tips)
    TextView selectTips;
    /**
     * Set by getEquipment: true only when the latest scan found an item with isSelect. getLinkInfo
     * copies it into the bundle under has_select.
     */
    public boolean has_select = false;

    /**
     * Reused across calls to getBundle: keys are overwritten in place rather than the Bundle being
     * recreated, so a key written earlier remains until it is rewritten.
     */
    private Bundle bundle = new Bundle();
    List<String> list = new ArrayList<>();

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public LinkageEquipmentFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LinkageEquipmentFragment.
     */
    public static LinkageEquipmentFragment newInstance(String param1, String param2) {
        // The arguments go through setArguments so the framework can restore them when it
        // recreates the fragment; onCreate reads them back into mParam1 and mParam2, which
        // initView passes to the adapter.
        LinkageEquipmentFragment fragment = new LinkageEquipmentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils.i(TAG, "onCreateView");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_linkage_equipment, container, false);
        // Binding must come first, because initView uses linkRecyclerView and the adapter's setTip
        // uses selectTips, and both are null before this call.
        unbinder = ButterKnife.bind(this, view);
        ac.api.getInfo(this);
        // The presenter must exist before getData, which calls it; it receives this fragment as
        // its EquipmentTaskView, and onInitFinished is the view callback that fills the list.
        equipmentTaskPresenter = new EquipmentTaskPresenterImpl(this);
        getData();
        // initView runs after the request is sent, so onInitFinished checks adapter for null in
        // case it is called before the adapter exists.
        initView();
        return view;
    }

    private void getData() {
        // The request map comes from ac.getCommandMap() with hardware_id added, so the request
        // covers only Constant.TANK_HARDWARE equipment.
        Map map = ac.getCommandMap();
        map.put("hardware_id", Constant.TANK_HARDWARE);
        equipmentTaskPresenter.getInit(map);
    }

    @Override
    public void onApiSuccess(DpResult res, String tag) {
        super.onApiSuccess(res, tag);
        LogUtils.i(TAG, "onApiSuccess===" + tag);
        // A non-OK result hands its error code to ac.handleErrorCodeToLogin together with the
        // hosting activity.
        if (res.isOK()) {
            if ("getEquipmentlist".equals(tag)) {
            }
        } else ac.handleErrorCodeToLogin(_activity, res.error_code);
    }

    private void initView() {
        linkRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        // Anonymous adapter subclass: whenever the adapter calls setTip, the tips label shows the
        // select-action string followed by the tip text.
        adapter = new LinkEquipmentRecyclerViewAdapter(getActivity(), equipmentList, mParam1, mParam2) {
            @Override
            public void setTip(String tip) {
                selectTips.setText(getString(R.string.timer_task_select_equipment_action2) + tip);
            }
        };
        adapter.setOnItemClickLinster(new LinkEquipmentRecyclerViewAdapter.OnItemClickLinster() {
            @Override
            public void onItemClick(View view, int postion) {
                // Stores the clicked position in the adapter and redraws every row rather than
                // just the clicked one, so any row whose look depends on the stored position is
                // refreshed.
                adapter.setSelect_postion(postion);
                adapter.notifyDataSetChanged();
                LogUtils.i("lll", "onItemClick==" + postion);
            }
        });

        linkRecyclerView.setAdapter(adapter);
        linkRecyclerView.addItemDecoration(new MyItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));


    }

    /**
     * Returns the item's remote value as it stands. For items loaded through onInitFinished, that
     * value was set to an empty string there, so it is empty unless it has been changed since.
     */
    private String getValues(DpEquipment equipment) {
        if (!TextUtils.isEmpty(equipment.getRemote()) && !equipment.getType().equals("rgb")) {
            if (equipment.getType().equals("dide")) {


            }
        }
        return equipment.getRemote();

    }

    /**
     * Scans the whole list, so if several items have isSelect set, the last one wins. has_select
     * is reset first so that it reflects only this scan, while the equipment field keeps its
     * previous value when nothing is selected. The toast asking the user to pick equipment appears
     * only while equipment is still null.
     */
    public void getEquipment() {

        has_select = false;
        for (DpEquipment equipment : equipmentList) {
            if (equipment.isSelect()) {
                this.equipment = equipment;
                has_select = true;
            }

        }
        if (equipment != null) {
            String values = getValues(equipment);
            if (equipment.isChecked()) {
                getLinkInfo(equipment.getTitle(), equipment.getEquipment_no(), equipment.getSubtitle(), equipment.getIco_num(), values, equipment.getType());


            } else {
                getLinkInfo(equipment.getTitle(), equipment.getEquipment_no(), equipment.getSubtitle(), equipment.getIco_num(), values, equipment.getType());
            }

        } else {
            DpUIHelper.t(_activity, getString(R.string.link_equipment_tip));
        }

    }

    /**
     * Writes the chosen item's fields into the reused bundle under fixed keys, plus the current
     * has_select; getBundle returns this bundle.
     */
    private void getLinkInfo(String title, String id, String othertitle, String icon, String values, String type) {
        bundle.putString("title", title);
        bundle.putString("id", id);
        bundle.putString("othertitle", othertitle);
        bundle.putString("icon", icon);
        bundle.putString("values", values);
        bundle.putString("type", type);
        bundle.putBoolean("has_select", has_select);

        LogUtils.i("aaa", "title==" + title + ",id==" + id + ",othertitle==" + othertitle + ",icon ===" + icon + ",values==" + values + ",type=" + type);

    }

    /**
     * Runs the selection scan first so the returned bundle reflects the list at the moment of the
     * call. Calling it may also show the toast if no item has been selected yet.
     */
    public Bundle getBundle() {
        getEquipment();
        return bundle;
    }

    public void changeColor(View v, String s) {

    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting context must implement the listener; with any other context, attaching
        // throws a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference on detach makes onButtonPressed do nothing instead of calling a
        // context that is gone.
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife-bound view fields; onCreateView binds them again when a new view
        // is created.
        unbinder.unbind();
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
    public void onInitFinished(DpEquipmentList dpHardWareList) {
        // Rebuilds equipmentList from scratch, keeping only the eleven listed device types in
        // reply order. For player items, the remote value is first moved into other. Every kept
        // item then has remote cleared to an empty string, e.g. a player with remote "abc" ends
        // with other "abc" and remote "". A null adapter only means initView has not run yet; the
        // list is still filled.
        equipmentList.clear();
        for (DpEquipment equipment : dpHardWareList.getContent()) {
            if ("switch".equals(equipment.getType())|| "rgb".equals(equipment.getType())|| "player".equals(equipment.getType())||"lockmoto".equals(equipment.getType())||"inmoto".equals(equipment.getType())||"outmoto".equals(equipment.getType())||"dimming".equals(equipment.getType())||"jack".equals(equipment.getType())||"valve".equals(equipment.getType())||"yuemas".equals(equipment.getType())||"derwen".equals(equipment.getType())) {
                if ("player".equals(equipment.getType())) {
                    equipment.setOther(equipment.getRemote());
                }
                equipment.setRemote("");
                equipmentList.add(equipment);
            }
        }
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Single callback through which onButtonPressed forwards a Uri to the hosting context.
         */
        void onFragmentInteraction(Uri uri);
    }
}
