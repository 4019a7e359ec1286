/*
 * Shows timed tasks in a tree grouped by hardware, and lets the user switch a task on or off,
 * delete checked tasks, or add a task for a chosen hardware. A getTasklist result is flattened by
 * setDate into nodeList (hardware roots with task children), three parallel lists and a map keyed
 * by hardware id. Switching and deleting take two steps: the code records the pending action in
 * type, is_send and related fields and calls socketLogin. onSuccess sends the API request when a
 * login result arrives, and onApiSuccess then pushes the change to the hardware through host_task
 * and refreshes. An AddTaskEvent received through EventBus, registered from onCreate to onDestroy,
 * reloads the list.
 */
package net.tordavan.app.hyw.ui.task;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.carbs.android.library.MDDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.adapter.common.CommonAdapter;
import net.tordavan.app.hyw.adapter.tree_adapter.Node;
import net.tordavan.app.hyw.adapter.tree_adapter.TaskManageTreeRecyclerAdapter;
import net.tordavan.app.hyw.api.command.ResultObj;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.bean.DpTaskListBean;
import net.tordavan.app.hyw.events.AddTaskEvent;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.widget.DpConfirmDialog;
import net.tordavan.app.hyw.widget.DpTopbarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DpTaskManageActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.topbar)
    DpTopbarView topbar;
    @BindView(R.id.rv_department)
    RecyclerView rvDepartment;
    @BindView(R.id.add_task)
    TextView addTask;
    @BindView(R.id.add_task_ll)
    LinearLayout addTaskLl;
    private TaskManageTreeRecyclerAdapter mAdapter;
    private String task_num;
    private String task_id;
    private LinearLayout load_empty_equipment_ll;
    private boolean hasEquipment;
    /**
     * 设备列表
     */
    private List<DpTaskListBean.ContentBean> dpEquipmentList = new ArrayList<DpTaskListBean.ContentBean>();

    /**
     * True while the tree is shown in edit mode; the back key checks it, and initView sets it back
     * to false.
     */
    boolean is_edit;
    String equipment_id = "";
    List<String> equipmentList = new ArrayList<String>();
    private CommonAdapter<DpTaskListBean.ContentBean> commonAdapter;

    protected List<Node> nodeList = new ArrayList<Node>();
    List<DpTaskListBean.ContentBean> hardwarelist = new ArrayList<DpTaskListBean.ContentBean>();
    List<String> hardware_title = new ArrayList<String>();
    List<String> hardware_no = new ArrayList<String>();
    List<String> hardware_id = new ArrayList<String>();
    /**
     * Hardware number of the last deleteTask request; onApiSuccess sends the task deletion sync to
     * this hardware.
     */
    String hardware_no_string = "";
    /**
     * Comma-joined ids of the checked tasks; delete() builds it with a trailing comma and
     * onSuccess strips it.
     */
    String task_ids = "";
    List<String> task_num_list = new ArrayList<>();
    /**
     * Maps hardware id to hardware number, filled in setDate; onSuccess looks up the number for
     * each entry of hashSet.
     */
    Map<Integer, String> hardware_no_list = new HashMap<>();
    /**
     * Copy of the adapter's getHs() set, taken in delete(); onSuccess uses its entries as hardware
     * ids.
     */
    HashSet<Integer> hashSet = new HashSet<Integer>();
    private String host_ip;
    private boolean ischeck = false;
    /**
     * Selects which pending action onSuccess carries out, "delete" or "switch".
     */
    private String type;
    /**
     * Lets a pending action go out once: it is cleared as soon as the request is sent, so later
     * login results do nothing.
     */
    private boolean is_send = true;
    /**
     * Node whose switch was toggled; its open state is updated once the server accepts the change.
     */
    Node nodeTemp = new Node();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.task_manage_activity);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        ac.api.getInfo(this);
        initView();
        initData();
        registerSocketBroadCast();

    }

    private void initView() {

        load_empty_equipment_ll = (LinearLayout) findViewById(R.id.load_empty_equipment_ll);
        // Restores normal mode: back arrow, edit button, and an adapter in default mode over the
        // current nodeList, which is not reloaded here. This adapter has no ApiListener; only the
        // one built in setDate has it.
        is_edit = false;
        topbar.setTitle(getString(R.string.timer_task_task_manage_string)).
                setLeft_tv_gone()
                .setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this))
                .setRightText(getString(R.string.edit), this);
        mAdapter = new TaskManageTreeRecyclerAdapter(rvDepartment, this, this,
                nodeList, 2, "", "", ac);
        rvDepartment.setLayoutManager(new LinearLayoutManager(this));
        rvDepartment.setAdapter(mAdapter);


    }

    public void initEdit() {

        // Edit mode rebuilds the adapter with the "edit" flag over the same nodeList. Cancel
        // restores normal mode and reloads from the server, and Delete asks for confirmation
        // before calling delete().
        is_edit = true;
        topbar.setTitle(getString(R.string.timer_task_task_manage_string)).setLeft_ib_gone().setLeftText(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initView();
                initData();
            }
        }).
                setRightText(getString(R.string.delete), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DpConfirmDialog.makeText(_activity, getString(R.string.warm_prompt),
                                getString(R.string.timer_task_all_delete_tips),
                                getString(R.string.delete),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        delete();
                                    }
                                });


                    }
                });
        mAdapter = new TaskManageTreeRecyclerAdapter(rvDepartment, this, this,
                nodeList, 2, "", "edit", ac);
        rvDepartment.setLayoutManager(new LinearLayoutManager(this));
        rvDepartment.setAdapter(mAdapter);

    }

    public void delete() {
        is_send = false;
        type = "delete";
        task_ids = "";
        hashSet.clear();
        hashSet.addAll(mAdapter.getHs());
        LogUtils.i("hashSet:" + hashSet.size());
        // When the set holds more than one entry, for example two hardware ids, only a tip is
        // shown and no request is started.
        if (hashSet.size() > 1) {
            DpUIHelper.t(_activity, getString(R.string.timer_task_delete_tips_1));
        } else {
            // Each task id marked true is appended with a comma, so checked ids 12 and 15 give
            // "12,15,". The order follows the map's key iteration.
            for (Integer key : mAdapter.getMap().keySet()) {
                Boolean value = mAdapter.getMap().get(key);
                if (value) {
                    task_ids = task_ids + key + ",";
                }
            }
            // Nothing checked leaves task_ids empty, shows a tip and leaves is_send false.
            if (task_ids.equals("")) {
                //未添加任务或者未选择
                DpUIHelper.t(_activity, getString(R.string.timer_task_delete_tips2_1));
            } else {
                // The deleteTask request is not sent here; it goes out in onSuccess when the login
                // result arrives.
                is_send = true;
                ac.deviceControl.socketLogin();
            }
        }
    }

    @Override
    protected void onSuccess(ResultObj mResultObj) {
        super.onSuccess(mResultObj);
        if (type != null) {
            // Only a login result with is_send set and a matching pending type sends a request,
            // and is_send is cleared first.
            if (ac.resultUtil.isLogin(mResultObj) && is_send && type.equals("delete")) {
                is_send = false;
                // Drops the trailing comma: "12,15," becomes "12,15".
                task_ids = task_ids.substring(0, task_ids.length() - 1);
                Log.i("onResponse", "task-ids:" + task_ids);
                // Sends one deleteTask call for each hardware id in hashSet, and delete() allowed
                // at most one. hardware_no_string keeps that hardware's number for the sync step
                // in onApiSuccess.
                for (Integer key : hashSet) {
                    Object value = hardware_no_list.get(key);

                    Log.i("onResponse", "hardware_no:" + hardware_no_list.get(key));
                    hardware_no_string = hardware_no_list.get(key);

                    ac.api.deleteTask(task_ids, hardware_no_list.get(key), this);
                }
            } else if (ac.resultUtil.isLogin(mResultObj) && is_send && type.equals("switch")) {
                is_send = false;
                if (ischeck) {
                    // The server flag is "1" for on and "0" for off, taken from the state the
                    // adapter reported.
                    ac.api.updateTaskSwitch("" + task_id, "1", this);
                } else {
                    ac.api.updateTaskSwitch("" + task_id, "0", this);
                }
            }
        }
    }

    private void setDate() {

        hasEquipment = false;
        // Each hardware becomes a root node (parent 0), followed by its tasks as child nodes.
        // hardware_no, hardware_id and hardware_title grow in step, so one index picks the same
        // hardware in each, which the add-task dialog depends on.
        for (DpTaskListBean.ContentBean er : hardwarelist) {
            hasEquipment = true;
            nodeList.add(new Node(er.getHardware_id(), 0, er.getHardware_title(), "", "", 0, true, er.getIGrade(), er.getHardware_no()
            ));
            LogUtils.i("er.getHardware_no():" + er.getHardware_no());
            hardware_no.add(er.getHardware_no());
            hardware_id.add(er.getHardware_id() + "");
            hardware_title.add(er.getHardware_title());
            hardware_no_list.put(er.getHardware_id(), er.getHardware_no());

            if (er.getTask().size() > 0) {
                addChild(er.getTask(), er.getHardware_id());
            }

        }
        // With no hardware the empty view shows and the add-task row is hidden.
        if (hasEquipment) {
            load_empty_equipment_ll.setVisibility(View.GONE);
            addTaskLl.setVisibility(View.VISIBLE);
        } else {
            load_empty_equipment_ll.setVisibility(View.VISIBLE);
            addTaskLl.setVisibility(View.GONE);
        }
        // The adapter is rebuilt here with the switch listener, replacing the plain one from
        // initView.
        mAdapter = new TaskManageTreeRecyclerAdapter(rvDepartment, this, this,
                nodeList, 2, "", "", ac);
        mAdapter.setAc(ac);
        mAdapter.setApiListener(new TaskManageTreeRecyclerAdapter.ApiListener() {
            @Override
            public void onSwitchControl(Node node, boolean ischeck) {

                // Saves what the later steps need (parent hardware number as host_ip, task number,
                // task id, new state and the node) and starts socket login. onSuccess reads these
                // fields to send updateTaskSwitch.
                host_ip = node.getParent().getHardware_no();
                task_num = node.getTask_num() + "";
                task_id = node.getId() + "";
                ac.deviceControl.socketLogin();
                type = "switch";
                is_send = true;
                DpTaskManageActivity.this.ischeck = ischeck;
                nodeTemp = node;
            }
        });
        rvDepartment.setLayoutManager(new LinearLayoutManager(this));
        rvDepartment.setAdapter(mAdapter);


    }

    private void addChild(List<DpTaskListBean.ContentBean.TaskBean> child, Integer parentId) {


        for (DpTaskListBean.ContentBean.TaskBean cb : child) {

            // Each task is added as a child of parentId. Task ids arrive as strings, and
            // Integer.parseInt throws NumberFormatException for one that is not numeric.
            nodeList.add(new Node(Integer.parseInt(cb.getTask_id()), parentId, cb.getTitle(), cb.getSubtitle(), "",
                    0, true, cb.getIGrade(),"",
                    cb.getTaskNum(),cb.getIsOpen()

                 ));

        }
    }


    protected void initData() {
        ac.api.getTasklist(this);
    }

    @Override
    public void onApiSuccess(DpResult res, String tag) {
        super.onApiSuccess(res, tag);
        // A non-OK response of any tag is passed to handleErrorCodeToLogin.
        if (res.isOK()) {
            if ("updateTaskSwitch".equals(tag)) {
                if (ischeck) {
                    DpUIHelper.t(_activity, getString(R.string.timer_task_open_success));
                    // After the server accepts the switch, the same on/off state is sent to the
                    // hardware at host_ip. The node's open flag is then updated so the adapter can
                    // redraw only that node.
                    ac.deviceControl.host_task(host_ip, "sentid", task_num, "task-s", "on");
                    nodeTemp.setIsOpen("1");
                } else {
                    DpUIHelper.t(_activity, getString(R.string.timer_task_close_success));
                    ac.deviceControl.host_task(host_ip, "sentid", task_num, "task-s", "off");
                    nodeTemp.setIsOpen("0");
                }
                mAdapter.notifyDataSwitch(nodeTemp);
            }
            if ("getTasklist".equals(tag)) {
                // setDate only appends, so each list it fills is cleared first; otherwise repeated
                // loads would duplicate nodes and dialog entries.
                hardwarelist.clear();
                hardware_title.clear();
                hardware_no.clear();
                hardware_id.clear();
                nodeList.clear();
                DpTaskListBean res1 = (DpTaskListBean) res;
                hardwarelist.addAll(res1.getContent());
                setDate();
            } else if ("deleteTask".equals(tag)) {
                DpUIHelper.t(_activity, getString(R.string.timer_task_delete_success_1));

                // Each task number the adapter marks true gets a "dele" sync sent to the hardware
                // in hardware_no_string; after that, normal mode is restored and the list
                // reloaded.
                for (String key : mAdapter.getTasknum().keySet()) {
                    Boolean value = mAdapter.getTasknum().get(key);
                    LogUtils.i("key:" + key + " keylength:" + key.length());

                    if (value) {
                        LogUtils.i("true key:" + key + " keylength:" + key.length());
                        ac.deviceControl.host_task(hardware_no_string, "sync",
                                "" + key, "task", "dele");
                    }
                }


                initView();
                initData();
            }

        } else {
            ac.handleErrorCodeToLogin(_activity, res.error_code);
        }
    }

    /**
     * 将list转换为String
     */
    public String listToString(List list, char separator) {
        // Appends each element and the separator, then cuts the last character: ["a","b"] with ','
        // gives "a,b", and an empty list returns "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i)).append(separator);
        }
        if (sb.length() == 0) {
            return "";
        }
        return sb.toString().substring(0, sb.toString().length() - 1);
    }

    public void save() {
        // Sends equipmentList joined with commas to addEquipmentArea, together with the intent's
        // area_id and ac.xid.
        equipment_id = listToString(equipmentList, ',');
        ac.api.addEquipmentArea(getIntent().getStringExtra("area_id"), ac.xid, equipment_id, this);
    }


    @OnClick({R.id.right_tv, R.id.add_task})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_tv:
                initEdit();
                break;
            case R.id.add_task:
                // The dialog lists the hardware titles. The clicked index picks the matching
                // number and id from the parallel lists and opens DpEditTaskActivty with task_type
                // "new".
                String[] messages = new String[hardware_title.size()];
                new MDDialog.Builder(this)
                        .setTitle(getString(R.string.timer_task_add_select_hardware))
                        .setMessages(hardware_title.toArray(messages))
                        .setOnItemClickListener(new MDDialog.OnItemClickListener() {
                            @Override
                            public void onItemClicked(int index) {
                                Bundle bundle = new Bundle();
                                bundle.putString("task_type", "new");
                                bundle.putString("hardware_no", hardware_no.get(index));
                                bundle.putString("hardware_id", hardware_id.get(index));
                                DpUIHelper.jump(_activity, DpEditTaskActivty.class, bundle);
                            }
                        })
                        .setShowButtons(false)
                        .create()
                        .show();
                break;

        }
    }

    @Subscribe
    public void eventMessage(AddTaskEvent addTaskEvent) {
        // On an AddTaskEvent the view returns to normal mode and the task list is requested again.
        initView();
        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the registration made in onCreate, so EventBus stops delivering events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in both modes. In edit mode it only returns to normal mode through
        // initView; otherwise the default handling runs and true is still returned.
        if (keyCode == event.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键
            if (is_edit) {
                initView();
            } else {
                super.onKeyDown(keyCode, event);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
