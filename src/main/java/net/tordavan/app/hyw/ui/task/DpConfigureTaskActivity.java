/*
 * A screen for configuring a timed task's conditions and its linked action: a time condition, a
 * list of equipment conditions, and one linkage target. On creation it reads task_id, hardware_no
 * and task_num from the intent and asks the presenter for the stored configuration, which
 * onInitFinished (or the getTaskCondition API callback) renders. Other screens send edits back
 * through EventBus events, which replace the time string, the condition list or the linkage bean.
 * The visibility of the two clear buttons doubles as the record of which condition parts exist,
 * and save() reads it to build comma-joined parallel strings for a create or update request.
 */
package net.tordavan.app.hyw.ui.task;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.adapter.common.CommonAdapter;
import net.tordavan.app.hyw.adapter.common.OnItemClickListener;
import net.tordavan.app.hyw.adapter.common.ViewHolder;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpEquipmentCondition;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.bean.TaskConditionBean;
import net.tordavan.app.hyw.events.AddEquipmentConditionEvent;
import net.tordavan.app.hyw.events.AddLinkEvent;
import net.tordavan.app.hyw.events.AddTimeEvent;
import net.tordavan.app.hyw.mvp.presenter.ConfigureTaskPresenter;
import net.tordavan.app.hyw.mvp.presenter.ConfigureTaskPresenterImpl;
import net.tordavan.app.hyw.mvp.view.ConfigureTaskView;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.utils.NumberChineseExchange;
import net.tordavan.app.hyw.widget.DpConfirmDialog;
import net.tordavan.app.hyw.widget.DpTopbarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DpConfigureTaskActivity extends BaseActivity implements View.OnClickListener, ConfigureTaskView{
    /**
     * Linkage (action) bean for the task. It stays null until a stored configuration loads or an
     * AddLinkEvent arrives, and the save button refuses to call save() while it is null because
     * save() reads its equipment number, type and status value.
     */
    TaskConditionBean.ContentBean dpEquipmentListTemp;
    @BindView(R.id.linkage_tips)
    TextView linkageTips;
    @BindView(R.id.linkage_title)
    TextView linkageTitle;
    @BindView(R.id.linkage_iv)
    ImageView linkageIv;
    @BindView(R.id.linkage_subtitle)
    TextView linkageSubtitle;
    @BindView(R.id.equipment_clear)
    LinearLayout equipmentClear;
    @BindView(R.id.time_text)
    TextView timeText;
    @BindView(R.id.loop_time_tips)
    TextView loopTimeTips;
    /**
     * Adapter over dpEquipmentList. Every screen path that changes that list calls
     * notifyDataSetChanged afterwards.
     */
    private CommonAdapter<TaskConditionBean.ContentBean.ConditionBean> commonAdapter;
    /**
     * Reused buffer that jumpEquipmentCondition refills with copies of the shown conditions and
     * passes as a Serializable extra.
     */
    private ArrayList<DpEquipmentCondition.ContentBean> dpEquipmentConditionListTemp = new ArrayList<>();
    private List<TaskConditionBean.ContentBean.ConditionBean> dpEquipmentList = new ArrayList<>(); //用于recycleview显示的条件集合
    @BindView(R.id.topbar)
    DpTopbarView topbar;
    @BindView(R.id.time_ll)
    LinearLayout timeLl;
    @BindView(R.id.time_tips)
    TextView timeTips;
    @BindView(R.id.link_ll)
    LinearLayout linkLl;
    @BindView(R.id.equipment_ll)
    LinearLayout equipmentLl;
    @BindView(R.id.linkage_tips_1)
    TextView linkageTips1;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.time_clear)
    LinearLayout timeClear;
    String equipment_id = "";
    List<String> equipmentList = new ArrayList<>();
    /**
     * Raw time condition. The split calls in this class read it as start_end_days, for example
     * "0830_1800_135". The empty string means no time condition, and jumpTime then sends "new".
     */
    String time_string = "";
    String task_num = "";
    String hardware_no = "";
    String task_id = "";
    private SweetAlertDialog mDialog;
    private ConfigureTaskPresenter mPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configure_task_activity);
        ButterKnife.bind(this);
        // Registered here and unregistered only in onDestroy, so time, condition and link events
        // posted while another screen is in front still reach this activity.
        EventBus.getDefault().register(this);



        ac.api.getInfo(this);
        // initView must run before initData. It reads the intent extras into task_id and
        // hardware_no, which initData puts into the request map.
        initView();
        initData();

    }

    /**
     * True until a stored configuration with at least one content entry loads. save() then sends
     * an update instead of a create.
     */
    private boolean isNew = true;
    private void initView() {
        hardware_no = getIntent().getStringExtra("hardware_no");
        task_num = getIntent().getStringExtra("task_num");
        task_id = getIntent().getStringExtra("task_id");

        // Shows the time clear button only when the time hint differs from its default placeholder
        // text. On a freshly inflated layout the placeholder normally matches, so the button stays
        // hidden.
        if (!timeTips.getText().toString().equals(getString(R.string.timer_task_time_condition))) {
            timeClear.setVisibility(View.VISIBLE);
        }
        topbar.setTitle(getString(R.string.timer_configure_task))
                .setLeftImageButton(
                        R.drawable.dp_ic_back_green,
                        DpUIHelper.finish(this))
                .setRightText(getString(R.string.save), this);

        // Renders one condition per row. The icon is looked up as a drawable by the name in
        // getPic, and the trailing tip text is chosen by condition type and status value. A status
        // value matching no case leaves the tip empty.
        commonAdapter = new CommonAdapter<TaskConditionBean.ContentBean.ConditionBean>(this, R.layout.equipment_condition_item, dpEquipmentList) {

            @Override
            public void setData(ViewHolder holder, TaskConditionBean.ContentBean.ConditionBean dpEquipment) {
                holder.setImageResource(R.id.icon, getResources().getIdentifier(dpEquipment.getPic(), "drawable", getPackageName()));
                holder.setText(R.id.title, dpEquipment.getTitle());
                holder.setText(R.id.content, dpEquipment.getSubtitle());
                String tips = "";
                // Checks "unlock" before "lock" because "unlock" contains "lock". Reversing the
                // order would label unlock states with the close string.
                if(dpEquipment.getType().contains("derwen")){
                    if(dpEquipment.getStatusValue().contains("unlock")){
                        tips = getString(R.string.open);
                    }else if(dpEquipment.getStatusValue().contains("lock")){
                        tips = getString(R.string.close);
                    }else{
                        tips = getString(R.string.timer_task_because) + dpEquipment.getTips() + getString(R.string.open);
                    }
                }else if(dpEquipment.getType().equals("anfang")){
                    switch (dpEquipment.getStatusValue()){
                        case "FF" :
                            tips = getString(R.string.timer_task_alarm);
                            break;
                        case "00":
                            tips = getString(R.string.timer_task_no_alarm);
                            break;
                    }
                }else if(dpEquipment.getType().equals("humit-t")){
                    // The status value holds a low and a high bound joined by "_". For example,
                    // "18_26" is shown as "18℃~26℃".
                    String[] s = dpEquipment.getStatusValue().split("_");
                    tips = s[0]+"℃~"+s[1]+"℃";
                }else{
                    // Status values are matched as exact literal strings, so a range written with
                    // different formatting, such as "0_50.0", gets no tip.
                    switch (dpEquipment.getStatusValue()){
                        case "FF":
                            tips = getString(R.string.open);
                            break;
                        case "00":
                            tips = getString(R.string.close);
                            break;
                        case "open":
                            tips = getString(R.string.open);
                            break;
                        case "close":
                            tips = getString(R.string.close);
                            break;
                        case "255_255_255":
                            tips = getString(R.string.open);
                            break;
                        case "0_0_0":
                            tips = getString(R.string.close);
                            break;
                        case "51_200":
                            tips = getString(R.string.timer_task_beam_lighting);
                            break;
                        case "0_50":
                            tips = getString(R.string.timer_task_beam_weak);
                            break;
                        case "201_1000":
                            tips = getString(R.string.timer_task_beam_bright);
                            break;
                        case "1001_65535":
                            tips = getString(R.string.timer_task_beam_blaze);
                            break;
                        case "0.0_3.0":
                            tips = getString(R.string.timer_task_air_good);
                            break;
                        case "3.1_10.0":
                            tips = getString(R.string.timer_task_air_medium);
                            break;
                        case "10.1_20.0":
                            tips = getString(R.string.timer_task_air_bad);
                            break;
                        case "20.1_100.0":
                            tips = getString(R.string.timer_task_air_danger);
                            break;
                        case "0.0_45.0":
                            tips = getString(R.string.timer_task_humidity_dry);
                            break;
                        case "45.1_65.0":
                            tips = getString(R.string.timer_task_humidity_snug);
                            break;
                        case "65.1_80.0":
                            tips = getString(R.string.timer_task_humidity_wetness);
                            break;
                        case "80.1_100.0":
                            tips = getString(R.string.timer_task_humidity_damp);
                            break;
                        case "0.0_35.0":
                            tips = getString(R.string.timer_task_pm25_good);
                            break;
                        case "35.1_75.0":
                            tips = getString(R.string.timer_task_pm25_medium);
                            break;
                        case "75.1_115.0":
                            tips = getString(R.string.timer_task_pm25_bad);
                            break;
                        case "115.1_150.0":
                            tips = getString(R.string.timer_task_pm25_danger);
                            break;
                        case "150.1_250.0":
                            tips = getString(R.string.timer_task_pm25_bad2);
                            break;
                        case "250.1_655.3":
                            tips = getString(R.string.timer_task_pm25_danger2);
                            break;
                    }
                }
                holder.setText(R.id.equipment_condition_tips, tips);

            }
        };
        recyclerView.setAdapter(commonAdapter);
        //布局管理器
        LinearLayoutManager layoutmanager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutmanager);
        //设置增加或删除条目的动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Both callbacks are no-ops; taps and long presses on rows trigger nothing.
        commonAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object o, int position) {
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                return false;
            }
        });
    }



    /**
     * Builds the request from the app's shared command map plus task_id and hardware_no. The
     * presenter reports back through the ConfigureTaskView callbacks, mainly onInitFinished.
     */
    protected void initData() {
        // 初始化 presenter
        mPresenter = new ConfigureTaskPresenterImpl(this);
        // The map comes from ac.getCommandMap(), so these put calls add to whatever that map
        // already holds.
        Map map = ac.getCommandMap();
        map.put("task_id", task_id);
        map.put("hardware_no", hardware_no);
        mPresenter.getInit(map);
    }

    @Override
    public void onApiSuccess(DpResult res, String tag) {
        super.onApiSuccess(res, tag);
        if(res.isOK()) {
            // Same rendering as onInitFinished. Only the first content entry is used, and a
            // non-empty result marks the task as existing.
            if ("getTaskCondition".equals(tag)) {
                TaskConditionBean taskConditionBean = (TaskConditionBean) res;
                if (!taskConditionBean.getContent().isEmpty()) {
                    dpEquipmentList.clear();
                    isNew = false;
                    dpEquipmentList.addAll(taskConditionBean.getContent().get(0).getCondition());
                    dpEquipmentListTemp = taskConditionBean.getContent().get(0);
                    commonAdapter.notifyDataSetChanged();
                    // The clear button is shown only when stored conditions exist. Its visibility
                    // later decides whether save() includes the condition list.
                    if (dpEquipmentList.size() > 0) {
                        equipmentClear.setVisibility(View.VISIBLE);
                    }
                    initLinkage(taskConditionBean.getContent().get(0));
                    initTime(taskConditionBean.getContent().get(0));

                }
            }else if("configureTaskCondition".equals(tag)){
                // Create and update successes are handled the same way: a toast, then the screen
                // closes, then a sync command for this hardware and task number.
                DpUIHelper.t(_activity, getString(R.string.timer_task_configure_success));
                finish();
                ac.deviceControl.host_task(hardware_no,"sync",task_num,"tsdat","edit");
            }else if("updateConfigureTaskCondition".equals(tag)){
                DpUIHelper.t(_activity, getString(R.string.timer_task_configure_success));
                finish();
                ac.deviceControl.host_task(hardware_no,"sync",task_num,"tsdat","edit");
            }
        }else{
            // Any non-OK result, for any tag, is passed with its error code to the app's login
            // error handler.
            ac.handleErrorCodeToLogin(_activity, res.error_code);
        }
    }

    /**
     * Formats start and end times given as four-digit HHMM strings into a readable range, drops a
     * leading zero of each hour, and lists the loop days. It only builds the range when the time
     * string has at least three "_" parts.
     */
    private void initTime(TaskConditionBean.ContentBean dpEquipmentList) {
        if (!dpEquipmentList.getTime().equals("")) {
            StringBuffer time = new StringBuffer();
            String[] s = dpEquipmentList.getTime().split("_");
            if (s.length > 2) {

                String timeOne = s[0];
                // A leading zero is dropped, so the colon goes after one character instead of two.
                // For example, "0830" becomes "8:30" and "1830" becomes "18:30".
                if (s[0].substring(0, 1).equals("0")) {
                    s[0] = s[0].substring(1, s[0].length());
                    time.append(s[0]).insert(1, ":");
                } else {
                    time.append(s[0]).insert(2, ":");
                }
                // When start and end are equal, only the start time is shown.
                if (!timeOne.equals(s[1])) {
                    // timeOne still equals s[0] only when no zero was stripped, so the range so
                    // far is five characters ("18:30"). The dash then goes at index 5. For
                    // example, "1830_0900" becomes "18:30900", then "18:30-900", then
                    // "18:30-9:00".
                    if (timeOne.equals(s[0])) {
                        if (s[1].substring(0, 1).equals("0")) {
                            s[1] = s[1].substring(1, s[1].length());
                            time.append(s[1]).insert(5, "-").insert(7, ":");
                        } else {
                            time.append(s[1]).insert(5, "-").insert(8, ":");
                        }
                    } else {

                        // Here the start lost its zero, so the range so far is four characters
                        // ("8:30") and every insert shifts left by one. For example, "0830_2000"
                        // becomes "8:30-2000", then "8:30-20:00".
                        if (s[1].substring(0, 1).equals("0")) {
                            s[1] = s[1].substring(1, s[1].length());
                            time.append(s[1]).insert(4, "-").insert(6, ":");
                        } else {
                            time.append(s[1]).insert(4, "-").insert(7, ":");
                        }
                    }


                }
            }
            timeTips.setText(getString(R.string.timer_task_fixed));
            timeText.setText(time);
            time_string = dpEquipmentList.getTime();
            timeClear.setVisibility(View.VISIBLE);
            // Each character of the third part is one day digit, converted through
            // NumberChineseExchange.ToCH. A digit whose converted text is 七 is shown as 日 instead.
            String[] loop = time_string.split("_");
            char[] loopArray = loop[2].toCharArray();
            String loopString = "";
            for (char c : loopArray) {
                if (NumberChineseExchange.ToCH(Integer.parseInt(c + "")).equals("七")) {
                    loopString = loopString + "日 ";
                } else {
                    loopString = loopString + NumberChineseExchange.ToCH(Integer.parseInt(c + "")) + " ";
                }
            }
            loopTimeTips.setText(loopString);
        }
    }

    /**
     * Renders the linkage target (icon, title, subtitle and action tip) and is called both for
     * stored data and for AddLinkEvent. The icon drawable name is type + "_" + ico_num.
     */
    private void initLinkage(TaskConditionBean.ContentBean dpEquipmentList) {
        LogUtils.i("lll", "initLinkage:"+dpEquipmentList.getTitle());
        LogUtils.i("lll", "initLinkage后:"+dpEquipmentList.getTitle());
        linkageTips.setVisibility(View.GONE);
        linkageIv.setImageResource(getResources().getIdentifier(dpEquipmentList.getType() + "_" + dpEquipmentList.getIco_num(), "drawable", getPackageName()));
        LogUtils.i("lll", "eventLink==dpEquipment.Title:"+dpEquipmentList.getTitle());
        linkageTitle.setText(dpEquipmentList.getTitle());
        // An empty subtitle leaves the previous text in place rather than clearing it.
        if (!dpEquipmentList.getSubtitle().equals("")) {
            linkageSubtitle.setText(dpEquipmentList.getSubtitle());
        }
        String tips = "";
        if (dpEquipmentList.getType().equals("anfang")) {
            switch (dpEquipmentList.getStatusValue()) {
                case "FF":
                    tips = getString(R.string.timer_task_alarm);
                    break;
                case "00":
                    tips = getString(R.string.timer_task_no_alarm);
                    break;
            }
        } else if (dpEquipmentList.getType().equals("scene")) {
            tips = getString(R.string.scene_string) + dpEquipmentList.getStatusValue();
        } else if (dpEquipmentList.getType().equals("rgb") || (dpEquipmentList.getType().equals("dide"))) {
            switch (dpEquipmentList.getStatusValue()) {
                case "255_0_0":
                    tips = getString(R.string.red_light);
                    break;
                case "0_255_0":
                    tips = getString(R.string.green_light);
                    break;
                case "0_0_255":
                    tips = getString(R.string.blue_light);
                    break;
                case "255_255_0":
                    tips = getString(R.string.yellow_light);
                    break;
                case "255_255_255":
                    tips = getString(R.string.white_light);
                    break;
            }
            LogUtils.i("aaa", "tips==" + tips);
        } else if (dpEquipmentList.getType().equals("dimming")) {
            tips = getString(R.string.link_equipment_dimming_tip2) + dpEquipmentList.getStatusValue() + "%";
            LogUtils.i("aaa", "tips==" + tips);
        } else if (dpEquipmentList.getType().equals("inmoto") || dpEquipmentList.getType().equals("lockmoto")) {
            tips = getString(R.string.link_equipment_moto_tip2) + dpEquipmentList.getStatusValue() + "%";
            LogUtils.i("aaa", "tips==" + tips);
        } else if (dpEquipmentList.getType().equals("player")) {
            // For player targets, the second "_"-separated field carries play or pause. Other
            // values leave the tip empty.
            String[] split = dpEquipmentList.getStatusValue().split("_");
            if (split[1].equals("play")) {
                tips = getString(R.string.player_play);
            } else if (split[1].equals("pause")) {
                tips = getString(R.string.player_pause);
            }
            LogUtils.i("aaa", "tips==" + tips);
        } else if (dpEquipmentList.getType().equals("liangba")) {
            switch (dpEquipmentList.getStatusValue()) {
                case "dry":
                    tips = getString(R.string.liangba_xiaodu);
                    break;
                case "hotwind":
                    tips = getString(R.string.liangba_hotwind);
                    break;
                case "coldwind":
                    tips = getString(R.string.liangba_coldwind);
                    break;
            }
            LogUtils.i("aaa", "tips==" + tips);
        } else if (dpEquipmentList.getType().equals("outmoto")) {

            switch (dpEquipmentList.getStatusValue()) {
                case "open":
                    tips = getString(R.string.open);
                    break;
                case "close":
                    tips = getString(R.string.close);
                    break;
                case "stop":
                    tips = getString(R.string.stop);
                    break;
            }
            LogUtils.i("aaa", "tips==" + tips);
        } else if ("yuemas".equals(dpEquipmentList.getType()) || "derwen".equals(dpEquipmentList.getType())) {
            tips = getString(R.string.open);
        } else {
            // Fallback for all other types. Only "FF" and "00" give a tip.
            String statusValue = dpEquipmentList.getStatusValue();
            switch (statusValue) {
                case "FF":
                    tips = getString(R.string.open);
                    break;
                case "00":
                    tips = getString(R.string.close);
                    break;
            }
            LogUtils.i("aaa", "tips==" + tips);
        }
        LogUtils.i("aaa", "linkageTips1.setText(tips)==" + tips);
        linkageTips1.setText(tips);
    }

    /**
     * Joins the items with the separator after each one, then cuts off the final character. For
     * example, ["a","b"] with ',' gives "a,b".
     */
    public String listToString(List list, char separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i)).append(separator);
        }
        return sb.toString().substring(0, sb.toString().length() - 1);
    }

    /**
     * Builds five parallel comma-separated strings (equipment numbers, types, values, tips, pics),
     * where position i in each describes the same condition. The time condition comes first when
     * present. Then the request carries the linkage bean's equipment number, type and status
     * value.
     */
    public void save() {

        String equipment_nos = "";
        String types = "";
        String values = "";
        String tips = "";
        String pic = "";
        // The time clear button being visible is what marks a time condition as present. timeclear
        // hides it, so a cleared time is left out here.
        if (timeClear.getVisibility() == View.VISIBLE) {
            // The time condition uses a fixed equipment number and type "time-p", with "0" as its
            // tip and pic, which keeps the five lists aligned.
            equipment_nos = equipment_nos + "00000000,";

            types = types + "time-p,";

            values = values + time_string + ",";

            tips = tips + "0,";

            pic = pic + "0,";
        }

        if (equipmentClear.getVisibility() == View.VISIBLE) {
            for (TaskConditionBean.ContentBean.ConditionBean conditionBean : dpEquipmentList) {
                equipment_nos = equipment_nos + conditionBean.getEquipment_no() + ",";

                types = types + conditionBean.getType() + ",";

                values = values + conditionBean.getStatusValue() + ",";

                tips = tips + conditionBean.getTips() + ",";

                pic = pic + conditionBean.getPic() + ",";
            }

        }
        // Every appended field ends with a comma, so one trailing character is cut from each list.
        // If nothing was appended, all five stay empty.
        if (!equipment_nos.equals("")) {
            equipment_nos = equipment_nos.substring(0, equipment_nos.length() - 1);

            types = types.substring(0, types.length() - 1);

            values = values.substring(0, values.length() - 1);

            tips = tips.substring(0, tips.length() - 1);

            pic = pic.substring(0, pic.length() - 1);
        }

        // Chooses create or update from isNew, which is cleared only once a stored configuration
        // has loaded. Success returns through onApiSuccess with the matching tag.
        if (isNew) {
            LogUtils.i("新增的配置 isNew:" + isNew);
            ac.api.configureTaskCondition(task_id, dpEquipmentListTemp.getEquipment_no(), dpEquipmentListTemp.getType(), dpEquipmentListTemp.getStatusValue(), equipment_nos, types, values, tips, pic, this);
        } else {
            LogUtils.i("更新的配置 isNew:" + isNew);
            ac.api.updateConfigureTaskCondition(task_id, dpEquipmentListTemp.getEquipment_no(), dpEquipmentListTemp.getType(), dpEquipmentListTemp.getStatusValue(), equipment_nos, types, values, tips, pic, this);
        }
    }

    /**
     * Passes the current time condition to TimerActivity. It sends "equals" when start equals end,
     * "and" with timeTwo when they differ, and "new" when time_string has fewer than three parts.
     * An empty time_string splits into one part, so it sends "new".
     */
    public void jumpTime() {
        Bundle bundle = new Bundle();
        String[] s = time_string.split("_");
        if (s.length > 2) {
            char[] stringArr = s[2].toCharArray();
            if (s[0].equals(s[1])) {
                bundle.putString("time_type", "equals");
            } else {
                bundle.putString("time_type", "and");
                bundle.putString("timeTwo", s[1]);
            }
            bundle.putString("timeOne", s[0]);
            bundle.putCharArray("loopDay", stringArr);
        } else {
            bundle.putString("time_type", "new");
        }
        DpUIHelper.jump(_activity,TimerActivity.class, bundle);
    }

    /**
     * Copies each shown condition into a DpEquipmentCondition.ContentBean with the same eight
     * fields, so the condition screen starts from the current selection.
     */
    public void jumpEquipmentCondition() {
        dpEquipmentConditionListTemp.clear();
        for (TaskConditionBean.ContentBean.ConditionBean conditionBean : dpEquipmentList) {
            LogUtils.i("dpEquipmentList:" + conditionBean.toString());
            dpEquipmentConditionListTemp.add(new DpEquipmentCondition.ContentBean(conditionBean.getEquipment_no(),conditionBean.getTitle(),conditionBean.getSubtitle(),conditionBean.getIco_num(),conditionBean.getType(),conditionBean.getStatusValue(),conditionBean.getTips(),conditionBean.getPic()));
        }
        Bundle bundle = new Bundle();
        bundle.putString("hardware_id", getIntent().getStringExtra("hardware_id"));
        bundle.putString("taskConditionId", "");
        bundle.putString("hardware_no", hardware_no);
        bundle.putString("task_num", getIntent().getStringExtra("task_num"));
        bundle.putSerializable("dpEquipmentConditionListTemp", dpEquipmentConditionListTemp);
        DpUIHelper.jump(_activity,DpSetEquipmentConditionActivity.class, bundle);
    }

    @OnClick({R.id.right_tv, R.id.time_ll, R.id.time_clear, R.id.equipment_ll, R.id.equipment_clear, R.id.link_ll})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.link_ll:
                jumpLinkage();
                break;
            case R.id.time_ll:
                jumpTime();
                break;
            case R.id.time_clear:
                timeclear();
                break;
            case R.id.equipment_ll:
                jumpEquipmentCondition();
                break;
            case R.id.equipment_clear:
                equipmentclear();
                break;
            case R.id.right_tv:
                // Saving needs a linkage target and at least one visible clear button, meaning a
                // time or equipment condition. Otherwise a hint toast is shown and nothing is
                // sent.
                if(dpEquipmentListTemp != null && !(timeClear.getVisibility() == View.GONE && equipmentClear.getVisibility() == View.GONE)) {
                    save();
                }else{
                    DpUIHelper.t(_activity, getString(R.string.timer_task_configure_tips_selected));
                }
                break;
        }
    }

    /**
     * Passes the current linkage bean when one exists. Otherwise LinkageActivity gets an empty
     * bundle.
     */
    private void jumpLinkage() {

        Bundle bundle = new Bundle();
        if (dpEquipmentListTemp != null) {
            bundle.putSerializable("bean", dpEquipmentListTemp);
        }
        DpUIHelper.jump(_activity, LinkageActivity.class, bundle);
    }

    /**
     * Changes happen only when the confirm button is pressed. Resetting time_string and hiding the
     * clear button together is what removes the time from save() and makes jumpTime send "new".
     */
    public void timeclear() {
        DpConfirmDialog.makeText(_activity, getString(R.string.warm_prompt), getString(R.string.timer_task_clear_time_confirm), getString(R.string.timer_task_clear),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        timeTips.setText(getString(R.string.timer_task_time_condition));
                        timeText.setText(getString(R.string.timer_task_time_condition));
                        time_string = "";
                        loopTimeTips.setText("");
                        timeClear.setVisibility(View.GONE);
                    }
                });
    }
    /**
     * After confirmation, empties the condition list and hides the clear button, so save() skips
     * conditions. The button also counts as missing for the save check.
     */
    public void equipmentclear() {
        DpConfirmDialog.makeText(_activity, getString(R.string.warm_prompt), getString(R.string.timer_task_clear_equipment_confirm), getString(R.string.timer_task_clear),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {


                                dpEquipmentList.clear();
                                commonAdapter.notifyDataSetChanged();
                                equipmentClear.setVisibility(View.GONE);

                            }
                        });
    }

    /**
     * Receives a new time condition and pads one-digit minute fields for display. For example, the
     * title "8:5" becomes "8:05". For a three-part title such as "8:30-9:5", the middle part
     * "30-9" is split on "-" so its minute can be padded, giving "8:30-9:05".
     */
    @Subscribe
    public void eventMessage(AddTimeEvent eventMessage) {
        timeTips.setText(getString(R.string.timer_task_fixed));
        String timeTitle = "";
        String[] s = eventMessage.getTime_title().split(":");
        if (s.length == 2) {
            if (s[1].length() == 1) {
                s[1] = "0" + s[1];
            }
            timeTitle = s[0] + ":" + s[1];
        } else if (s.length == 3) {
            if (s[2].length() == 1) {
                s[2] = "0" + s[2];
            }
            String[] s1 = s[1].split("-");
            if (s1[0].length() == 1) {
                s1[0] = "0" + s1[0];
            }
            timeTitle = s[0] + ":" + s1[0] + "-" + s1[1] + ":" + s[2];
        }
        // Day digits come from the third "_" part of the time string. Here they are converted with
        // GetDate rather than the ToCH path used in initTime.
        String[] loop = eventMessage.getTime_string().split("_");
        char[] loopArray = loop[2].toCharArray();
        String loopString = "";
        NumberChineseExchange numberChineseExchange = new NumberChineseExchange(ac);
        for (char c : loopArray) {

            loopString = loopString + numberChineseExchange.GetDate(Integer.parseInt(c + "")) + " ";
        }
        loopTimeTips.setText(loopString);
        timeText.setText(timeTitle);
        // Storing the raw string and showing the clear button puts the time condition into the
        // next save.
        time_string = eventMessage.getTime_string();
        timeClear.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the whole shown condition list with the event's list and shows the clear button so
     * save() includes it. An empty event list still shows the button.
     */
    @Subscribe
    public void eventMessageEquipment(AddEquipmentConditionEvent equipmentConditionEvent) {
        equipmentClear.setVisibility(View.VISIBLE);
        dpEquipmentList.clear();
        dpEquipmentList.addAll(equipmentConditionEvent.getDpEquipmentLists());
        commonAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.i("onStop");
    }

    /**
     * Replaces the linkage target with the bean from the event and re-renders it. This also makes
     * the save check pass when no stored configuration existed.
     */
    @Subscribe
    public void eventLink(AddLinkEvent event) {
        LogUtils.i("lll", "eventLink");
        dpEquipmentListTemp = event.getDpEquipmentList();
        LogUtils.i("eventLink==getStatusValue:" + dpEquipmentListTemp.getStatusValue());
        initLinkage(dpEquipmentListTemp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Creates a new progress dialog and keeps it in mDialog, which hideDialog and showError later
     * dismiss.
     */
    @Override
    public void showDialog(String msg) {
        mDialog = new SweetAlertDialog(_activity, SweetAlertDialog.PROGRESS_TYPE);
        mDialog.setTitleText(msg);
        mDialog.show();
    }

    @Override
    public void hideDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Dismisses any current dialog first, then replaces it with an error dialog holding the
     * message.
     */
    @Override
    public void showError(String msg) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = new SweetAlertDialog(_activity, SweetAlertDialog.ERROR_TYPE);
        mDialog.setTitleText(msg);
        mDialog.show();
    }

    /**
     * Presenter result for the initial load, rendered the same way as the getTaskCondition branch.
     * An empty content list leaves the screen in its new-task state with isNew true and no linkage
     * bean.
     */
    @Override
    public void onInitFinished(TaskConditionBean result) {
        if (!result.getContent().isEmpty()) {
            dpEquipmentList.clear();
            isNew = false;
            dpEquipmentList.addAll(result.getContent().get(0).getCondition());
            dpEquipmentListTemp = result.getContent().get(0);
            commonAdapter.notifyDataSetChanged();
            if (dpEquipmentList.size() > 0) {
                equipmentClear.setVisibility(View.VISIBLE);
            }
            initLinkage(result.getContent().get(0));
            initTime(result.getContent().get(0));
        }
    }
}
