/*
 * Shows a drag-to-reorder list of devices or scenes for one hardware id and saves the chosen
 * order. initDate reads the "hardware_id" and "type" extras and asks the api for scenes or
 * devices. onApiSuccess fills the shared dpEquipmentList and refreshes the adapter. Scenes are
 * first converted into DpEquipment with type "scene", and devices of that type are filtered out.
 * Dragging starts only from each row's handle through mItemTouchHelper, and onMove keeps the list
 * in the same order as the screen. Save sends the ids in list order with 1-based positions to
 * updateScenePosition; on success it posts UpdateSceneEvent and closes.
 */
package net.tordavan.app.hyw.ui.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.adapter.common.CommonAdapter;
import net.tordavan.app.hyw.adapter.common.RecycleViewDivider;
import net.tordavan.app.hyw.adapter.common.ViewHolder;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpEquipmentList;
import net.tordavan.app.hyw.bean.DpLinkSceneBean;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.events.UpdateSceneEvent;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.widget.DpTopbarView;

import org.greenrobot.eventbus.EventBus;

public class DpSortActivity extends BaseActivity {

    @BindView(R.id.sort_rv)
    RecyclerView sortRv;

    private String hardware_id;
    private String type;

    /**
     * The adapter shows this list directly. Both loaders refill it, onMove reorders it in place,
     * and Save reads it, so all three see the same order.
     */
    private List<DpEquipment> dpEquipmentList = new ArrayList<>();

