/*
 * Lets the user choose the area a piece of equipment belongs to and returns that choice to the
 * calling screen. There are three kinds of choice: all areas (area_id "0"), a big area (one whose
 * parent_id is "0"), or a little area nested under a big area. initView restores the earlier
 * choice from the Intent extras and, when a big or little area was chosen, requests the area list.
 * onApiSuccess splits that list into big and little areas, and binding the big list re-highlights
 * the earlier choice and fills the little list. The string fields area_id, parent_id and area_name
 * hold the current choice, which save() packs into the result.
 */
package net.tordavan.app.hyw.ui.addArea;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import net.tordavan.app.hyw.adapter.common.RecycleViewDivider;
import net.tordavan.app.hyw.adapter.common.ViewHolder;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpPlot;
import net.tordavan.app.hyw.bean.DpPlot.AreaBean;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.widget.DpTopbarView;

public class DpEquipmentInAreaActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.topbar)
    DpTopbarView topbar;
    @BindView(R.id.title_all)
    TextView titleAll;
    @BindView(R.id.tips_all)
    TextView tipsAll;
    @BindView(R.id.add_all_button)
    ImageView addAllButton;
    @BindView(R.id.add_area_all_ll)
    LinearLayout addAll;
    @BindView(R.id.iv_big)
    ImageView ivBig;
    @BindView(R.id.title_big)
    TextView titleBig;
    @BindView(R.id.tips_big)
    TextView tipsBig;
    @BindView(R.id.add_big_area_button)
    ImageView addBigAreaButton;
    @BindView(R.id.add_area_big_ll)
    LinearLayout addAreaBigLl;
    @BindView(R.id.iv_little)
    ImageView ivLittle;
    @BindView(R.id.title_little)
    TextView titleLittle;
    @BindView(R.id.tips_little)
    TextView tipsLittle;
    @BindView(R.id.add_little_area_button)
    ImageView addLittleAreaButton;
    @BindView(R.id.add_little_area_ll)
    LinearLayout addLittleAreaLl;
    @BindView(R.id.area_big)
    RecyclerView areaBig;
    @BindView(R.id.area_little)
    RecyclerView areaLittle;
    /**
     * clickAll is true while "all areas" is selected; clickBig and clickLittle are true while the
     * big and little lists are expanded.
     */
    private boolean clickAll = false;
    private boolean clickBig = false;
    private boolean clickLittle = false;
    @BindView(R.id.area_little_ll)
    LinearLayout areaLittleLl;
    /**
     * BigAdapter shows BigList; LitterAdapter shows TempLitterList, the children of one big area
     * picked out of LitterList. TempLitterList is only cleared and refilled, never reassigned,
     * because LitterAdapter holds that same list object.
     */
    CommonAdapter<AreaBean> BigAdapter;
    CommonAdapter<AreaBean> LitterAdapter;
    List<AreaBean> BigList = new ArrayList<>();
    List<AreaBean> LitterList = new ArrayList<>();
    List<AreaBean> TempLitterList = new ArrayList<>();
    /**
     * The current choice. area_id "0" means all areas. After a big-area click area_id equals
     * parent_id, and save() turns such a pair into parent_id "0". For a little area, parent_id is
     * the id of its big area.
     */
    String parent_id = "";
    String area_id = "";
    String area_name = "";

    /**
     * Passed to getArea to fetch the areas for this equipment.
     */
    String hardware_no;
    String hardware_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dp_equipment_in_area_activity);
        ButterKnife.bind(this);
        ac.api.getInfo(this);
        initView();
    }

    /**
     * Reads the earlier choice and the equipment ids from the Intent, builds both lists and
     * restores the header state. area_id and parent_id are compared with equals at the end, so the
     * caller is expected to supply both extras.
     */
    private void initView() {
        area_id = getIntent().getStringExtra("area_id");
        parent_id = getIntent().getStringExtra("parent_id");
        area_name = getIntent().getStringExtra("area_name");
        hardware_no = getIntent().getStringExtra("hardware_no");
        hardware_id = getIntent().getStringExtra("hardware_id");

        // With is_scene set the little-area section is hidden, so only all areas or a big area can
        // be chosen.
        if (getIntent().getBooleanExtra("is_scene", false)) {
            areaLittleLl.setVisibility(View.GONE);
            addLittleAreaLl.setVisibility(View.GONE);
        }


        topbar
                .setTitle(getString(R.string.equipment_in_area))
                .setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this))
                .setRightText(getString(R.string.save), this);

        // Each time a big item is bound it is checked against the current choice. In the first
        // case the choice is this big area itself (parent_id is "0" or equals area_id, and area_id
        // equals the item id), so the big header turns green and the little one gray. In the
        // second case the choice is a little area under it. For example, area_id "12" with
        // parent_id "5" matches the big item with id 5: the children whose parent_id is "5" are
        // copied into TempLitterList and shown, and LitterAdapter then greens item 12.
        BigAdapter = new CommonAdapter<AreaBean>(this, R.layout.equipment_in_area_item, BigList) {
            @Override
            public void setData(ViewHolder viewHolder, AreaBean item) {
                viewHolder.setText(R.id.tv, item.getArea_name());
                // Reset to black first, since a bound row may still carry the green of an earlier
                // item.
                viewHolder.setTextColor(R.id.tv, getResources().getColor(R.color.dp_black));
                LogUtils.i("areaid:" + item.getArea_id() + " 传送：areaid:" + area_id + " parentid:" + parent_id + " name:" + area_name);
                if ((TextUtils.equals(parent_id, "0") || TextUtils.equals(parent_id, area_id)) && TextUtils.equals(area_id, item.getArea_id() + "")) {
                    LogUtils.i("属于大区");
                    viewHolder.setTextColor(R.id.tv, getResources().getColor(R.color.dp_green));
                    changeLittleColorGray();
                    changeBigColorGreen();

                } else if (TextUtils.equals(parent_id, item.getArea_id() + "")) {
                    LogUtils.i("属于小区");
                    viewHolder.setTextColor(R.id.tv, getResources().getColor(R.color.dp_green));
                    TempLitterList.clear();
                    for (int i = 0; i < LitterList.size(); i++) {
                        if (LitterList.get(i).getParent_id().equals(parent_id)) {
                            TempLitterList.add(LitterList.get(i));
                        }
                    }
                    clickLittle();
                    LitterAdapter.notifyDataSetChanged();
                    changeLittleColorGreen();
                    changeBigColorGray();
                }
            }
        };
        // Greens only the little item whose id equals area_id; all others stay black.
        LitterAdapter = new CommonAdapter<AreaBean>(this, R.layout.equipment_in_area_item, TempLitterList) {
            @Override
            public void setData(ViewHolder viewHolder, AreaBean item) {
                viewHolder.setTextColor(R.id.tv, getResources().getColor(R.color.dp_black));
                viewHolder.setText(R.id.tv, item.getArea_name());
                if (TextUtils.equals(area_id, item.getArea_id() + "")) {
                    viewHolder.setTextColor(R.id.tv, getResources().getColor(R.color.dp_green));
                }
            }
        };

        areaBig.setAdapter(BigAdapter);
        areaBig.setLayoutManager(new LinearLayoutManager(this));
        areaBig.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL));
        // Choosing a big area recolors only the rows currently attached to the list. It then
        // refills the little list with that area's children and makes the big area the choice.
        // area_id and parent_id both become its id, for example "5" and "5", which save() turns
        // into parent_id "0".
        BigAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    TextView textView = (TextView) parent.getChildAt(i).findViewById(R.id.tv);
                    textView.setTextColor(getResources().getColor(R.color.dp_black));
                }
                TextView textView = (TextView) view.findViewById(R.id.tv);
                textView.setTextColor(getResources().getColor(R.color.dp_green));
                TempLitterList.clear();
                String parent_id_temp = BigList.get(position).getArea_id() + "";
                for (int i = 0; i < LitterList.size(); i++) {
                    if (LitterList.get(i).getParent_id().equals(parent_id_temp)) {
                        TempLitterList.add(LitterList.get(i));
                    }
                }
                clickLittle();
                LitterAdapter.notifyDataSetChanged();
                area_id = parent_id_temp;
                parent_id = parent_id_temp;
                area_name = BigList.get(position).getArea_name();
                changeBigColorGreen();
                changeLittleColorGray();
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                return false;
            }
        });
        areaLittle.setAdapter(LitterAdapter);
        areaLittle.setLayoutManager(new LinearLayoutManager(this));
        areaLittle.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL));
        // Choosing a little area keeps parent_id as the big area whose children are shown and
        // replaces only area_id and area_name, so save() returns the pair (little id, big id).
        LitterAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                changeBigColorGray();
                changeLittleColorGreen();
                for (int i = 0; i < parent.getChildCount(); i++) {
                    TextView textView = (TextView) parent.getChildAt(i).findViewById(R.id.tv);
                    textView.setTextColor(getResources().getColor(R.color.dp_black));
                }
                TextView textView = (TextView) view.findViewById(R.id.tv);
                textView.setTextColor(getResources().getColor(R.color.dp_green));
                area_id = TempLitterList.get(position).getArea_id() + "";
                area_name = TempLitterList.get(position).getArea_name();
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                return false;
            }
        });

        // Restores the header state. area_id "0" selects all areas. Otherwise a non-empty
        // parent_id means a big or little area was chosen before, so the big list is opened and
        // the areas are fetched, after which the big adapter's binding re-highlights that choice.
        if (area_id.equals("0")) {
            clickAll();
        } else if (!parent_id.equals("")) {
            clickBig();
        }
    }


    /**
     * Handles the getArea reply. Areas with parent_id "0" go to BigList and all others to
     * LitterList; both lists are cleared first, so repeated fetches from clickBig don't duplicate
     * entries. Only BigAdapter is notified here, because the little list is filled when a matching
     * big item is bound or clicked. An empty reply leaves both lists as they were and shows a
     * notice; a failed reply is passed to handleErrorCodeToLogin.
     */
    @Override
    public void onApiSuccess(DpResult res, String tag) {
        super.onApiSuccess(res, tag);
        if (res.isOK()) {
            if ("getArea".equals(tag)) {
                DpPlot plot = (DpPlot) res;
                if (plot.getArea().size() == 0) {
                    DpUIHelper.t(this._activity, getString(R.string.area_tips_2));
                } else {
                    BigList.clear();
                    LitterList.clear();
                    for (int i = 0; i < plot.getArea().size(); i++) {
                        if (plot.getArea().get(i).getParent_id().equals("0")) {
                            BigList.add(plot.getArea().get(i));
                        } else {
                            LitterList.add(plot.getArea().get(i));
                        }
                    }
                    BigAdapter.notifyDataSetChanged();
                }
            }
        } else {
            ac.handleErrorCodeToLogin(_activity, res.error_code);
        }
    }

    /**
     * An empty area_id is rejected unless all areas is selected. When area_id equals parent_id a
     * big area was chosen, so parent_id becomes "0" to mark it as top level; for all areas both
     * values are already "0". The result code -1 is Activity.RESULT_OK.
     */
    public void save() {
        if (area_id.equals("") && !clickAll) {
            DpUIHelper.t(this._activity, getString(R.string.select_set_area));
        } else {
            if (parent_id.equals(area_id)) {
                parent_id = "0";
            }
            Intent intent = new Intent();

            Bundle bundle = new Bundle();
            bundle.putString("area_id", area_id);
            bundle.putString("area_name", area_name);
            bundle.putString("parent_id", parent_id);
            intent.putExtras(bundle);
            setResult(-1, intent);
            finish();
        }
    }

    /**
     * Each header row acts as a toggle. Selecting all areas also collapses both lists and grays
     * both headers. Opening the big or little list cancels all areas through clickedAll, which
     * clears area_id when it was "0", so save() then needs a new pick.
     */
    @OnClick({R.id.add_area_all_ll, R.id.add_area_big_ll, R.id.add_little_area_ll, R.id.right_tv})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_area_all_ll:
                if (!clickAll) {
                    clickAll();
                    parent_id = "0";
                    area_name = titleAll.getText().toString();
                    clickedBig();
                    clickedLittle();
                    changeBigColorGray();
                    changeLittleColorGray();
                } else {
                    clickedAll();
                }
                break;
            case R.id.add_area_big_ll:
                if (!clickBig) {
                    clickBig();
                    clickedAll();
                } else {
                    clickedBig();
                }
                break;
            case R.id.add_little_area_ll:
                if (!clickLittle) {
                    clickLittle();
                    clickedAll();
                } else {
                    clickedLittle();
                }
                break;
            case R.id.right_tv:
                save();
                break;
            default:
                break;
        }
    }

    /**
     * Marks all areas as chosen by setting area_id to "0" and turning its header green.
     */
    public void clickAll() {
        clickAll = true;
        tipsAll.setTextColor(getResources().getColor(R.color.dp_white));
        titleAll.setTextColor(getResources().getColor(R.color.dp_white));
        addAll.setBackgroundColor(getResources().getColor(R.color.dp_green));
        addAllButton.setImageDrawable(getResources().getDrawable(R.drawable.check_box));
        area_id = "0";
    }

    /**
     * Opens the big list and requests the areas again on every call; the reply is handled in
     * onApiSuccess.
     */
    public void clickBig() {
        clickBig = true;
        areaBig.setVisibility(View.VISIBLE);
        ac.api.getArea(hardware_no, hardware_id, this);
    }

    public void clickLittle() {
        clickLittle = true;
        areaLittle.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes clickAll. area_id is cleared only when it still holds "0", so a big or little choice
     * made meanwhile is kept.
     */
    public void clickedAll() {
        clickAll = false;
        if ("0".equals(area_id)) {
            area_id = "";
        }
        tipsAll.setTextColor(getResources().getColor(R.color.dp_gray));
        titleAll.setTextColor(getResources().getColor(R.color.dp_black));
        addAll.setBackgroundColor(getResources().getColor(R.color.dp_white));
        addAllButton.setImageDrawable(getResources().getDrawable(R.drawable.box));
    }

    public void clickedBig() {
        clickBig = false;
        areaBig.setVisibility(View.GONE);
    }

    public void clickedLittle() {
        clickLittle = false;
        areaLittle.setVisibility(View.GONE);
    }

    /**
     * The tips text color doubles as the state of the big header: gray means not chosen and white
     * means chosen. Each of these four methods therefore does nothing when its header is already
     * in the target state.
     */
    public void changeBigColorGray() {
        if (tipsBig.getCurrentTextColor() != getResources().getColor(R.color.dp_gray)) {
            tipsBig.setTextColor(getResources().getColor(R.color.dp_gray));
            titleBig.setTextColor(getResources().getColor(R.color.dp_black));
            addAreaBigLl.setBackgroundColor(getResources().getColor(R.color.dp_white));
            addBigAreaButton.setImageDrawable(getResources().getDrawable(R.drawable.allow_down));
            ivBig.setImageDrawable(getResources().getDrawable(R.drawable.main_area));

        }
    }

    public void changeBigColorGreen() {
        if (tipsBig.getCurrentTextColor() != getResources().getColor(R.color.dp_white)) {
            tipsBig.setTextColor(getResources().getColor(R.color.dp_white));
            titleBig.setTextColor(getResources().getColor(R.color.dp_white));
            addAreaBigLl.setBackgroundColor(getResources().getColor(R.color.dp_green));
            addBigAreaButton.setImageDrawable(getResources().getDrawable(R.drawable.allow_up));
            ivBig.setImageDrawable(getResources().getDrawable(R.drawable.main_area_checked));

        }
    }

    /**
     * Same pair of states as the big header, applied to the little header.
     */
    public void changeLittleColorGray() {
        if (tipsLittle.getCurrentTextColor() != getResources().getColor(R.color.dp_gray)) {
            tipsLittle.setTextColor(getResources().getColor(R.color.dp_gray));
            titleLittle.setTextColor(getResources().getColor(R.color.dp_black));
            addLittleAreaLl.setBackgroundColor(getResources().getColor(R.color.dp_white));
            addLittleAreaButton.setImageDrawable(getResources().getDrawable(R.drawable.allow_down));
            ivLittle.setImageDrawable(getResources().getDrawable(R.drawable.branch_area));

        }
    }

    public void changeLittleColorGreen() {
        if (tipsLittle.getCurrentTextColor() != getResources().getColor(R.color.dp_white)) {
            tipsLittle.setTextColor(getResources().getColor(R.color.dp_white));
            titleLittle.setTextColor(getResources().getColor(R.color.dp_white));
            addLittleAreaLl.setBackgroundColor(getResources().getColor(R.color.dp_green));
            addLittleAreaButton.setImageDrawable(getResources().getDrawable(R.drawable.allow_up));
            ivLittle.setImageDrawable(getResources().getDrawable(R.drawable.branch_area_checked));

        }
    }


}
