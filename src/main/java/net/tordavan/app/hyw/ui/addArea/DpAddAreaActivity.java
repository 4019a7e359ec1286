/*
 * Lets the user type an area name and save it either as a top-level area or as a sub-area under a
 * chosen parent, in both add mode (intent extra area_id is "new") and edit mode. initView reads
 * the extras and sets up the parent grid; two panels act as toggles tracked by clickArea and
 * clickInArea. Opening the sub-area panel requests the area list, whose top-level entries fill the
 * grid for choosing a parent. The save button runs saveArea, and onApiSuccess handles both the
 * list reply and the save reply, with is_save allowing one save request at a time. After adding a
 * new area it opens DpAddEquipmentActivity with the returned area id.
 */
package net.tordavan.app.hyw.ui.addArea;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import net.tordavan.app.hyw.bean.DpPlot;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.bean.DpUpdatePlotResult;
import net.tordavan.app.hyw.events.AddAreaEvent;
import net.tordavan.app.hyw.events.EditAreaEvent;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.widget.DpTopbarView;

import org.greenrobot.eventbus.EventBus;

public class DpAddAreaActivity extends BaseActivity implements View.OnClickListener  {
    @BindView(R.id.topbar)
    DpTopbarView topbar;
    @BindView(R.id.area_name_et)
    EditText areaNameEt;
    @BindView(R.id.add_area_image)
    ImageView addAreaImage;
    @BindView(R.id.add_area_title)
    TextView addAreaTitle;
    @BindView(R.id.add_area_content)
    TextView addAreaContent;
    @BindView(R.id.add_area_button)
    ImageView addAreaButton;
    @BindView(R.id.add_area_ll)
    LinearLayout addAreaLl;
    @BindView(R.id.add_in_area_image)
    ImageView addInAreaImage;
    @BindView(R.id.add_in_area_title)
    TextView addInAreaTitle;
    @BindView(R.id.add_in_area_plot)
    TextView addInAreaPlot;
    @BindView(R.id.add_in_area_content)
    TextView addInAreaContent;
    @BindView(R.id.add_in_area_button)
    ImageView addInAreaButton;
    @BindView(R.id.add_in_area_ll)
    LinearLayout addInAreaLl;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.recyclerView_ll)
    LinearLayout recyclerViewLl;

    private CommonAdapter<DpPlot.AreaBean> mAdapter;
    private String hardware_id;
    String hardware_no;
    String title;
    String bundle_area_id;
    String area_name;
    Boolean hasChild;
    String type;
    /**
     * True while the top-level panel is not selected; onClickArea sets it false, and saveArea
     * reads !clickArea as "save as top-level".
     */
    private boolean clickArea = true;
    /**
     * True while the sub-area panel is closed; onClickInArea sets it false, and saveArea then
     * needs a chosen parent.
     */
    private boolean clickInArea = true;
    /**
     * Shared with mAdapter and filled in onApiSuccess with top-level areas only, leaving out the
     * area being edited.
     */
    private List<DpPlot.AreaBean> resultContentBeanList = new ArrayList<>();
    /**
     * A grid tap sets parent_id and area_id to the same id; send_area_id stays "" in add mode and
     * holds the edited id in edit mode, so that area can be left out of the grid.
     */
    String parent_id="",area_id="",send_area_id="";
    /**
     * Cleared when a save request starts; set again on a validation stop, on any reply that is not
     * OK, and after a successful save.
     */
    boolean is_save=true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_add_area_activity);
        ButterKnife.bind(this);
        initView();
        ac.api.getInfo(this);
    }

    private void initView() {
        // A required extra: the literal "new" selects add mode, and any other value is taken as
        // the id of the area being edited.
        bundle_area_id = getIntent().getExtras().getString("area_id");
        if (bundle_area_id.equals("new")){//添加厂区
            title = getString(R.string.add_area);
            // In add mode the device ids come from ac; in edit mode they come from the intent
            // extras instead.
            hardware_no = ac.xid;
            hardware_id = ac.hardware_id;
        } else {//修改区域名称
            title = getString(R.string.edit_area);
            area_id = bundle_area_id;
            send_area_id = bundle_area_id;
            area_name = getIntent().getExtras().getString("area_name");
            type = getIntent().getExtras().getString("type");
            parent_id= getIntent().getExtras().getString("parent_id");
            hasChild = getIntent().getBooleanExtra("hasChild",false);
            Log.i("onResponse","area_name:"+area_name+" type:"+type+" parent_id:"+parent_id);
            areaNameEt.setText(area_name);


            hardware_no = getIntent().getExtras().getString("hardware_no");
            hardware_id = getIntent().getExtras().getString("hardware_id");
        }

        topbar.setTitle(title)
                .setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this))
                .setRightText(getString(R.string.save),this);

        // Each cell shows an area name in black; the cell whose id matches parent_id turns green
        // and writes its name into addInAreaPlot, so in edit mode the current parent is shown
        // already selected.
        mAdapter = new CommonAdapter<DpPlot.AreaBean>(this, R.layout.add_area_item, resultContentBeanList) {
            @Override
            public void setData(ViewHolder holder, DpPlot.AreaBean item) {
                    holder.setTextColor(R.id.id_num,getResources().getColor(R.color.dp_black));
                    holder.setText(R.id.id_num, item.getArea_name());
                // The numeric id is turned into a String so it can be compared with parent_id,
                // e.g. id 12 becomes "12".
                String area_id = ""+item.getArea_id() ;
                Log.i("onResponse",area_id+" parent_id:"+parent_id);
                    if (area_id.equals(parent_id)) {
                        holder.setTextColor(R.id.id_num,getResources().getColor(R.color.dp_green));
                        addInAreaPlot.setText(item.getArea_name());
                    }
            }

        };
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mAdapter.setOnItemClickListener(new OnItemClickListener(){
            @Override
            public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                // Resets every attached cell to black before the tapped cell turns green, so only
                // one cell looks selected.
                for (int i =0;i<parent.getChildCount() ; i++){
                    ((TextView)parent.getChildAt(i).findViewById(R.id.id_num)).setTextColor(getResources().getColor(R.color.dp_black));
                }
                ((TextView)view.findViewById(R.id.id_num)).setTextColor(getResources().getColor(R.color.dp_green));
                Log.i("onResponse",resultContentBeanList.get(position).getArea_name());

                addInAreaPlot.setText(resultContentBeanList.get(position).getArea_name());
                // Both fields get the tapped id because saveArea sends area_id when adding and
                // parent_id when editing.
                parent_id = ""+resultContentBeanList.get(position).getArea_id();
                area_id = ""+resultContentBeanList.get(position).getArea_id();
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                return false;
            }
        });
        // The grid stays hidden until the sub-area panel is opened.
        mRecyclerView.setVisibility(View.GONE);
        recyclerViewLl.setVisibility(View.GONE);

        // Starts empty, because saveArea treats a non-empty label as proof that a parent was
        // chosen.
        addInAreaPlot.setText("");
        // In edit mode, "isLayer" opens the sub-area panel (which loads the grid and highlights
        // the parent). "isPlot" with children selects top-level and stops taps on the sub-area
        // panel, so such an area cannot be moved under another. Any other type selects top-level.
        if (!bundle_area_id.equals("new")){
            if (type.equals("isLayer")){
                Log.i("onResponse"," parent_id:"+parent_id);
                onClickInArea();
            }else if (type.equals("isPlot")&&hasChild){
                addInAreaLl.setClickable(false);
                onClickArea();
            }else {
               onClickArea();
            }
        }

    }

    /**
     * Runs each time the sub-area panel opens; the reply comes back through onApiSuccess with tag
     * "getArea".
     */
    protected void initData() {
         ac.api.getArea(hardware_no,hardware_id,this);

    }

    @Override
    public void onApiSuccess(DpResult res, String tag) {
        super.onApiSuccess(res, tag);
        if (res.isOK()) {
            if ("getArea".equals(tag)) {
                DpPlot plot = (DpPlot) res;
                // Cleared before refilling so repeated openings do not add the same areas twice.
                resultContentBeanList.clear();
                // With no areas at all there is no possible parent, so the sub-area panel closes
                // again and a tip is shown.
                if (plot.getArea().size()==0){
                    onClickedInArea();
                    DpUIHelper.t(_activity,getString(R.string.area_tips_2));
                }else {
                    // only top-level areas, excluding the one being edited
                    for (int i = 0;i<plot.getArea().size();i++){
                        // Parent_id "0" marks a top-level area; when area 5 is being edited, area
                        // 5 itself is skipped so it cannot become its own parent.
                        if (plot.getArea().get(i).getParent_id().equals("0")){
                            if (!send_area_id.equals(""+plot.getArea().get(i).getArea_id())){
                                resultContentBeanList.add(plot.getArea().get(i));
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // Filtering can leave nothing, e.g. when the only top-level area is the one
                    // being edited; the same fallback then applies.
                    if (resultContentBeanList.isEmpty()){
                        onClickedInArea();
                        DpUIHelper.t(_activity,getString(R.string.area_tips_2));
                    }
                }
            } else if ("saveArea".equals(tag)){
                DpUpdatePlotResult result = (DpUpdatePlotResult) res;
                // A new area posts AddAreaEvent and moves on to equipment selection with the id
                // from the reply; an edit posts EditAreaEvent and AddAreaEvent. Both paths finish
                // this screen.
                if (bundle_area_id.equals("new")){//添加成功
                    DpUIHelper.t(_activity, getString(R.string.add_area_success));
                    EventBus.getDefault().post(new AddAreaEvent());
                    Bundle bundle = new Bundle();
                    bundle.putString("area_id", result.getArea_id());
                    DpUIHelper.jump(_activity, DpAddEquipmentActivity.class, bundle);
                }else {
                    DpUIHelper.t(_activity, getString(R.string.edit_area_success));
                    EventBus.getDefault().post(new EditAreaEvent());
                    EventBus.getDefault().post(new AddAreaEvent());
                }
                finish();
                is_save = true;
            }

        } else if (res.isfail()) {
            is_save = true;
            DpUIHelper.t(_activity, getString(R.string.net_error));
        } else {
            is_save = true;
            ac.handleErrorCodeToLogin(_activity, res.error_code);
        }
    }

    @OnClick({R.id.add_area_ll, R.id.add_in_area_ll, R.id.right_tv})
    @Override
    public void onClick(View v) {
        // Each panel toggles: tapping a closed panel opens it and closes the other, and tapping an
        // open panel closes it. E.g. with clickArea true, tapping the top-level panel selects it
        // and collapses the sub-area panel.
        switch (v.getId()) {
            case R.id.add_area_ll://厂区
                if (clickArea){
                    onClickArea();
                    onClickedInArea();
                }else {
                    onClickedArea();
                }
                break;
            case R.id.add_in_area_ll://分区
                if (clickInArea){
                    onClickInArea();
                    onClickedArea();
                }else {
                    onClickedInArea();
                }
                break;
            case R.id.right_tv://保存
                // Later taps are ignored until is_save is set true again.
                if (is_save) {
                    is_save = false;
                    saveArea();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks in this order: an empty name stops; a selected top-level panel saves with parent "0";
     * an open sub-area panel with a chosen parent saves under that parent; anything else shows a
     * tip. The last argument is the edited area id, or "" for a new area. Each branch that sends
     * nothing sets is_save back to true.
     */
    public  void saveArea(){
        if (areaNameEt.getText().toString().equals("")){
            is_save = true;
            DpUIHelper.t(this,getString(R.string.area_tips));
        }else if (!clickArea){//添加厂区
            if (bundle_area_id.equals("new")){
                ac.api.saveArea(hardware_no,hardware_id,areaNameEt.getText().toString(),"0","",this);
            }else {//编辑厂区
                ac.api.saveArea(hardware_no,hardware_id,areaNameEt.getText().toString(),"0",bundle_area_id,this);
            }
        }else if (!clickInArea&&!addInAreaPlot.getText().toString().equals("")){//添加分区
            if (bundle_area_id.equals("new")){
                ac.api.saveArea(hardware_no,hardware_id,areaNameEt.getText().toString(),area_id,"",this);
            }else {//编辑分区
                ac.api.saveArea(hardware_no,hardware_id,areaNameEt.getText().toString(),parent_id,bundle_area_id,this);
            }
        }else {
            DpUIHelper.t(this,getString(R.string.area_tips_1));
            is_save = true;
        }
    }

    /**
     * Marks top-level as selected and styles its panel green with white text.
     */
    private void onClickArea(){
        clickArea = false;
        addAreaTitle.setTextColor(getResources().getColor(R.color.dp_white));
        addAreaImage.setImageDrawable(getResources().getDrawable(R.drawable.main_area_checked));
        addAreaButton.setImageDrawable(getResources().getDrawable(R.drawable.check_box));
        addAreaContent.setTextColor(getResources().getColor(R.color.dp_white));
        addAreaLl.setBackground(getResources().getDrawable(R.drawable.green_bg));
    }

    private void onClickedArea(){
        clickArea = true;
        addAreaTitle.setTextColor(getResources().getColor(R.color.dp_black));
        addAreaImage.setImageDrawable(getResources().getDrawable(R.drawable.main_area));
        addAreaButton.setImageDrawable(getResources().getDrawable(R.drawable.box));
        addAreaContent.setTextColor(getResources().getColor(R.color.dp_gray));
        addAreaLl.setBackgroundColor(getResources().getColor(R.color.dp_white));
    }

    /**
     * Besides styling, shows the grid and requests the area list again each time it opens.
     */
    private void onClickInArea(){
        clickInArea = false;
        addInAreaTitle.setTextColor(getResources().getColor(R.color.dp_white));
        addInAreaImage.setImageDrawable(getResources().getDrawable(R.drawable.branch_area_checked));
        addInAreaButton.setImageDrawable(getResources().getDrawable(R.drawable.allow_up));
        addInAreaContent.setTextColor(getResources().getColor(R.color.dp_white));
        addInAreaLl.setBackground(getResources().getDrawable(R.drawable.green_bg));
        addInAreaPlot.setTextColor(getResources().getColor(R.color.dp_white));
        mRecyclerView.setVisibility(View.VISIBLE);
        recyclerViewLl.setVisibility(View.VISIBLE);
        initData();
    }

    /**
     * Collapses the sub-area panel but keeps parent_id, area_id and the label text.
     */
    private void onClickedInArea(){
        clickInArea = true;
        addInAreaTitle.setTextColor(getResources().getColor(R.color.dp_black));
        addInAreaImage.setImageDrawable(getResources().getDrawable(R.drawable.branch_area));
        addInAreaButton.setImageDrawable(getResources().getDrawable(R.drawable.allow_down));
        addInAreaContent.setTextColor(getResources().getColor(R.color.dp_gray));
        addInAreaLl.setBackgroundColor(getResources().getColor(R.color.dp_white));
        addInAreaPlot.setTextColor(getResources().getColor(R.color.dp_green));
        mRecyclerView.setVisibility(View.GONE);
        recyclerViewLl.setVisibility(View.GONE);
    }

}