    private CommonAdapter<DpEquipment> commonAdapter;
    private DpTopbarView topbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_sort);

        ButterKnife.bind(this);

        initView();
        // initView runs first so the adapter exists before any api callback fills the list.
        initDate();
    }

    private void initDate() {
        hardware_id = getIntent().getStringExtra("hardware_id");
        type = getIntent().getStringExtra("type");
        // A "type" extra is required. "scene" loads scenes, and any other value loads the device
        // list.
        if (type.equals("scene")) {
            ac.api.getSceneList(hardware_id, this);
        } else {
            ac.api.getEquipmentlist(hardware_id, this);
        }

    }

    private void initView() {

        topbar = (DpTopbarView) findViewById(R.id.topbar);
        topbar.setTitle(getString(R.string.sort))
                .setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this))
                .setRightText(getString(R.string.save), rightTextClickListener);

        commonAdapter = new CommonAdapter<DpEquipment>(this, R.layout.dp_item_equipment, dpEquipmentList) {
            @Override
            public void setData(final ViewHolder holder, DpEquipment equipment) {

                holder.setText(R.id.title, equipment.getTitle());
                holder.setText(R.id.content, equipment.getSubtitle());

                // Icons are chosen in order. A server icon file is used when ico is set and
                // ico_num is "8"; otherwise a local resource is picked by type. Every branch falls
                // back to the generic device drawable as placeholder and on error.
                if (!TextUtils.isEmpty(equipment.getIco()) && "8".equals(equipment.getIco_num())) {
                    Glide.with(ac)
                            .load("http://app.vendor.example/HOMEPRO/file/" + equipment.getIco())
                            .placeholder(R.drawable.dp_ic_c_smart_device)
                            .error(R.drawable.dp_ic_c_smart_device)
                            .into((ImageView) holder.getView(R.id.icon));
                } else if (equipment.getType().equals("ir")) {
                    // For these two remotes the key comes from the remote name, such as
                    // "tv_remote_1". Other IR devices use the type, giving "ir_1".
                    if (equipment.getRemote().equals("air_condition_remote") || equipment.getRemote().equals("tv_remote")) {
                        Glide.with(_activity)
                                .load(ac.deviceControl.getResource(equipment.getRemote() + "_1"))
                                .placeholder(R.drawable.dp_ic_c_smart_device)
                                .error(R.drawable.dp_ic_c_smart_device)
                                .into((ImageView) holder.getView(R.id.icon));
                    } else {
                        Glide.with(_activity)
                                .load(ac.deviceControl.getResource(equipment.getType() + "_1"))
                                .placeholder(R.drawable.dp_ic_c_smart_device)
                                .error(R.drawable.dp_ic_c_smart_device)
                                .into((ImageView) holder.getView(R.id.icon));
                    }
                } else if (equipment.getType().equals("juku_camera") || equipment.getType().equals("juku_maoyan")) {
                    // Both camera types share one fixed resource key.
                    Glide.with(_activity)
                            .load(ac.deviceControl.getResource("yikangmaoyan_1"))
                            .placeholder(R.drawable.dp_ic_c_smart_device)
                            .error(R.drawable.dp_ic_c_smart_device)
                            .into((ImageView) holder.getView(R.id.icon));
                } else {
                    // Scene rows built in onApiSuccess have type "scene", so unless the first
                    // branch matched they look up "scene_1" here.
                    Glide.with(_activity)
                            .load(ac.deviceControl.getResource(equipment.getType() + "_1"))
                            .placeholder(R.drawable.dp_ic_c_smart_device)
                            .error(R.drawable.dp_ic_c_smart_device)
                            .into((ImageView) holder.getView(R.id.icon));
                }
                // The row layout is reused from the device list, so its checkbox is hidden and the
                // right arrow becomes the sort handle.
                holder.setVisible(R.id.checkbox, false);
                holder.setImageResource(R.id.arrow_right, R.drawable.sort_button);
                // Touching the handle starts a drag at once, and returning true consumes the
                // touch. Because long-press drag is off, the handle is the only way to begin a
                // drag. mItemTouchHelper is read at touch time, after initView has assigned it.
                holder.setOnTouchListener(R.id.arrow_right, new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        mItemTouchHelper.startDrag(holder);
                        return true;

                    }
                });

            }
        };
        sortRv.setLayoutManager(new LinearLayoutManager(this));
        sortRv.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.dp_gray_light)));
        sortRv.setAdapter(commonAdapter);

        // The helper gets the callback defined below and takes over drag handling for sortRv.
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(sortRv);
    }

    View.OnClickListener rightTextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // nothing to save, and the trailing-comma trimming below needs at least one entry
            if (dpEquipmentList.isEmpty()) {
                return;
            }
            // For three items with ids a, b and c, the loop builds "a,b,c," and "1,2,3,". Dropping
            // the last character at each use leaves "a,b,c" and "1,2,3".
            String equipment_ids = "";
            String positions = "";
            for (int i = 0; i < dpEquipmentList.size(); i++) {
                equipment_ids += dpEquipmentList.get(i).getEquipment_id() + ",";
                positions += (i + 1) + ",";
            }

            equipment_ids.substring(0, equipment_ids.length() - 1);
            positions.substring(0, positions.length() - 1);

            LogUtils.d("equipment_ids:" + equipment_ids.substring(0, equipment_ids.length() - 1) + " positions:" + positions.substring(0, positions.length() - 1));

            // The same call saves the order for devices and for scenes. Position i+1 is paired
            // with the id at index i of the current list.
            ac.api.updateScenePosition(equipment_ids.substring(0, equipment_ids.length() - 1), positions.substring(0, positions.length() - 1), DpSortActivity.this);
        }
    };

    @Override
    public void onApiSuccess(DpResult res, String tag) {
        super.onApiSuccess(res, tag);
        // The tag tells the three requests apart. A failed result of any of them goes to
        // handleErrorCodeToLogin.
        if (res.isOK()) {
            if ("getEquipmentlist".equals(tag)) {
                DpEquipmentList res1 = (DpEquipmentList) res;
                dpEquipmentList.clear();
                for (DpEquipment dpEquipment : res1.getContent()) {
                    // Entries of type "scene" are skipped, so only devices are sorted in device
                    // mode.
                    if (!dpEquipment.getType().equals("scene")) {
                        dpEquipmentList.add(dpEquipment);
                    }
                }
                commonAdapter.notifyDataSetChanged();
            } else if ("getSceneList".equals(tag)) {
                DpLinkSceneBean res1 = (DpLinkSceneBean) res;

                dpEquipmentList.clear();
                // Each scene becomes a DpEquipment with its scene_id stored as equipment_id, so
                // Save sends scene ids through the same field.
                for (DpLinkSceneBean.LinkSceneBean linkSceneBean : res1.getContent()) {
                    DpEquipment dpEquipment = new DpEquipment();
                    dpEquipment.setType("scene");
                    dpEquipment.setTitle(linkSceneBean.getTitle());
                    dpEquipment.setSubtitle(linkSceneBean.getSubtitle());
                    dpEquipment.setIco_num(linkSceneBean.getIco_num());
                    dpEquipment.setEquipment_id(linkSceneBean.getScene_id());
                    dpEquipmentList.add(dpEquipment);
                }
                commonAdapter.notifyDataSetChanged();

            } else if ("updateScenePosition".equals(tag)) {
                DpUIHelper.t(this, getString(R.string.sort_success));
                // The event is posted before finish so listeners can reload the order that was
                // just saved.
                EventBus.getDefault().post(new UpdateSceneEvent());
                finish();
            }
        } else {
            ac.handleErrorCodeToLogin(_activity, res.error_code);
        }
    }

    private ItemTouchHelper mItemTouchHelper;
    /**
     * Handles vertical drags only and moves dpEquipmentList along with each step.
     */
    private ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {

        //设置是否长按拖拽有效，这里我设置flase，为了手动实现拖拽
        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        //定义拖拽方向，这里我设置为上下拖拽
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Drag is limited to up and down. Swipe flags are 0, so onSwiped is never triggered.
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        /**
         * 拖动切换位置监听回调
         * @param recyclerView
         * @param viewHolder  要拖动的位置holder
         * @param target 目标位置holder
         * @return
         */
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Example: dragging from 1 to 3 swaps (1,2) and then (2,3), so the dragged item lands
            // at 3 and the two items between move up one. Dragging from 3 to 1 swaps (3,2) and
            // then (2,1). The single notifyItemMoved matches this net move.
            int fromPosition = viewHolder.getAdapterPosition(); //要拖动的位置
            int toPosition = target.getAdapterPosition();  //要拖动到的位置
            if (fromPosition < toPosition) {   //此处为什么:向下拖动的时候循环交换集合中位置的数据，比如1换到2，这个时候用户希望是交换2的位置到1，所以循环，这样实现了交换；
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(dpEquipmentList, i, i + 1);
                }
            } else {   //这里其实很简单，一个循环，只要把后面位置的数据换到当前位置就可以了。
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(dpEquipmentList, i, i - 1);
                }
            }
            commonAdapter.notifyItemMoved(fromPosition, toPosition);    //交换完数据之后，必须调用该方法
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        /**
         * 选中Item的时候开始调用
         * @param viewHolder
         * @param actionState
         */
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Any non-idle state here is a drag, since swiping is off. The row is highlighted and
            // the phone vibrates for 70 ms.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {   //在拖拽的时候改变背景颜色
                viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.dp_gray_light_2));
                Vibrator vibrator = (Vibrator) ac.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(70);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // This runs when the drag ends and undoes the highlight set in onSelectedChanged.
            viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.dp_white));  //恢复正常背景颜色
        }
    };
}
