/*
 * Lets the user build or edit one scene's ordered list of devices and their target states, save
 * the list through the API, and then push it item by item to the hardware over a socket. Intent
 * extras choose between edit mode, where the existing conditions are fetched, and new mode, where
 * the empty placeholder shows. Devices arrive from the chooser screen through an EventBus event,
 * can be reordered by dragging, removed in a delete mode, and given a colour value returned from
 * another screen. After the save reply, onApiSuccess sends the first item and each "scdat"/"ok"
 * socket reply in onSuccess sends the next, with count and current as the shared progress pair,
 * until every item is acknowledged and the screen closes. The static Constant.DELETE string
 * switches between edit and delete mode.
 */
package net.tordavan.app.hyw.ui.scene;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.adapter.common.RecycleViewDivider;
import net.tordavan.app.hyw.adapter.scene_equipment_adapter.SceneEquipmentRecyclerViewAdapter;
import net.tordavan.app.hyw.api.command.Constant;
import net.tordavan.app.hyw.api.command.ResultObj;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpEquipmentList;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.bean.Scene;
import net.tordavan.app.hyw.events.ChooseEquipmentEvent;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.widget.DpConfirmDialog;
import net.tordavan.app.hyw.widget.DpConfirmOneBtnDialog;
import net.tordavan.app.hyw.widget.DpTopbarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * API replies are handled in the onApiSuccess override below, and socket replies in the onSuccess
 * override.
 */
public class SceneConfigureActivity extends BaseActivity{

    @BindView(R.id.topbar)
    DpTopbarView topbar;
    @BindView(R.id.configure_scene_rv)
    RecyclerView configureSceneRv;
    @BindView(R.id.add_scene_ll)
    LinearLayout addSceneLl;

    /**
     * Displays equipmentList directly, so every change to that list needs a notify call on this
     * adapter.
     */
    SceneEquipmentRecyclerViewAdapter adapter;
    DpEquipment equipment=null;
    /**
     * hardware_id is used for the API calls and for the chooser screen. hardware_no goes into each
     * socket packet and each saved Scene.
     */
    String hardware_id;
    String hardware_no;
    /**
     * count is the number of items to sync, set in onSave. current is the index of the next item
     * to send.
     */
    int count = 0;
    int current = 0;
    /**
     * Holds the type actually sent for the current item. "dide" is resolved there to "dide-rgb" or
     * "dide-wy".
     */
    private String equipment_type, equipment_no;

    /**
     * Working list in display order. An item's place here becomes its saved ordinal and its socket
     * index.
     */
    private List<DpEquipment> equipmentList = new ArrayList<>();

