/*
 * Lists the equipment of the current device with checkboxes and saves the chosen items to an area.
 * The area is given by the intent extra area_id. Chosen equipment ids are kept in equipmentList,
 * and each checkbox is set from that list when a row is tapped and when a row is attached to the
 * window. save joins the ids with commas and sends them with addEquipmentArea. A successful reply
 * posts AddAreaEvent and closes the screen.
 */
package net.tordavan.app.hyw.ui.addArea;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.adapter.common.CommonAdapter;
import net.tordavan.app.hyw.adapter.common.OnItemClickListener;
import net.tordavan.app.hyw.adapter.common.ViewHolder;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpEquipmentArea;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.events.AddAreaEvent;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.widget.DpTopbarView;

import org.greenrobot.eventbus.EventBus;

public class DpAddEquipmentActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.topbar)
    DpTopbarView topbar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private CommonAdapter<DpEquipmentArea.ContentBean> commonAdapter;
    private List<DpEquipmentArea.ContentBean> dpEquipmentList = new ArrayList<>();
    /**
     * Comma-joined form of equipmentList, built in save just before the request.
     */
    String equipment_id = "";
    /**
     * The selected equipment ids; whether an id is in this list decides its row's checkbox state.
     */
    List<String> equipmentList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_equipment_activity);
        ButterKnife.bind(this);
        ac.api.getInfo(this);
        initView();
        initData();

    }

    private void initView() {

        topbar.setTitle(getString(R.string.select_equipment))
                .setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this))
                .setRightText(getString(R.string.save), this);

        commonAdapter = new CommonAdapter<DpEquipmentArea.ContentBean>(this, R.layout.add_equipment_item, dpEquipmentList) {
            @Override
            public void setData(ViewHolder holder, DpEquipmentArea.ContentBean dpEquipment) {
                holder.setText(R.id.title,dpEquipment.getTitle());
                holder.setText(R.id.content,dpEquipment.getSubtitle());
                // The icon is looked up by resource name type + "_" + ico_num among the drawables;
                // getIdentifier returns 0 when no such drawable exists.
                holder.setImageResource(R.id.icon,getResources().getIdentifier(dpEquipment.getType()+"_"+dpEquipment.getIco_num(),  "drawable", getPackageName()));

            }
        };
        recyclerView.setAdapter(commonAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // setData never sets the checkbox, so a reused row could keep another item's check mark;
        // this listener sets it again from equipmentList each time a row is attached, and skips
        // rows that have no adapter position.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                int position = recyclerView.getChildAdapterPosition(view);
                if (position != RecyclerView.NO_POSITION) {
                    ((CheckBox)view.findViewById(R.id.checkbox)).setChecked(equipmentList.contains(dpEquipmentList.get(position).getEquipment_id()));
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });

        commonAdapter.setOnItemClickListener(new OnItemClickListener(){
            @Override
            public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                // Toggles selection: an id is added only when absent, so the list holds no
                // duplicates and remove clears it fully.
                if (equipmentList.contains(dpEquipmentList.get(position).getEquipment_id())){
                    ((CheckBox)view.findViewById(R.id.checkbox)).setChecked(false);
                    equipmentList.remove(dpEquipmentList.get(position).getEquipment_id());
                } else {
                   equipmentList.add(dpEquipmentList.get(position).getEquipment_id());
                   ((CheckBox)view.findViewById(R.id.checkbox)).setChecked(true);
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                return false;
            }
        });
    }

    protected void initData() {
        // Uses the device id held by ac; the reply arrives in onApiSuccess with tag
        // "getAreaEquipment".
        ac.api.getAreaEquipment(ac.hardware_id, this);
    }
    @Override
    public void onApiSuccess(DpResult res, String tag) {
        super.onApiSuccess(res, tag);
        Log.i("onResponse", res.getError_code()+" msg:"+res.getStatus());
        if (res.isOK()) {
            if ("getAreaEquipment".equals(tag)) {
                DpEquipmentArea equipmentArea = (DpEquipmentArea) res;
                // Replaces the whole list so a reload never adds rows twice.
                dpEquipmentList.clear();
                dpEquipmentList.addAll(equipmentArea.getContent());
                commonAdapter.notifyDataSetChanged();
            } else if ("addEquipmentArea".equals(tag)){
                DpUIHelper.t(_activity, getString(R.string.add_equipment_area_success));
                EventBus.getDefault().post(new AddAreaEvent());
                finish();
            }
        } else {
            ac.handleErrorCodeToLogin(_activity, res.error_code);
        }
    }

    /**
     * Adds a separator after each element and then cuts off the final character. E.g. ["a","b"]
     * with ',' becomes "a,b," and then "a,b". An empty list gives "".
     */
    public String listToString(List list, char separator){
        StringBuilder sb = new StringBuilder();
        for (int i=0;i<list.size();i++){
            sb.append(list.get(i)).append(separator);
        }
        if (sb.length()==0){
            return "";
        }
        // drop the trailing separator
        return sb.toString().substring(0,sb.toString().length()-1);
    }

    public void save(){
        equipment_id=listToString(equipmentList,',');
        // An empty selection sends "" as the equipment string; area_id is the id that
        // DpAddAreaActivity passes on after it adds an area.
        ac.api.addEquipmentArea(getIntent().getStringExtra("area_id"), ac.xid,equipment_id,this);
    }

    @OnClick({ R.id.right_tv})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_tv:
                save();
                break;
            default:
                break;
        }
    }
}
