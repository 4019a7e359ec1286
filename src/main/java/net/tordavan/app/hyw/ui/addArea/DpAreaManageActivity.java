/*
 * Shows a tree of hardware devices and their nested areas in a RecyclerView, and offers an edit
 * mode for deleting checked areas. The area list is fetched on create. onApiSuccess flattens the
 * response into nodeList through setDate and the recursive addChild, then rebuilds the adapter.
 * initView and initEdit switch between normal and edit mode: each resets the top bar and builds a
 * fresh adapter over the same nodeList. delete reads the adapter's selection and, once the user
 * confirms, calls deleteArea. A successful delete, or an EditAreaEvent, reloads the list.
 */
package net.tordavan.app.hyw.ui.addArea;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.adapter.common.CommonAdapter;
import net.tordavan.app.hyw.adapter.tree_adapter.AreaManageTreeRecyclerAdapter;
import net.tordavan.app.hyw.adapter.tree_adapter.Node;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpAreaManageBean;
import net.tordavan.app.hyw.bean.DpEquipmentArea;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.events.AddAreaEvent;
import net.tordavan.app.hyw.events.EditAreaEvent;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.widget.DpConfirmDialog;
import net.tordavan.app.hyw.widget.DpTopbarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DpAreaManageActivity extends BaseActivity implements View.OnClickListener {

    private CommonAdapter<DpEquipmentArea.ContentBean> commonAdapter;
    private List<DpEquipmentArea.ContentBean> dpEquipmentList = new ArrayList<>();
    /**
     * Comma-joined form of equipmentList, built by save just before the add request.
     */
    String equipment_id ="";
    List<String> equipmentList = new ArrayList<>();

    /**
     * 原始的Node数据
     */
    protected List<Node> nodeList = new ArrayList<>();
    /**
     * Top-level devices from the latest getAreaManagelist response; it is cleared before each
     * refill.
     */
    List<DpAreaManageBean.ContentBean> hardwarelist=new ArrayList<>();
    /**
     * Comma-separated checked area ids, rebuilt from empty on every delete call.
     */
    String area_ids="";
    /**
     * Maps a hardware id to its hardware number; setDate fills it and the delete confirm handler
     * reads it.
     */
    Map<Integer,String> hardware_no_list=new HashMap<>();
    /**
     * True only while edit mode is shown; onKeyDown uses it to decide whether back leaves edit
     * mode or goes to the default handling.
     */
    boolean is_edit;
    @BindView(R.id.topbar)
    DpTopbarView topbar;
    private LinearLayout load_empty_equipment_ll;
    @BindView(R.id.rv_department)
    RecyclerView rvDepartment;
    private boolean hasEquipment;
     /**
      * Snapshot of the adapter's getHs set taken in delete, kept as a field so the later confirm
      * click still sees it.
      */
     HashSet<Integer> hashSet=new HashSet<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.area_manage_activity);
        ButterKnife.bind(this);
        // Registering here must be matched by the unregister in onDestroy, or the activity keeps
        // receiving events after it is gone.
        EventBus.getDefault().register(this);
        ac.api.getInfo(this);
        initView();
        initData();
    }

    private AreaManageTreeRecyclerAdapter mAdapter;


    /**
     * Returns the screen to normal mode; the cancel button, the back key and a successful delete
     * all call it. The right text is wired back to onClick, which opens edit mode.
     */
    private void initView() {
        load_empty_equipment_ll = (LinearLayout) findViewById(R.id.load_empty_equipment_ll);
        is_edit=false;
        topbar.setTitle(getString(R.string.area_manage)).
                setLeft_tv_gone().setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this)).setRightText(getString(R.string.timer_task_all_delete),this);

        // The rebuilt adapter starts with no selections, so any checks made in edit mode are
        // dropped.
        mAdapter = new AreaManageTreeRecyclerAdapter(rvDepartment, this, this, nodeList, 3,"","");
        //为RecycleView设置Adapter
        rvDepartment.setLayoutManager(new LinearLayoutManager(this));
        rvDepartment.setAdapter(mAdapter);


    }
    public void initEdit() {
        is_edit=true;
        topbar.setTitle(getString(R.string.area_manage)).
                setLeft_ib_gone().setLeftText(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initView();
            }
        }).setRightText(getString(R.string.delete),new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              delete();
            }
        });
        // Same nodeList, but the "edit" mode argument, so the adapter starts with empty selection
        // state for the user to check.
        mAdapter = new AreaManageTreeRecyclerAdapter(rvDepartment, this, this, nodeList, 3,"","edit");
        //为RecycleView设置Adapter
        rvDepartment.setLayoutManager(new LinearLayoutManager(this));
        rvDepartment.setAdapter(mAdapter);
    }
    public void delete() {
        area_ids = "";
        hashSet.clear();
        hashSet.addAll(mAdapter.getHs());
        LogUtils.i("hashSet:"+hashSet.size());
        // More than one entry in the set shows a tip and deletes nothing, so one request covers at
        // most one hardware key.
        if(hashSet.size()>1){
            DpUIHelper.t(_activity, getString(R.string.timer_task_delete_tips));
        }else {
            for (Integer key : mAdapter.getMap().keySet()) {
                Boolean value = mAdapter.getMap().get(key);
                if (value) {
                    area_ids = area_ids + key + ",";
                }
            }
            if (area_ids.equals("")) {
                DpUIHelper.t(_activity, getString(R.string.timer_task_delete_tips2));
            }else {
                                    area_ids = area_ids.substring(0, area_ids.length() - 1);
                                    Log.i("onResponse","area_ids:"+area_ids);
                                    DpConfirmDialog.makeText(_activity,
                                            getString(R.string.warm_prompt),
                                            getString(R.string.timer_task_all_delete_tips),
                                            getString(R.string.delete),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Sends one deleteArea request per key in the
                                                    // snapshot, each with the full area_ids string and
                                                    // the hardware number looked up for that key.
                                                    for (Integer key : hashSet) {
                                                        String hardware_no = hardware_no_list.get(key);
                                                        Log.i("onResponse","hardware_no:"+hardware_no);
                                                        ac.api.deleteArea(area_ids,hardware_no,DpAreaManageActivity.this);
                                                    }
                                                }
                                            });
            }
        }
    }

    /**
     * Appends to nodeList, which onApiSuccess clears first. Each device becomes a root node whose
     * id and pid are both its hardware id.
     */
    private void setDate() {
        hasEquipment = false;
        for (DpAreaManageBean.ContentBean er : hardwarelist) {
            hasEquipment = true;
            nodeList.add(new Node(er.getHardware_id(), er.getHardware_id(), er.getHardware_title(), "", 0, true, er.getIGrade(), er.getHardware_no(),er.getHardware_id()+""));
            hardware_no_list.put(er.getHardware_id(),er.getHardware_no());
            if (er.getChild().size() > 0) {
                addChild(er.getChild(), er.getHardware_id());
            }
        }

        // The empty-state layout is shown only when the response held no devices.
        if (hasEquipment) {
            load_empty_equipment_ll.setVisibility(View.GONE);
        } else {
            load_empty_equipment_ll.setVisibility(View.VISIBLE);
        }
        mAdapter = new AreaManageTreeRecyclerAdapter(rvDepartment, this, this, nodeList, 3,"","");
        //为RecycleView设置Adapter
        rvDepartment.setLayoutManager(new LinearLayoutManager(this));
        rvDepartment.setAdapter(mAdapter);

    }

    //递归 case1:如果ParentID== 根目录的id  则Pid是 父目录的id
    private void addChild(List<DpAreaManageBean.ContentBean.ChildBean> child, int Parent_id) {

        for (DpAreaManageBean.ContentBean.ChildBean cb : child) {
            if (cb.getParent_id() == 0) {
                nodeList.add(new Node(cb.getArea_id(), Parent_id, cb.getArea_name(), "", 0, true,cb.getIGrade()));
            } else {
                nodeList.add(new Node(cb.getArea_id(), cb.getParent_id(), cb.getArea_name(), "", 0, true,cb.getIGrade()));
            }

            if (cb.getChild().size() > 0) {
                addChild(cb.getChild(), cb.getArea_id());
            }

        }
    }




    /**
     * The response comes back through onApiSuccess with tag "getAreaManagelist".
     */
    protected void initData() {
        ac.api.getAreaManagelist(this);
    }

    @Override
    public void onApiSuccess(DpResult res, String tag) {
        super.onApiSuccess(res, tag);
        Log.i("onResponse", res.getError_code() + " msg:" + res.getStatus());
        if (res.isOK()) {
            if ("getAreaManagelist".equals(tag)) {
                // Both lists are cleared before refilling so that a reload does not duplicate
                // nodes.
                hardwarelist.clear();
                nodeList.clear();
                DpAreaManageBean res1 = (DpAreaManageBean) res;
                if (res1.getContent() != null) {
                    hardwarelist.addAll(res1.getContent());
                    setDate();
                }
            }else if ("deleteArea".equals(tag)) {
                // Posts AddAreaEvent for other subscribers, then leaves edit mode and reloads the
                // tree from the server.
                EventBus.getDefault().post(new AddAreaEvent());
                DpUIHelper.t(_activity, getString(R.string.timer_task_delete_success));
                initView();
                initData();
            }
        } else {
            // Any non-OK response, whatever its tag, goes to the login error handler.
            ac.handleErrorCodeToLogin(_activity, res.error_code);
        }
    }


    /**
     * Appends each element followed by the separator, then drops the last character. For example,
     * ["a","b"] with ',' gives "a,b," and then "a,b".
     */
    public String listToString(List strings, char separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < strings.size(); i++) {
            sb.append(strings.get(i));
            sb.append(separator);
        }
        // an empty list has no trailing separator to strip
        if (sb.length() == 0) {
            return "";
        }
        return sb.toString().substring(0, sb.toString().length() - 1);
    }

    /**
     * Sends the joined equipment ids with the area_id extra from the launching intent and ac.xid.
     */
    public void save() {
        equipment_id = listToString(equipmentList, ',');
        ac.api.addEquipmentArea(getIntent().getStringExtra("area_id"), ac.xid, equipment_id, this);
    }

    /**
     * A tap on the right text view enters edit mode.
     */
    @OnClick(R.id.right_tv)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_tv:
               initEdit();
                break;
        }
    }
    /**
     * Any EditAreaEvent triggers a fresh fetch of the area list.
     */
    @Subscribe
    public void eventMessage(EditAreaEvent editAreaEvent) {
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * In edit mode, back only returns to normal mode and the activity stays open. Either way the
     * back key is reported as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if(is_edit) {
                initView();
            }else {
                super.onKeyDown(keyCode, event);
            }
            return true;
        }
        // Other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