    /**
     * Rebuilt on every save as the JSON payload.
     */
    private List<Scene> scenes=new ArrayList<>();
    String scene_num;
    /**
     * type "editscene" selects edit mode. scene_num names the scene in API calls and packets.
     */
    String type;
    private String TAG = "SceneConfigureActivity";
    /**
     * Reset on each setData call, so it reflects only the batch just passed in, not the whole
     * list.
     */
    private boolean hasEquipment;
    /**
     * Placeholder shown when no device is listed. It is looked up in initView, which must run
     * before getData uses it.
     */
    private LinearLayout load_empty_equipment_ll;
    /**
     * Row index last reported by the adapter through getRGBPosition. onActivityResult writes the
     * returned colour into this row.
     */
    private int position;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * "1" means the scene is editable, and any other value blocks editing. The code calls equals
     * on it directly, so a missing extra throws NullPointerException.
     */
    String is_open;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    List<String> list = new ArrayList<>();
    private String mParam1 = "";
    private String mParam2 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_configure);
        ButterKnife.bind(this);
        // Registered so that eventHostTitle receives the chooser's selections. The matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
        // initView must come before getData, because getData sets the visibility of the
        // placeholder view that initView looks up.
        initView();
        getData();
        // Registers for socket broadcasts, whose replies are handled in onSuccess.
        registerSocketBroadCast();
    }

    private void getData() {
        type=getIntent().getStringExtra("type");
        scene_num=getIntent().getStringExtra("scene_num");
        hardware_id=getIntent().getStringExtra("hardware_id");
        hardware_no = getIntent().getStringExtra("hardware_no");

        LogUtils.d("hardware_no:" + hardware_no);
        // The hardware_type extra is required, because equals is called on it. The result is
        // stored in the static Constant.HARDERWARE_TYPE for code outside this screen.
        if (getIntent().getStringExtra("hardware_type").equals("host")) {
            Constant.HARDERWARE_TYPE = "host";
        } else {
            Constant.HARDERWARE_TYPE = "";
        }
        // In edit mode, the saved conditions come back in onApiSuccess under the tag
        // getSceneEquipmentConditionlist. A new scene starts empty, with the placeholder shown.
        if (getIntent().getStringExtra("type").equals("editscene")) {
            //获取场景设备
            ac.api.getSceneEquipmentConditionlist(hardware_id, scene_num, this);
        }else {
            load_empty_equipment_ll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends to equipmentList and does not clear it. Only devices whose type or remote is in the
     * accepted set are kept, and the rest are dropped without notice. Nothing removes duplicates,
     * so a device chosen twice appears twice.
     */
    private void setData(List<DpEquipment> res) {
        hasEquipment = false;
        for (DpEquipment equipment : res) {
            if ("switch".equals(equipment.getType())
                    || "rgb".equals(equipment.getType()) || "player".equals(equipment.getType())
                    || "inmoto".equals(equipment.getType())
                    || "outmoto".equals(equipment.getType())
                    || "lockmoto".equals(equipment.getType())
                    || "dimming".equals(equipment.getType())
                    || "dide".equals(equipment.getType()) ||"dide-rgb".equals(equipment.getType()) ||"dide-wy".equals(equipment.getType())
                    || "jack".equals(equipment.getType())
                    || "valve".equals(equipment.getType())
                    || "yuemas".equals(equipment.getType())
                    || "derwen".equals(equipment.getType())
                    || "danhuo".equals(equipment.getType())
                    || "fresh_air_remote".equals(equipment.getRemote())
                    || "cleaner_remote".equals(equipment.getRemote())
                    || "back_music_remote".equals(equipment.getRemote())
                    || "projector_remote".equals(equipment.getRemote())
                    || "power_amp_remote".equals(equipment.getRemote())
                    || "box_remote".equals(equipment.getRemote())
                    || "dvd_remote".equals(equipment.getRemote())
                    || "bluray_remote".equals(equipment.getRemote())
                    || "tv_remote".equals(equipment.getRemote())
                    || "air_condition_remote".equals(equipment.getRemote())
                    ) {
                equipmentList.add(equipment);
                hasEquipment = true;
            }
        }
        if (hasEquipment) {
            load_empty_equipment_ll.setVisibility(View.GONE);
        } else {
            load_empty_equipment_ll.setVisibility(View.VISIBLE);
        }
        // The adapter is created in initView, so after onCreate this guard always passes.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 发送Scocket数据回调
     *
     * @param mResultObj
     */
    @Override
    protected void onSuccess(ResultObj mResultObj) {
        LogUtils.d("mResultObj:" + mResultObj.getPackatStr());
        // An offline result hides the loading dialog and finishes the screen. The rest of the
        // method still runs.
        if (ac.resultUtil.isOffLine(mResultObj)) {
            hideLoadingDlg();
            finish();
        }
        // Captured before current is incremented below, so the reply that causes the last send
        // does not also close the screen. With count 2: the save reply sends item 0 and current
        // becomes 1; the first ok sends item 1 and current becomes 2; the second ok finds allSent
        // true and closes.
        boolean allSent = count == current;
        // A packet counts as an acknowledgement only when its string contains both "scdat" and
        // "ok".
        if (mResultObj.getPackatStr().contains("scdat") && mResultObj.getPackatStr().contains("ok")) {
            if (count > current) {
                // Shows progress as current/count. On the first show, the dialog still carries the
                // text set in initView, which used the counts at that moment (0/0), and is updated
                // on the next reply.
                if (dpConfirmOneBtnDialog.isShowing()) {
                    dpConfirmOneBtnDialog.setMessageText(getString(R.string.save_success_and_sync) + " " + current + "/" + count);
                } else {
                    dpConfirmOneBtnDialog.show();
                }
                // The dide type is resolved from status_valve split on "_". Three or more parts,
                // as in "a_b_c", select dide-rgb, and fewer select dide-wy. onSave has already
                // refused items whose status_valve is null.
                if (equipmentList.get(current).getType().equals("dide")) {
                    String[] status = equipmentList.get(current).getStatus_valve().split("_");
                    LogUtils.d("status:" + equipmentList.get(current).getStatus_valve() + " status.length:" + status.length);
                    if (status.length > 2) {
                        equipment_type = "dide-rgb";
                    } else {
                        equipment_type = "dide-wy";
                    }
                } else {
                    equipment_type = equipmentList.get(current).getType();
                }
                // Passes the list size as the total and current + 1 as a 1-based index, along with
                // the delay, device number, resolved type and status.
                ac.deviceControl.scene_socket(hardware_no, equipmentList.size(), current + 1, scene_num,
                        equipmentList.get(current).getDelay_time(),
                        equipmentList.get(current).getEquipment_no(), equipment_type,
                        equipmentList.get(current).getStatus_valve());
                current++;
            }
        }
        // If current had already reached count before this reply, every item has been sent and
        // acknowledged, so the screen closes after an "ok" reply.
        if (mResultObj.getPackatStr().contains("scdat") && mResultObj.getPackatStr().contains("ok") && allSent) {
            hideLoadingDlg();
            DpUIHelper.t(this, getString(R.string.sync_success));
            finish();
        }
        // The base handling runs only after this screen's own processing.
        super.onSuccess(mResultObj);
    }

    @Override
    public void onApiSuccess(DpResult res, String tag) {
        super.onApiSuccess(res, tag);
        LogUtils.i(TAG, "onApiSuccess===" + tag);
        if (res.isOK()) {
            if ("getSceneEquipmentConditionlist".equals(tag)) {
                // Cleared first because setData appends.
                DpEquipmentList res1 = (DpEquipmentList) res;
                equipmentList.clear();
                setData(res1.getContent());
            } else if ("addSceneEquipmentlist".equals(tag)) {
                LogUtils.d("addSceneEquipmentlist:" + res.getStatus() + " error" + res.getError_code());
                adapter.notifyDataSetChanged();
              DpUIHelper.t(this,getString(R.string.save_success));
                topbar.getRight_tv().setVisibility(View.GONE);
                topbar.getRight_ib().setVisibility(View.GONE);
                current = 0;
                // count was set in onSave, which sends no request when count is 0, so this branch
                // normally finds at least one item.
                if (count > current) {
                    if (equipmentList.get(current).getType().equals("dide")) {
                        String[] status = equipmentList.get(current).getStatus_valve().split("_");
                        LogUtils.d("status:" + equipmentList.get(current).getStatus_valve() + " status.length:" + status.length);
                        if (status.length > 2) {
                            equipment_type = "dide-rgb";
                        } else {
                            equipment_type = "dide-wy";
                        }
                    } else {
                        equipment_type = equipmentList.get(current).getType();
                    }
                    ac.deviceControl.scene_socket(hardware_no, equipmentList.size(), current + 1, scene_num,
                            equipmentList.get(current).getDelay_time(),
                            equipmentList.get(current).getEquipment_no(), equipment_type,
                            equipmentList.get(current).getStatus_valve());

                    current++;
                }
            } else if ("deleteSceneEquipmentlist".equals(tag)) {
                setEdit();
                LogUtils.d("addSceneEquipmentlist:" + res.getStatus() + " error" + res.getError_code());
                deleteEquipment();
            }
        } else {
            // Any non-OK result is passed to the app's error-code handler.
            ac.handleErrorCodeToLogin(_activity, res.error_code);
        }
    }

    /**
     * Enters delete mode. The right button switches to the delete icon and now triggers
     * deleteListener.
     */
    private void setClear() {
        Constant.DELETE = "true";
        topbar.setRightImageButton(R.drawable.scene_delete, deleteListener);
        adapter.notifyDataSetChanged();
    }

    /**
     * Leaves delete mode and restores the edit icon, whose listener re-enters delete mode.
     */
    private void setEdit() {
        Constant.DELETE = "false";
        topbar.setRightImageButton(R.drawable.area_edit, deleteListenerTips);
        adapter.notifyDataSetChanged();
    }

    /**
     * Validates the list, builds one Scene per device and posts them all. The reply is handled in
     * onApiSuccess under addSceneEquipmentlist.
     */
    private void onSave() {
        String scene_id;
        int position=0;
            scenes.clear();
            for (DpEquipment equipment : equipmentList) {
                // position is 1-based, so position - 1 is the current row index.
                position++;
            // The first device with no status aborts the save. A toast names it and the list
            // scrolls to it. The switch has only a default branch, so the toast always shows.
            if (equipment.getStatus_valve() == null) {
                switch (equipment.getType()) {
                    default:
                        DpUIHelper.t(_activity, getString(R.string.scene_condition_tips_3) + equipment.getTitle() + " " + getString(R.string.scene_condition_tips_4));
                        break;
                }
                ((LinearLayoutManager) configureSceneRv.getLayoutManager()).scrollToPositionWithOffset(position - 1, 0);
                return;
            }
            // The existing scene_id is kept only in edit mode when it is non-null and non-empty.
            // Otherwise it is sent as an empty string.
            if (type.equals("editscene") && equipment.getScene_id() != null) {
                if (!equipment.getScene_id().equals("")) {
                    scene_id = equipment.getScene_id();
                } else {
                    scene_id = "";
                }
            } else {
                scene_id = "";
            }
            // Any dide type is rewritten in place on the list item, to dide-rgb when the status
            // has more than two "_"-separated parts and to dide-wy otherwise. The socket sends
            // then see the resolved type.
            switch (equipment.getType()) {
                case "dide":
                case "dide-rgb":
                case "dide-wy":

                    int index = position - 1;
                    String[] status = equipmentList.get(index).getStatus_valve().split("_");
                    LogUtils.d("status:" + equipmentList.get(index).getStatus_valve() + " status.length:" + status.length);
                    if (status.length > 2) {
                        equipment.setType("dide-rgb");
                    } else {
                        equipment.setType("dide-wy");
                    }
                    break;
            }
            // The 1-based position is sent as a string, so the saved order matches the on-screen
            // order.
            scenes.add(new Scene(scene_id, hardware_no, equipment.getEquipment_no(), equipment.getType(), equipment.getStatus_valve(),"",
                    scene_num, equipment.getDelay_time(), "" + position, "1"));
        }
            // count is updated only after every item has passed validation. An early return leaves
            // the previous count in place.
            count = equipmentList.size();
        // An empty list shows a toast and sends no request.
        if (count == 0) {
            DpUIHelper.t(_activity, getString(R.string.scene_add_condition_tips1));
        } else {
            ac.api.addSceneEquipmentlist(new Gson().toJson(scenes), this);
            LogUtils.d("new Gson().toJson(scenes):" + new Gson().toJson(scenes));
        }

    }

    private void back() {
        // In delete mode, back only exits delete mode. Otherwise it closes the screen.
        if (Constant.DELETE.equals("true")) {
            setEdit();
        }else{
            finish();
        }
    }

    private void initView() {
        load_empty_equipment_ll = (LinearLayout) findViewById(R.id.load_empty_equipment_ll);
        // Constant.DELETE is static, so it is reset on entry instead of keeping a value from
        // earlier use.
        Constant.DELETE = "false";
        is_open = getIntent().getStringExtra("is_open");
        topbar.setTitle(getString(R.string.scene_configure_title))
                .setLeft_tv_gone()
                .setLeftImageButton(R.drawable.dp_ic_back_green, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        back();
                    }
                })
                .setRightText(getString(R.string.save), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Saving first leaves delete mode, then validates and posts the list.
                        if (!is_open.equals("1")) {
                            DpUIHelper.t(_activity, getString(R.string.unable_edit));
                        } else {
                            setEdit();
                            onSave();
                        }
                    }
                })
                .setRightImageButton(R.drawable.area_edit, deleteListenerTips);
        // Both the dialog's single button and cancelling it finish the activity, which abandons
        // the items not yet sent.
        dpConfirmOneBtnDialog = new DpConfirmOneBtnDialog(_activity, R.style.confirm_dialog);
        dpConfirmOneBtnDialog.config(_activity.getString(R.string.warm_prompt),
                getString(R.string.save_success_and_sync) + " " + current + "/" + count, getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        finish();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                finish();
            }
        });
        // setTip is ignored. getRGBPosition records the row that onActivityResult will update.
        adapter = new SceneEquipmentRecyclerViewAdapter(this, equipmentList, mParam1, mParam2) {
            @Override
            public void setTip(String tip) {

            }

            @Override
            public void getRGBPosition(int rgbposition) {
                position = rgbposition;
                LogUtils.d("SceneEquipmentRecyclerViewAdapter getRGBPosition:" + position);
            }


        };

        adapter.setOnItemClickLinster(new SceneEquipmentRecyclerViewAdapter.OnItemClickLinster() {
            @Override
            public void onItemClick(View view, int postion) {
            }
        });
        configureSceneRv.setLayoutManager(new LinearLayoutManager(this));
        configureSceneRv.addItemDecoration(new RecycleViewDivider(this,
                LinearLayoutManager.HORIZONTAL, 5, getResources().getColor(R.color.dp_gray_light)));
        configureSceneRv.setAdapter(adapter);

        // Drag is limited to up and down, and swipe is disabled with a flag of 0.
        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            /*
             * getMovementFlags：用来设置可以拖动的方向
             */
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                /**
                 * 第一个参数允许拖动的方向：
                 * 上下拖动推拽
                 * 第二个参数允许滑动的方向（比如在ListView中实现左右删除）：
                 * 直接传递0，即不允许滑动
                 */
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                final int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            //当我们拖动item时会回调此方法
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

                //得到当拖拽的viewHolder的Position
                int fromPosition = viewHolder.getAdapterPosition();
                //拿到当前拖拽到的item的viewHolder
                //RecyclerView 提供的交换方法 完成对调
                int toPosition = target.getAdapterPosition();
                // Adjacent swaps shift the dragged item one step at a time. Moving from 1 to 3
                // swaps (1,2) and then (2,3), so the items in between move up by one.
                // equipmentList keeps the on-screen order, which becomes the save order.
                if (fromPosition < toPosition) for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(equipmentList, i, i + 1);
                } else for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(equipmentList, i, i - 1);
                }
                //当我们拖动到新的位置的时候调用：
                adapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }

            //长按选中Item的时候开始调用
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // While a drag is active, the row is highlighted and the device vibrates for 70
                // ms. clearView restores the white background when the row is released.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    //高亮显示
                    viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.dp_gray_light_2));
                    Vibrator vibrator = (Vibrator) ac.getSystemService(VIBRATOR_SERVICE);
                    vibrator.vibrate(70);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            //手指松开的时候
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.dp_white));
            }
        });
        // In read-only mode, the save, edit and add controls are hidden and drag is never
        // attached.
        if (!is_open.equals("1")) {
            topbar.getRight_tv().setVisibility(View.GONE);
            topbar.getRight_ib().setVisibility(View.GONE);
            addSceneLl.setVisibility(View.GONE);
        }else{
            mItemTouchHelper.attachToRecyclerView(configureSceneRv);
        }
    }
    String scene_ids;
    /**
     * Active only in delete mode, after setClear has installed it.
     */
    View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!is_open.equals("1")) {
                DpUIHelper.t(_activity, getString(R.string.unable_edit));
            }else{
                onDelete();
            }
        }
    };

    /**
     * Asks for confirmation, then deletes the selected rows, on the server when they have been
     * saved there.
     */
    private void onDelete() {
        scene_ids = "";
        DpConfirmDialog.makeText(_activity, getString(R.string.warm_prompt), getString(R.string.timer_task_all_delete_tips),
                getString(R.string.delete), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int count = 0;
                        for (Iterator<DpEquipment> iter = equipmentList.iterator(); iter.hasNext(); ) {
                            DpEquipment equipment = iter.next();
                            if (equipment.isSelect()) {
                                count++;
                            }

                            // Only selected rows with a non-empty scene_num contribute their
                            // scene_id. The IDs are joined with trailing commas, so "7,9," is
                            // trimmed to "7,9" before sending.
                            if (equipment.getScene_num() != null && equipment.isSelect()
                                    && !equipment.getScene_num().equals("")) {
                                scene_ids += equipment.getScene_id() + ",";
                            }
                        }

                        // When any saved rows are selected, local removal waits for the
                        // deleteSceneEquipmentlist reply. Rows that exist only locally are removed
                        // at once, and a selection of none only shows a tip.
                        if (scene_ids.length() > 0) {
                            //请求接口
                            ac.api.deleteSceneEquipmentlist(scene_ids.substring(0, scene_ids.
                                            length() - 1),
                                    SceneConfigureActivity.this);
                        } else {
                            if (count == 0) {
                                DpUIHelper.t(_activity, getString(R.string.scene_delete_tips2_2));
                            } else {
                                deleteEquipment();
                            }
                        }
                    }
                });
    }

    /**
     * Removes selected rows through the iterator, which avoids ConcurrentModificationException
     * during the loop.
     */
    private void deleteEquipment() {
        for (Iterator<DpEquipment> iter = equipmentList.iterator(); iter.hasNext(); ) {
            DpEquipment equipment = iter.next();
            if (equipment.isSelect()) {
                iter.remove();
            }
        }
        DpUIHelper.t(this, getString(R.string.delete_success));
        adapter.notifyDataSetChanged();
    }

    DpConfirmOneBtnDialog dpConfirmOneBtnDialog;

    /**
     * Installed as the edit button. When the scene is editable, it enters delete mode.
     */
    View.OnClickListener deleteListenerTips = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!is_open.equals("1")) {
                DpUIHelper.t(_activity, getString(R.string.unable_edit));
            }else{
                setClear();
                adapter.notifyDataSetChanged();
            }
        }
    };

    @OnClick({R.id.add_scene_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add_scene_ll:

                if (!is_open.equals("1")) {
                    DpUIHelper.t(_activity, getString(R.string.unable_edit));
                } else {
                    addEquipment();
                }
                break;
        }
    }

    /**
     * Opens the chooser for this hardware. The picked devices come back through
     * ChooseEquipmentEvent to eventHostTitle.
     */
    private void addEquipment() {
        Bundle bundle = new Bundle();
        bundle.putString("hardware_id", hardware_id);
        DpUIHelper.jump(this, ChooseSceneEquipmentActivity.class, bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void eventHostTitle(ChooseEquipmentEvent chooseEquipmentEvent) {
        setData(chooseEquipmentEvent.getDpEquipmentLists());
    }

    private Bundle bundle = new Bundle();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through back(), so it exits delete mode before closing. Returning true
        // consumes the key.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    back();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean has_select = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 returns a "colorValue" string, which becomes the status of the row
        // last reported by getRGBPosition.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            String cmd = data.getStringExtra("colorValue");
            equipmentList.get(position).setStatus_valve(cmd);
            adapter.notifyDataSetChanged();

        }
    }
}
