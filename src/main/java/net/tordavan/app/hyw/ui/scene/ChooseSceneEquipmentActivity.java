/*
 * Lets the user pick devices for a scene from a list fetched for a hardware id, then hands the
 * picks back to the caller through an event. onCreate binds the views and builds the adapter over
 * dpEquipmentList, then asks the API for the list. onApiSuccess filters the reply down to certain
 * remotes and types, gives each kept item a default status value for its type, and refreshes the
 * list. The checked state lives only in mSelectedPositions, keyed by list position, and the row
 * checkbox, row click, select-all and cancel all write to it. onSave reads it back, posts the
 * chosen items on the EventBus and closes the screen.
 */
package net.tordavan.app.hyw.ui.scene;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.adapter.common.CommonAdapter;
import net.tordavan.app.hyw.adapter.common.OnItemClickListener;
import net.tordavan.app.hyw.adapter.common.ViewHolder;
import net.tordavan.app.hyw.api.command.Constant;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpEquipmentList;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.events.ChooseEquipmentEvent;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.widget.DpTopbarView;

import org.greenrobot.eventbus.EventBus;

public class ChooseSceneEquipmentActivity extends BaseActivity {



    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.topbar)
    DpTopbarView topbar;
    @BindView(R.id.choose_equipment_rv)
    RecyclerView chooseEquipmentRv;
    @BindView(R.id.all_choose)
    TextView allChoose;
    /**
     * Backing list handed to the adapter; the response handler clears and refills this same
     * instance so the adapter sees the new rows without being rebuilt.
     */
    private List<DpEquipment> dpEquipmentList = new ArrayList<DpEquipment>();
    private CommonAdapter<DpEquipment> commonAdapter;
    //保存已选中ID
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_scene_equipment);
        ButterKnife.bind(this);
        // initView runs first so that commonAdapter exists before onApiSuccess calls
        // notifyDataSetChanged on it.
        initView();
        initDate();
    }

    private void initDate() {
        // The extra may be absent, in which case null is logged and passed on unchanged.
        String hardware_id = getIntent().getStringExtra("hardware_id");
        LogUtils.d("hardware_id:"+hardware_id );
        // This activity is the callback; the reply is handled in onApiSuccess, which acts only on
        // the tag getEquipmentlist.
        ac.api.getEquipmentlist(hardware_id, this);
    }

    private void initView() {
        // Back finishes the screen without posting anything, while the right-hand Save text runs
        // onSave.
        topbar.setTitle(getString(R.string.select_equipment)).
                setLeft_tv_gone().
                setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(ChooseSceneEquipmentActivity.this)).setRightText(getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onSave();
            }
        });

        // Each row's icon comes from the server path when ico is non-empty and ico_num is "8".
        // Otherwise a local resource name is built from the type: ir devices use remote plus "_1",
        // so "tv_remote" gives "tv_remote_1". Any other type uses type, "_" and ico_num, so
        // "switch" with ico_num "2" gives "switch_2". Sensor and camera types swap in a fixed
        // prefix instead of the type.
        commonAdapter = new CommonAdapter<DpEquipment>(this, R.layout.set_equipment_scene_item, dpEquipmentList) {
            @Override
            public void setData(final ViewHolder holder, DpEquipment contentBean) {
                DpEquipment res = contentBean;

                if (!TextUtils.isEmpty(res.getIco()) && "8".equals(res.getIco_num())) {
                    ac.imageLoader.displayImage("http://app.example/HOMEPRO/file/" + res.getIco(), ((ImageView) holder.getView(R.id.icon)));
                } else {

                    // getType() is called without a null check here, so every item reaching the
                    // adapter needs a type.
                    if (res.getType().equals("ir")) { // 遥控器类型判断
                        Glide.with((Activity) _activity).load(ac.deviceControl.getResource(res.getRemote() + "_1")).placeholder(R.drawable.dp_ic_c_smart_device).
                                error(R.drawable.dp_ic_c_smart_device).into((ImageView) holder.getView(R.id.icon));
                    } else if (res.getType().equals("humit") || res.getType().equals("dust")
                            || res.getType().equals("air") || res.getType().equals("light")) {
                        Glide.with((Activity) _activity).load(ac.deviceControl.getResource(Constant.SENSOR + "_" + res.getIco_num())).
                                placeholder(R.drawable.dp_ic_c_smart_device).
                                error(R.drawable.dp_ic_c_smart_device).into((ImageView) holder.getView(R.id.icon));
                    } else if (res.getType().equals("juku_camera") || res.getType().equals("juku_maoyan")) {
                        Glide.with((Activity) _activity).load(ac.deviceControl.getResource("yikangmaoyan_" + res.getIco_num())).
                                placeholder(R.drawable.dp_ic_c_smart_device).
                                error(R.drawable.dp_ic_c_smart_device).into((ImageView) holder.getView(R.id.icon));
                    } else {
                        Glide.with((Activity) _activity).load(ac.deviceControl.getResource(res.getType() + "_" + res.getIco_num())).
                                placeholder(R.drawable.dp_ic_c_smart_device).
                                error(R.drawable.dp_ic_c_smart_device).into((ImageView) holder.getView(R.id.icon));

                    }
                }
                holder.setText(R.id.title, res.getTitle());
                // The checkbox listener is detached next, before setChecked, so that restoring a
                // recycled row's state does not fire the previous listener and write a value into
                // mSelectedPositions.
                holder.setText(R.id.content, res.getSubtitle());
                ((CheckBox) holder.getView(R.id.conditionTogBtn)).setOnCheckedChangeListener(null);
                ((CheckBox) holder.getView(R.id.conditionTogBtn)).setChecked(mSelectedPositions.get(holder.getPosition()));
                ((CheckBox) holder.getView(R.id.conditionTogBtn)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Stores the tick under the holder's position at the moment of the change,
                        // which keeps the map in step with checkbox taps.
                        mSelectedPositions.put(holder.getPosition(), b);
                    }
                });

            }

        };
        commonAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                // A position never stored reads false, so the first click stores true and a second
                // click stores false; the full refresh rebinds the checkbox to match.
                mSelectedPositions.put(position, !mSelectedPositions.get(position));
                commonAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
        chooseEquipmentRv.setLayoutManager(new LinearLayoutManager(this));
        chooseEquipmentRv.setAdapter(commonAdapter);
    }

    /**
     * Only positions that were ever stored are visited, in ascending key order, and those stored
     * as false are skipped. For example, {0:true, 2:false, 3:true} yields items 0 and 3 in that
     * order. With nothing ticked, an empty list is still posted.
     */
    private void onSave() {
        List<DpEquipment>dpEquipmentLists=new ArrayList<>();
        for (int i = 0; i < mSelectedPositions.size(); i++) {
            int position = mSelectedPositions.keyAt(i);
            LogUtils.i("position:"+position);
            if (mSelectedPositions.get(position)) {                    dpEquipmentLists.add(dpEquipmentList.get(position));
            }
        }
        LogUtils.i("equipment_list:"+dpEquipmentLists.toString());
        // The event is posted before finish, so a listener on the previous screen receives the
        // selection as this one closes.
        EventBus.getDefault().post(new ChooseEquipmentEvent(dpEquipmentLists));
        finish();
    }

    @OnClick({R.id.all_choose, R.id.cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.all_choose:
                allChooseEquipment();
                break;
            case R.id.cancel:
                cancleChoose();
                break;
        }
    }

    private void cancleChoose() {
            // After clearing, every position reads false, so the rebind unticks all rows.
            mSelectedPositions.clear();
            commonAdapter.notifyDataSetChanged();
    }

    private void allChooseEquipment() {
        // Stores true for positions 0 to size-1, which covers every row currently loaded.
        for (int i = 0; i < dpEquipmentList.size(); i++) {
            mSelectedPositions.put(i, true);
        }
        commonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onApiSuccess(DpResult res, String tag) {
        super.onApiSuccess(res, tag);
        Log.i("onResponse", res.getError_code() + " msg:" + res.getStatus());
        // A reply that is not OK goes to handleErrorCodeToLogin with its error code, whatever its
        // tag.
        if (res.isOK()) {
            if ("getEquipmentlist".equals(tag)) {

                // Cleared before refilling, so a repeated reply replaces the rows instead of
                // adding duplicates.
                dpEquipmentList.clear();
                // The cast relies on the result for this tag being a DpEquipmentList.
                List<DpEquipment> contentBean = ((DpEquipmentList) res).getContent();
                for (DpEquipment equipment : contentBean) {
                      // The condition is true only when the remote matches none of the listed
                      // remotes and the type matches none of the listed types. Such items are
                      // skipped, so a device is kept if either its remote or its type appears in
                      // the list.
                      if (
                            !"fresh_air_remote".equals(equipment.getRemote())
                                    && !"cleaner_remote".equals(equipment.getRemote())
                                    && !"back_music_remote".equals(equipment.getRemote())
                                    && !"projector_remote".equals(equipment.getRemote())
                                    && !"power_amp_remote".equals(equipment.getRemote())
                                    && !"box_remote".equals(equipment.getRemote())
                                    && !"dvd_remote".equals(equipment.getRemote())
                                    && !"bluray_remote".equals(equipment.getRemote())
                                    && !"tv_remote".equals(equipment.getRemote())
                                    && !"air_condition_remote".equals(equipment.getRemote())
                                    && !"danhuo".equals(equipment.getType())
                                    && !"switch".equals(equipment.getType())
                                    && !"rgb".equals(equipment.getType())
                                    && !"player".equals(equipment.getType())
                                    && !"inmoto".equals(equipment.getType())
                                    && !"outmoto".equals(equipment.getType())
                                    && !"lockmoto".equals(equipment.getType())
                                    && !"jack".equals(equipment.getType())
                                    && !"valve".equals(equipment.getType())
                                    && !"yuemas".equals(equipment.getType())
                                    && !"derwen".equals(equipment.getType())
                                    && !"dimming".equals(equipment.getType())
                                    && !"dide".equals(equipment.getType())) {
                        continue;
                    }

                    // Gives kept items a default status_valve for the scene. For example, a
                    // "switch" gets "00" and an "rgb" gets "255_0_0". A "lockmoto" is also renamed
                    // to "inmoto" with "50". Types with no case, such as items kept only for their
                    // remote, keep their status unchanged.
                    switch (equipment.getType()) {
                        case "lockmoto":
                            equipment.setStatus_valve("50");
                            equipment.setType("inmoto");
                            break;
                        case "inmoto":
                            equipment.setStatus_valve("50");
                            break;
                        case "dide":
                            equipment.setStatus_valve("255_0_0");
                            break;
                        case "dimming":
                            equipment.setStatus_valve("50");
                            break;
                        case "switch":
                            equipment.setStatus_valve("00");
                            break;
                        case "danhuo"://单火线开关
                            equipment.setStatus_valve("00");
                            break;
                        case "jack":
                            equipment.setStatus_valve("00");
                            break;
                        case "valve":
                            equipment.setStatus_valve("00");
                            break;
                        case "outmoto":
                            equipment.setStatus_valve("stop");
                            break;
                        case "rgb":
                            equipment.setStatus_valve("255_0_0");
                            break;
                        case "player":
                            equipment.setStatus_valve("0_play_normal_normal_7");
                            break;
                    }
                    // Rows are appended in reply order, so the list positions used in
                    // mSelectedPositions follow the order of the filtered reply.
                    dpEquipmentList.add(equipment);
                }
                commonAdapter.notifyDataSetChanged();
            }
        } else {
            ac.handleErrorCodeToLogin(_activity, res.error_code);
        }

    }
}
