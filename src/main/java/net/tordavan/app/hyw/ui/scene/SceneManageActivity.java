/*
 * Lists smart scenes grouped under their hardware as a two-level tree and lets the user delete
 * checked scenes. onCreate loads the list through getSmartSceneList, and onApiSuccess rebuilds
 * nodeList in setDate and swaps in a new SceneManageTreeRecyclerAdapter. The Edit action installs
 * an adapter built in "edit" mode. Delete, after confirmation, collects the checked ids from that
 * adapter and first asks for a socket login. The login result, seen in onSuccess, sends
 * deleteScene. Its success syncs the removed task numbers to the host, posts UpdateSceneEvent,
 * which reloads this list through eventMessage, and returns to view mode. The type, is_send,
 * task_ids and hashSet fields carry the pending delete between these callbacks.
 */
package net.tordavan.app.hyw.ui.scene;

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
import net.tordavan.app.hyw.adapter.tree_adapter.Node;
import net.tordavan.app.hyw.adapter.tree_adapter.SceneManageTreeRecyclerAdapter;
import net.tordavan.app.hyw.api.command.ResultObj;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.bean.DpSceneListBean;
import net.tordavan.app.hyw.events.UpdateSceneEvent;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.widget.DpConfirmDialog;
import net.tordavan.app.hyw.widget.DpTopbarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SceneManageActivity extends BaseActivity implements View.OnClickListener {
  @BindView(R.id.topbar) DpTopbarView topbar;
  private String task_id;
  @BindView(R.id.recyclerView) RecyclerView recyclerView;
  private LinearLayout load_empty_equipment_ll;
  /**
   * Replaced on every mode switch and reload. delete() reads the checked state from whichever
   * instance is current, so edit selections live only in the edit-mode adapter.
   */
  private SceneManageTreeRecyclerAdapter mAdapter;
  private CommonAdapter<DpSceneListBean.ContentBean> commonAdapter;
  private List<DpSceneListBean.ContentBean> dpEquipmentList = new ArrayList<>();
  String equipment_id = "";
  List<String> equipmentList = new ArrayList<>();
  /**
   * Flat tree data: one node per hardware followed by its scenes. Every adapter built here shares
   * it, and setDate refills it.
   */
  protected List<Node> nodeList = new ArrayList<>();
  List<DpSceneListBean.ContentBean> hardwarelist = new ArrayList<>();
  List<String> hardware_title = new ArrayList<>();
  List<String> hardware_no = new ArrayList<>();
  List<String> hardware_id = new ArrayList<>();
  /**
   * Hardware number of the last deleteScene request, reused after its success to address the host
   * sync.
   */
  String hardware_no_string = "";
  /**
   * Set to "delete" by delete(). onSuccess acts only when it is non-null and equals that value.
   */
  private String type;
  private boolean hasEquipment;
  private String host_ip;
  /**
   * Comma separated ids of checked scenes, e.g. "3,7," while delete() builds it. onSuccess drops
   * the trailing comma before sending.
   */
  String task_ids = "";
  List<String> task_num_list = new ArrayList<>();
  /**
   * Hardware id to hardware number, filled in setDate. onSuccess uses it to address deleteScene to
   * the selected hardware.
   */
  Map<Integer,String> hardware_no_list = new HashMap<>();
  /**
   * Hardware ids marked in the adapter, copied in delete(). More than one is refused, so onSuccess
   * sends at most one request.
   */
  HashSet<Integer> hashSet = new HashSet<>();
  private boolean ischeck = false;
  private String task_num;
  /**
   * Gates onSuccess so that a login result triggers deleteScene once per confirmed delete.
   * delete() sets it false first and true only when ids were found.
   */
  private boolean is_send = true;
  /**
   * True while the edit-mode adapter is shown. initEdit sets it, initView resets it, and onKeyDown
   * reads it.
   */
  boolean is_edit;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_scene_manage);
    ButterKnife.bind(this);
    // Undone in onDestroy. It lets eventMessage receive UpdateSceneEvent, including the one this
    // activity posts after a delete.
    EventBus.getDefault().register(this);
    ac.api.getInfo(this);
    initView();
    initData();
    registerSocketBroadCast();
  }

  /**
   * Builds view mode: resets is_edit, restores the back button and the Edit action, and installs a
   * fresh view-mode adapter over the current nodeList. It is also the way out of edit mode, used
   * by Cancel, the back key and a finished delete.
   */
  private void initView() {
    load_empty_equipment_ll= (LinearLayout) findViewById(R.id.load_empty_equipment_ll);
    is_edit = false;
    // 初始化标题栏
    topbar.setTitle(getString(R.string.scene_manage_string))
        .setLeft_tv_gone()
        .setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this))
        .setRightText(getString(R.string.edit),this);
    // The empty mode string gives the view-mode tree; initEdit passes "edit" instead.
    mAdapter = new SceneManageTreeRecyclerAdapter(recyclerView, this, this, nodeList, 2,"","",ac);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(mAdapter);
  }

  /**
   * Enters edit mode. Cancel runs initView plus initData, so it also refetches the list, while the
   * Delete action asks for confirmation before calling delete().
   */
  public void initEdit(){
    is_edit = true;
    // 初始化标题栏
    topbar.setTitle(getString(R.string.scene_manage_string))
        .setLeft_ib_gone()
        .setLeftText(getString(R.string.cancel), new View.OnClickListener() {
          @Override public void onClick(View v) {
            initView();
            initData();
          }
        })
        .setRightText(getString(R.string.delete), new View.OnClickListener() {
          @Override public void onClick(View v) {
            DpConfirmDialog.makeText(_activity,
                getString(R.string.warm_prompt),
                getString(R.string.timer_task_all_delete_tips),
                getString(R.string.delete), new View.OnClickListener() {
                  @Override public void onClick(View v) {
                    delete();
                  }
                });
          }
        });
    mAdapter = new SceneManageTreeRecyclerAdapter(recyclerView, this, this, nodeList, 2,"","edit",ac);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(mAdapter);
  }

  /**
   * Validates the selection and starts the delete. Only the socket login is sent here; the
   * deleteScene call waits for the login result in onSuccess.
   */
  public void delete(){
    is_send = false;
    type = "delete";
    task_ids = "";
    hashSet.clear();
    hashSet.addAll(mAdapter.getHs());
    LogUtils.i("hashSet:"+hashSet.size());
    // Checks spanning more than one hardware are refused with a tip; one or none go on.
    if(hashSet.size()>1){
      DpUIHelper.t(_activity,getString(R.string.scene_delete_tips_1));
    }else{
      // Only entries mapped to true count. With {3=true, 5=false, 7=true}, task_ids becomes "3,7,"
      // in the map's iteration order.
      for(Integer key : mAdapter.getMap().keySet()) {//keyset获得的是所有键的set
        Boolean value = mAdapter.getMap().get(key);
        if(value){
          task_ids = task_ids + key +",";//删除的任务编号
        }
      }
      // Nothing checked: show a tip and leave is_send false, so a later login result sends
      // nothing.
      if(task_ids.equals("")){
        DpUIHelper.t(_activity, getString(R.string.scene_delete_tips2_1));
      }else {
        is_send = true;
        ac.deviceControl.socketLogin(); //删除任务的登录
      }
    }
  }

  @Override protected void onSuccess(ResultObj mResultObj) {
    super.onSuccess(mResultObj);
    if(type!=null){
      // Only a login result that arrives while a delete is pending goes on to send the request.
      if(ac.resultUtil.isLogin(mResultObj)&&is_send){
        if(type.equals("delete")){//删除
          // Cleared before sending so that a repeated login result cannot send the same delete
          // twice.
          is_send = false;
          // task_ids is non-empty here because delete() logs in only when ids were found, so
          // "3,7," becomes "3,7".
          task_ids = task_ids.substring(0,task_ids.length()-1);
          Log.i("onResponse","task-ids:"+task_ids);
          // Normally a single hardware id, since delete() refuses more than one.
          for(Integer key : hashSet) {
            hardware_no_list.get(key);
            Log.i("onResponse","hardware_no:"+hardware_no_list.get(key));
            hardware_no_string = hardware_no_list.get(key);
            ac.api.deleteScene(task_ids,hardware_no_list.get(key),this);
          }
        }
      }
    }
  }

  /**
   * Turns hardwarelist into tree nodes and lookup lists, toggles the empty view and installs a new
   * view-mode adapter. Callers clear the lists first, because this method only appends.
   */
  private void setDate() {
    hasEquipment=false;
    for(DpSceneListBean.ContentBean er:hardwarelist) {
      hasEquipment=true;

      // Hardware nodes get 0 where addChild passes the hardware id as the parent id, so each scene
      // hangs under its hardware.
      nodeList.add(new Node(er.getHardware_id(), er.getHardware_title(), 0,"","",0,true,er.getIGrade(),er.getHardware_no(),er.getIs_op()+"",er.getHardware_type()));
      LogUtils.i("er.getHardware_no():"+er.getHardware_no());
      hardware_no.add(er.getHardware_no());
      hardware_id.add(er.getHardware_id()+"");
      hardware_title.add(er.getHardware_title());
      hardware_no_list.put(er.getHardware_id(),er.getHardware_no());
      if(er.getScene().size()>0){
        addChild(er.getScene(), er.getHardware_id());
      }
    }
    //没有添加任何设备，显示“无设备”
    if (hasEquipment){
      load_empty_equipment_ll.setVisibility(View.GONE);
    }else{
      load_empty_equipment_ll.setVisibility(View.VISIBLE);
    }

    mAdapter = new SceneManageTreeRecyclerAdapter(recyclerView, this, this, nodeList, 2,"","",ac);
    mAdapter.setAc(ac);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(mAdapter);
  }

  private void addChild(List<DpSceneListBean.ContentBean.SceneBean> child, int parentId) {
    for(DpSceneListBean.ContentBean.SceneBean cb:child){
      nodeList.add(new Node(cb.getScene_id(),cb.getScene_title(), parentId,cb.getScene_subtitle(),"",0,true,cb.getIGrade(),"",cb.getScene_num()+"",cb.getIco_num()+"",cb.getIs_del()+""));
    }
  }

  protected void initData() {
    ac.api.getSmartSceneList(this);
  }

  @Override public void onApiSuccess(DpResult res, String tag) {
    super.onApiSuccess(res, tag);
    if(res.isOK()){
      if("getSmartSceneList".equals(tag)){
        // Cleared before the refill because setDate appends; without this, each reload would
        // repeat every node.
        hardwarelist.clear();
        hardware_title.clear();
        hardware_no.clear();
        nodeList.clear();
        DpSceneListBean res1=(DpSceneListBean)res;
        hardwarelist.addAll(res1.getContent());
        setDate();
      }else if("deleteScene".equals(tag)){//删除场景
        DpUIHelper.t(_activity,getString(R.string.delete_success));
        // Because this activity is registered, the event also reaches eventMessage here, which
        // refetches the list.
        EventBus.getDefault().post(new UpdateSceneEvent());
        // Each task number that the adapter reports as true is synced to the host, using the
        // hardware number from the delete.
        for(String key : mAdapter.getTasknum().keySet()) {//keyset获得的是所有键的set
          Boolean value = mAdapter.getTasknum().get(key);
          LogUtils.i("key:"+key+" keylength:"+key.length());
          if(value){
            LogUtils.i("true key:"+key+" keylength:"+key.length());
            ac.deviceControl.host_task(hardware_no_string,"sync",key,"scene","dele");//同步任务
          }
        }
        // Back to view mode; fresh data arrives through the event-driven reload.
        initView();
      }
    }else {
      // Any non-OK result, for the list or a delete, goes to the shared error handler with its
      // error code.
      ac.handleErrorCodeToLogin(_activity, res.error_code);
    }
  }

  /**
   * Appends each element plus the separator, then cuts the last character: ["a","b"] gives "a,b,"
   * and then "a,b". An empty list leads to substring(0, -1), which throws
   * StringIndexOutOfBoundsException.
   */
  public String listToString(List list, char separator) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < list.size(); i++) {
      sb.append(list.get(i)).append(separator);
    }
    return sb.toString().substring(0, sb.toString().length() - 1);
  }

  /**
   * Sends the joined equipmentList, the "area_id" intent extra and ac.xid to addEquipmentArea.
   */
  public void save(){
    equipment_id = listToString(equipmentList, ',');
    ac.api.addEquipmentArea(getIntent().getStringExtra("area_id"),ac.xid,equipment_id,this);
  }

  /**
   * Handles the right top bar text set in initView by switching to edit mode.
   */
  @OnClick({R.id.right_tv}) @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.right_tv:
        initEdit();
        break;
    }
  }

  @Subscribe
  public void eventMessage(final UpdateSceneEvent updateSceneEvent) {
    // Reloads on any UpdateSceneEvent, including the one posted after this activity's own delete.
    initData();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }



  /**
   * Back in edit mode returns to view mode instead of closing. True is returned for the back key,
   * so it counts as handled here; other keys get the default handling.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {//判断是哪个按键
      if(is_edit){
        // Unlike Cancel, this does not refetch; a new view-mode adapter is built over the nodeList
        // already held.
        initView();
      }else {
        super.onKeyDown(keyCode, event);
      }
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }
}
