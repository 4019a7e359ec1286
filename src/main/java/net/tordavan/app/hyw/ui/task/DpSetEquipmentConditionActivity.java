/*
 * Lets the user pick, for each piece of equipment on one hardware unit, the state or reading range
 * that should count as a task condition, and hands the picks back through EventBus. initData reads
 * the intent extras and asks the presenter for the equipment list. onInitFinished then normalises
 * each row's type, icon and candidate values, calls Resume to restore conditions passed in when
 * there are any, and refreshes the adapter. The adapter's bind code and listeners record each
 * choice in position-keyed sparse arrays and maps, plus one value map keyed by equipment number.
 * save reads that shared state for every ticked row, posts an AddEquipmentConditionEvent and
 * finishes; since most state is keyed by list position, the list must reach its final order before
 * any state is recorded.
 */
package net.tordavan.app.hyw.ui.task;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.carbs.android.library.MDDialog;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.adapter.common.CommonAdapter;
import net.tordavan.app.hyw.adapter.common.OnItemClickListener;
import net.tordavan.app.hyw.adapter.common.ViewHolder;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpEquipmentCondition;
import net.tordavan.app.hyw.bean.DpHumitT;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.bean.DpUserInfoBean;
import net.tordavan.app.hyw.bean.TaskConditionBean;
import net.tordavan.app.hyw.events.AddEquipmentConditionEvent;
import net.tordavan.app.hyw.events.SetEquipmentConditionEvent;
import net.tordavan.app.hyw.mvp.presenter.ConditionAllEquipmentPresenter;
import net.tordavan.app.hyw.mvp.presenter.ConditionAllEquipmentPresenterImpl;
import net.tordavan.app.hyw.mvp.view.ConditionAllEquipmentView;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.widget.DpTopbarView;
import net.tordavan.app.hyw.widget.swiperecyclerview.SwipeRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements View.OnClickListener so the topbar's save text can call back into this class, and
 * ConditionAllEquipmentView so the presenter can report progress, errors and the loaded equipment
 * list.
 */
public class DpSetEquipmentConditionActivity extends BaseActivity implements View.OnClickListener, ConditionAllEquipmentView {
    @BindView(R.id.topbar)
    DpTopbarView topbar;
    @BindView(R.id.recyclerView)
    SwipeRecyclerView recyclerView;
    @BindView(R.id.timer_tips)
    TextView timerTips;
    /**
     * Rows shown by the adapter. An index into this list is the key of every position-keyed array
     * and map below, so reordering or rebuilding it changes what those keys point at.
     */
    private List<DpEquipmentCondition.ContentBean> dpEquipmentList = new ArrayList<>();
    private CommonAdapter<DpEquipmentCondition.ContentBean> commonAdapter;

    /**
     * Whether each row's condition checkbox is ticked. A row that is ticked and then unticked
     * keeps an entry holding false, which save skips.
     */
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();
    /**
     * Checked radio button id per row, shared by the lock group and the public open/close group (a
     * row shows only one of them). SparseIntArray.get returns 0 for a row with nothing recorded.
     */
    private SparseIntArray mSelectedPositions1 = new SparseIntArray();
    /**
     * Per-row id of the chosen humidity range button, written by setSelected and by Resume and
     * read back on bind.
     */
    private SparseIntArray mSelectedPositionsHumit = new SparseIntArray();
    private SparseIntArray mSelectedPositionsAir = new SparseIntArray();
    private SparseIntArray mSelectedPositionsLight = new SparseIntArray();
    private SparseIntArray mSelectedPositionsPM25 = new SparseIntArray();//PM2.5
    /**
     * Minimum and maximum per humit-t row position, edited by the four stepper buttons and joined
     * as "min_max" in save.
     */
    Map<Integer, DpHumitT> maphumitT = new HashMap<>();
    private String taskConditionId = "";
    private String task_num = "";
    /**
     * Number of ticked rows shown in timerTips; the checkbox listener adds and subtracts one, and
     * Resume sets it to the number of conditions passed in.
     */
    int count = 0;
    /**
     * Chosen value per equipment number. An empty string marks an open/close or lock choice whose
     * real value save fills in; a missing key means nothing was chosen, which save rejects for
     * every type except humit-t.
     */
    Map<String, String> map = new HashMap<>();
    /**
     * Conditions chosen earlier, passed in through the intent and restored by Resume.
     */
    private List<DpEquipmentCondition.ContentBean> dpEquipmentConditionListTemp = new ArrayList<>();
    /**
     * Rows that match an earlier condition, collected by Resume so it can move them to the front
     * of the list.
     */
    private List<DpEquipmentCondition.ContentBean> dpEquipmentListTemp = new ArrayList<>();
    private DpEquipmentCondition dpEquipmentSortListTemp = new DpEquipmentCondition();
    /**
     * Hardware number from the intent, sent with the request for a lock's user list.
     */
    private String hardware_no;
    /**
     * The dialog currently on screen, kept so hideDialog and showError can dismiss it.
     */
    private SweetAlertDialog mDialog;
    ConditionAllEquipmentPresenter mPresenter;
    /**
     * Request parameters for the presenter: the shared command map plus this hardware id.
     */
    Map<String, Object> mapParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_equipment_condition_activity);
        ButterKnife.bind(this);

        // Registered here and unregistered in onDestroy; registration only succeeds because the
        // class declares a @Subscribe method.
        EventBus.getDefault().register(this);

        ac.api.getInfo(this);
        // The presenter must exist before initData runs, because initData calls getInit on it.
        mPresenter = new ConditionAllEquipmentPresenterImpl(this);
        // initView runs before initData so the adapter already exists when the presenter's result
        // reaches onInitFinished and calls notifyDataSetChanged on it.
        initView();
        initData();
    }

    private void initView() {
        // The back icon finishes the activity; the right-hand save text calls onClick on this
        // activity, which runs save.
        topbar.setTitle(getString(R.string.set_equipment_condition))
                .setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this))
                .setRightText(getString(R.string.save), this);

        // The adapter is given dpEquipmentList itself, so changes made in onInitFinished and
        // Resume appear once the adapter is notified.
        commonAdapter = new CommonAdapter<DpEquipmentCondition.ContentBean>(this, R.layout.set_equipment_condition_item, dpEquipmentList) {
            @Override
            public void setData(final ViewHolder holder, final DpEquipmentCondition.ContentBean dpEquipment) {
                // Row views are recycled, so each bind first hides every type-specific panel and
                // shows the public open/close group; the checks that follow reveal only the panel
                // this row's type needs.
                holder.setVisible(R.id.timer_task_lock_ll, false);
                holder.setVisible(R.id.timer_task_beam_ll, false);
                holder.setVisible(R.id.timer_task_air_ll, false);
                holder.setVisible(R.id.timer_task_pm25_ll, false);
                holder.setVisible(R.id.timer_task_humit_t_ll, false);
                holder.setVisible(R.id.timer_task_humit_h_ll, false);
                holder.setVisible(R.id.radioGroupPublic, true);
                holder.setText(R.id.equipment_open, DpSetEquipmentConditionActivity.this.getString(R.string.timer_task_open));
                holder.setText(R.id.equipment_close, DpSetEquipmentConditionActivity.this.getString(R.string.timer_task_close));
                // The icon is looked up by drawable name from getPic, a name built by getImage
                // such as "jack_3"; getIdentifier returns 0 when no drawable has that name.
                holder.setImageResource(R.id.icon, getResources().getIdentifier(dpEquipment.getPic(), "drawable", getPackageName()));
                // Matches both "derwen" and the "derwen-j" type save may set, so a lock row keeps
                // its lock panel after save has changed its type.
                if (dpEquipment.getType().contains("derwen")) {
                    LogUtils.i("dpEquipment:" + dpEquipment.toString());
                    holder.setVisible(R.id.timer_task_lock_ll, true);
                    holder.setVisible(R.id.radioGroupPublic, false);
                    // The layout's original text is captured once per view, so a recycled row with
                    // no chosen user goes back to the default label instead of showing another
                    // row's name.
                    String defaultWho = defaultText(holder.getView(R.id.who));
                    // A user name picked in the dialog opened from onApiSuccess is keyed by row
                    // position and shown here on later binds.
                    if (user_name.get(holder.getPosition()) != null) {
                        holder.setText(R.id.who, user_name.get(holder.getPosition()));
                    } else {
                        holder.setText(R.id.who, defaultWho);
                    }
                }

                // Each case reveals this type's panel and hides the public open/close group;
                // anfang only relabels that group as alarm / no alarm, and switch-like types fall
                // through to the generic open/close group.
                switch (dpEquipment.getType()) {
                    case "anfang":
                        holder.setText(R.id.equipment_open, DpSetEquipmentConditionActivity.this.getString(R.string.timer_task_alarm));
                        holder.setText(R.id.equipment_close, DpSetEquipmentConditionActivity.this.getString(R.string.timer_task_no_alarm));
                        break;
                    case "dust":
                        holder.setVisible(R.id.timer_task_pm25_ll, true);
                        holder.setVisible(R.id.radioGroupPublic, false);
                        break;
                    case "light":
                        holder.setVisible(R.id.timer_task_beam_ll, true);
                        holder.setVisible(R.id.radioGroupPublic, false);
                        break;
                    case "air":
                        holder.setVisible(R.id.timer_task_air_ll, true);
                        holder.setVisible(R.id.radioGroupPublic, false);
                        break;
                    case "humit-h":
                        holder.setVisible(R.id.timer_task_humit_h_ll, true);
                        holder.setVisible(R.id.radioGroupPublic, false);
                        break;
                    case "humit-t":
                        holder.setVisible(R.id.timer_task_humit_t_ll, true);
                        holder.setVisible(R.id.radioGroupPublic, false);
                        // Both layout defaults must be integer text, since the first bind parses
                        // them into the row's DpHumitT.
                        String defaultMin = defaultText(holder.getView(R.id.timer_task_humidity_min));
                        String defaultMax = defaultText(holder.getView(R.id.timer_task_humidity_max));
                        // The first bind of a humit-t row seeds its min/max entry from the layout
                        // defaults, so the pair exists before any button is pressed; later binds
                        // show the stored pair instead.
                        if (maphumitT.get(holder.getPosition()) == null) {
                            holder.setText(R.id.timer_task_humidity_min, defaultMin);
                            holder.setText(R.id.timer_task_humidity_max, defaultMax);
                            maphumitT.put(holder.getPosition(), new DpHumitT(Integer.parseInt(defaultMin), Integer.parseInt(defaultMax)));
                        } else {
                            holder.setText(R.id.timer_task_humidity_min, "" + maphumitT.get(holder.getPosition()).getMin());
                            holder.setText(R.id.timer_task_humidity_max, "" + maphumitT.get(holder.getPosition()).getMax());
                        }

                        // Lowers the minimum by one, down to a floor of -40. Example: min 20
                        // becomes 19, while min -40 stays put. The stored pair is rebuilt from
                        // both displayed texts.
                        holder.setOnClickListener(R.id.timer_task_humidity_reduce, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Integer humidity = Integer.parseInt(holder.getText(R.id.timer_task_humidity_min));
                                if (humidity > -40) {
                                    humidity = humidity - 1;
                                    holder.setText(R.id.timer_task_humidity_min, "" + humidity);
                                    maphumitT.put(holder.getPosition(), new DpHumitT(Integer.parseInt(holder.getText(R.id.timer_task_humidity_min)), Integer.parseInt(holder.getText(R.id.timer_task_humidity_max))));
                                }
                            }
                        });
                        // Raises the minimum only while it is below the maximum, so min never
                        // passes max. Example: min 24 and max 25 gives 25; pressing again at 25/25
                        // does nothing.
                        holder.setOnClickListener(R.id.timer_task_humidity_increase, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Integer humidity = Integer.parseInt(holder.getText(R.id.timer_task_humidity_min));
                                if (humidity < Integer.parseInt(holder.getText(R.id.timer_task_humidity_max))) {
                                    humidity = humidity + 1;
                                    holder.setText(R.id.timer_task_humidity_min, "" + humidity);
                                    maphumitT.put(holder.getPosition(), new DpHumitT(Integer.parseInt(holder.getText(R.id.timer_task_humidity_min)), Integer.parseInt(holder.getText(R.id.timer_task_humidity_max))));
                                }
                            }
                        });
                        // Lowers the maximum only while it stays above the minimum. Example: max
                        // 26 and min 25 gives 25; pressing again at 25/25 does nothing.
                        holder.setOnClickListener(R.id.timer_task_humidity_reduce_max, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Integer humidity = Integer.parseInt(holder.getText(R.id.timer_task_humidity_max));
                                if (humidity > Integer.parseInt(holder.getText(R.id.timer_task_humidity_min))) {
                                    humidity = humidity - 1;
                                    holder.setText(R.id.timer_task_humidity_max, "" + humidity);
                                    maphumitT.put(holder.getPosition(), new DpHumitT(Integer.parseInt(holder.getText(R.id.timer_task_humidity_min)), Integer.parseInt(holder.getText(R.id.timer_task_humidity_max))));
                                }
                            }
                        });
                        // Raises the maximum by one, up to a ceiling of 80. Example: max 79
                        // becomes 80, and further presses leave it at 80.
                        holder.setOnClickListener(R.id.timer_task_humidity_increase_max, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Integer humidity = Integer.parseInt(holder.getText(R.id.timer_task_humidity_max));
                                if (humidity < 80) {
                                    humidity = humidity + 1;
                                    holder.setText(R.id.timer_task_humidity_max, "" + humidity);
                                    maphumitT.put(holder.getPosition(), new DpHumitT(Integer.parseInt(holder.getText(R.id.timer_task_humidity_min)), Integer.parseInt(holder.getText(R.id.timer_task_humidity_max))));
                                }
                            }
                        });
                        break;
                }

                ((CheckBox) holder.getView(R.id.conditionTogBtn)).setOnCheckedChangeListener(null);
                ((CheckBox) holder.getView(R.id.conditionTogBtn)).setChecked(mSelectedPositions.get(holder.getPosition()));
                ((CheckBox) holder.getView(R.id.conditionTogBtn)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Keyed by the row's current position, which save later uses to index
                        // dpEquipmentList.
                        mSelectedPositions.put(holder.getPosition(), isChecked);
                        if (isChecked)
                            count++;
                        else
                            count--;
                        if (count > 0) {
                            StringBuffer sb = new StringBuffer(getString(R.string.timer_task_selected_condition));
                            // The count is inserted at character index 3 of the localised
                            // template, so that template must have at least three characters.
                            // Example: with count 2 the digit 2 lands after the template's third
                            // character.
                            timerTips.setText(sb.insert(3, count));
                        } else {
                            timerTips.setText(getString(R.string.timer_task_select_condition));
                        }
                    }
                });
                ((RadioGroup) holder.getView(R.id.lock_radioGroup)).setOnCheckedChangeListener(null);
                ((RadioGroup) holder.getView(R.id.lock_radioGroup)).check(mSelectedPositions1.get(holder.getPosition()));
                ((RadioGroup) holder.getView(R.id.lock_radioGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {

                        mSelectedPositions1.put(holder.getPosition(), i);
                        // An empty string marks the equipment as chosen; save turns this row's
                        // open/close radio choice into "unlock" or "lock".
                        map.put(dpEquipment.getEquipment_no(), "");

                    }
                });
                // Tapping the user field remembers the row in postion and requests that lock's
                // user list; the picker dialog is opened from onApiSuccess when the reply arrives.
                holder.setOnClickListener(R.id.who, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        postion = holder.getPosition();
                        ac.api.getUserInfoList(hardware_no, dpEquipment.getEquipment_no(), DpSetEquipmentConditionActivity.this);
                    }
                });
                ((RadioGroup) holder.getView(R.id.radioGroupPublic)).setOnCheckedChangeListener(null);
                ((RadioGroup) holder.getView(R.id.radioGroupPublic)).check(mSelectedPositions1.get(holder.getPosition()));
                ((RadioGroup) holder.getView(R.id.radioGroupPublic)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                        mSelectedPositions1.put(holder.getPosition(), i);
                        map.put(dpEquipment.getEquipment_no(), "");
                    }
                });

                ((RadioGroup) holder.getView(R.id.timer_task_humidity_radio_group)).setOnCheckedChangeListener(null);
                ((RadioGroup) holder.getView(R.id.timer_task_humidity_radio_group)).check(mSelectedPositionsHumit.get(holder.getPosition()));


                ((RadioGroup) holder.getView(R.id.timer_task_air_radio_group)).setOnCheckedChangeListener(null);
                ((RadioGroup) holder.getView(R.id.timer_task_air_radio_group)).check(mSelectedPositionsAir.get(holder.getPosition()));
                ((RadioGroup) holder.getView(R.id.timer_task_light_radio_group)).setOnCheckedChangeListener(null);
                ((RadioGroup) holder.getView(R.id.timer_task_light_radio_group)).check(mSelectedPositionsLight.get(holder.getPosition()));
                ((RadioGroup) holder.getView(R.id.timer_task_pm25_radio_group)).setOnCheckedChangeListener(null);
                ((RadioGroup) holder.getView(R.id.timer_task_pm25_radio_group)).check(mSelectedPositionsPM25.get(holder.getPosition()));
                holder.setText(R.id.title, dpEquipment.getTitle());
                holder.setText(R.id.content, dpEquipment.getSubtitle());

                // Every range button gets a click listener on every row, even on hidden panels.
                // Each button is paired with one of the row's value1 to value6 strings set in
                // onInitFinished; value5 and value6 are used only by the dust panel.
                setSelected(holder, R.id.timer_task_pm25_good, dpEquipment.getEquipment_no(), dpEquipment.getValue1(), "dust");

                setSelected(holder, R.id.timer_task_pm25_medium, dpEquipment.getEquipment_no(), dpEquipment.getValue2(), "dust");

                setSelected(holder, R.id.timer_task_pm25_bad, dpEquipment.getEquipment_no(), dpEquipment.getValue3(), "dust");

                setSelected(holder, R.id.timer_task_pm25_danger, dpEquipment.getEquipment_no(), dpEquipment.getValue4(), "dust");

                setSelected(holder, R.id.timer_task_pm25_bad2, dpEquipment.getEquipment_no(), dpEquipment.getValue5(), "dust");

                setSelected(holder, R.id.timer_task_pm25_danger2, dpEquipment.getEquipment_no(), dpEquipment.getValue6(), "dust");

                setSelected(holder, R.id.timer_task_beam_weak, dpEquipment.getEquipment_no(), dpEquipment.getValue1(), "light");

                setSelected(holder, R.id.timer_task_beam_lighting, dpEquipment.getEquipment_no(), dpEquipment.getValue2(), "light");
                setSelected(holder, R.id.timer_task_beam_bright, dpEquipment.getEquipment_no(), dpEquipment.getValue3(), "light");
                setSelected(holder, R.id.timer_task_beam_blaze, dpEquipment.getEquipment_no(), dpEquipment.getValue4(), "light");


                // Type "humit" here records into the humidity array; these buttons sit on the
                // humit-h panel.
                setSelected(holder, R.id.timer_task_humidity_dry, dpEquipment.getEquipment_no(), dpEquipment.getValue1(), "humit");
                setSelected(holder, R.id.timer_task_humidity_snug, dpEquipment.getEquipment_no(), dpEquipment.getValue2(), "humit");
                setSelected(holder, R.id.timer_task_humidity_wetness, dpEquipment.getEquipment_no(), dpEquipment.getValue3(), "humit");
                setSelected(holder, R.id.timer_task_humidity_damp, dpEquipment.getEquipment_no(), dpEquipment.getValue4(), "humit");

                setSelected(holder, R.id.timer_task_air_good, dpEquipment.getEquipment_no(), dpEquipment.getValue1(), "air");
                setSelected(holder, R.id.timer_task_air_medium, dpEquipment.getEquipment_no(), dpEquipment.getValue2(), "air");
                setSelected(holder, R.id.timer_task_air_bad, dpEquipment.getEquipment_no(), dpEquipment.getValue3(), "air");
                setSelected(holder, R.id.timer_task_air_danger, dpEquipment.getEquipment_no(), dpEquipment.getValue4(), "air");

            }
        };

        recyclerView.setAdapter(commonAdapter);
        recyclerView.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.dp_red), getResources().getColor(R.color.dp_green), getResources().getColor(R.color.dp_blue));
        recyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        // Refresh and load-more are switched off, so the list only loads through initData.
        recyclerView.setRefreshEnable(false);
        recyclerView.setLoadMoreEnable(false);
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
     * Stores the view's first text in a tag keyed by its own id and returns that stored text ever
     * after, even when setText has since changed what the view shows.
     */
    private String defaultText(View view) {
        TextView textView = (TextView) view;
        if (textView.getTag(textView.getId()) == null) {
            textView.setTag(textView.getId(), textView.getText().toString());
        }
        return (String) textView.getTag(textView.getId());
    }

    /**
     * Attaches a click listener to button i that records the button id for the row's current
     * position in the array chosen by type, and stores value under equipment_id in map.
     * equipment_id and value are fixed at bind time; the position is read when the click happens.
     */
    public void setSelected(final ViewHolder holder, @IdRes final int i, final String equipment_id, final String value, final String type) {
        holder.setOnClickListener(i, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LogUtils.i("timer_task_humidity_dry:" + equipment_id + " " + value);
                // Any type other than these four records no button id, though the value is still
                // stored in map.
                switch (type) {
                    case "humit":
                        mSelectedPositionsHumit.put(holder.getPosition(), i);
                        break;
                    case "air":
                        mSelectedPositionsAir.put(holder.getPosition(), i);
                        break;
                    case "light":
                        mSelectedPositionsLight.put(holder.getPosition(), i);
                        break;
                    case "dust":
                        mSelectedPositionsPM25.put(holder.getPosition(), i);
                        break;
                }
                map.put(equipment_id, value);

            }
        });
    }

    //初始化 数据
    protected void initData() {
        // The three string extras and the serialized condition list all come from the intent that
        // started this activity.
        hardware_no = getIntent().getStringExtra("hardware_no");
        this.taskConditionId = getIntent().getStringExtra("taskConditionId");
        this.task_num = getIntent().getStringExtra("task_num");
        // The intent must carry this list, since onInitFinished calls size() on it.
        dpEquipmentConditionListTemp = (ArrayList<DpEquipmentCondition.ContentBean>) getIntent().getSerializableExtra("dpEquipmentConditionListTemp");

        // Adds the hardware id to the shared command map; the presenter's results return through
        // the ConditionAllEquipmentView callbacks below.
        mapParam = ac.getCommandMap();
        mapParam.put("hardware_id", getIntent().getStringExtra("hardware_id"));
        mPresenter.getInit(mapParam);
    }

    /**
     * Builds a drawable name from type and icon number, falling back to number 1 when the number
     * is empty. Example: ("jack", "3") gives "jack_3" and ("jack", "") gives "jack_1". icon_num
     * must not be null, since equals is called on it.
     */
    public String getImage(String type, String icon_num) {
        return icon_num.equals("") ? type + "_1" : type + "_" + icon_num;
    }

    @Override
    public void onApiSuccess(DpResult res, String tag) {
        super.onApiSuccess(res, tag);
        Log.i("onResponse", res.getError_code() + " msg:" + res.getStatus());
        // Only the user-list reply is handled; a failed reply of any tag goes to the app's
        // error-code handler.
        if (res.isOK()) {
            if ("getUserInfoList".equals(tag)) {
                final DpUserInfoBean dpUserInfoBean = (DpUserInfoBean) res;
                // Names are collected in the same order as getContent, so the dialog's item index
                // also indexes the content list.
                String[] messages = new String[dpUserInfoBean.getContent().size()];
                int i = 0;
                for (DpUserInfoBean.ContentBean contentBean : dpUserInfoBean.getContent()) {
                    messages[i] = contentBean.getUser_name();
                    i++;
                }
                new MDDialog.Builder(_activity)
                        .setTitle(getString(R.string.timer_task_operator_lock_select))
                        .setMessages(messages)
                        .setOnItemClickListener(new MDDialog.OnItemClickListener() {
                            @Override
                            public void onItemClicked(int index) {
                                // Stores the chosen user's lock id, lock type "1" and name under
                                // the row remembered in postion, then redraws only that row so its
                                // user field shows the name.
                                user_id.put(postion, dpUserInfoBean.getContent().get(index).getLock_id());
                                lock_type.put(postion, "1");
                                user_name.put(postion, dpUserInfoBean.getContent().get(index).getUser_name());
                                commonAdapter.notifyItemChanged(postion);
                            }
                        })
                        .setShowButtons(false)
                        .create()
                        .show();
            }
        } else {
            ac.handleErrorCodeToLogin(_activity, res.error_code);
        }
    }

    /**
     * Row whose user field was tapped last; set just before the user list is requested and read
     * when a user is picked.
     */
    private Integer postion;
    /**
     * Operator choices per row position, written by the user picker and by Resume and read by bind
     * and save.
     */
    Map<Integer, String> user_name = new HashMap<>();
    Map<Integer, String> user_id = new HashMap<>();
    Map<Integer, String> lock_type = new HashMap<>();

    public void save() {
        LogUtils.i("mSelectedPositions.size():" + mSelectedPositions.size() + " mSelectedPositions1.size():" + mSelectedPositions1.size());
        // Stops with a hint only when no checkbox was ever touched; a row ticked and then unticked
        // still leaves an entry.
        if (mSelectedPositions.size() == 0) {
            DpUIHelper.t(_activity, getString(R.string.timer_task_select_condition_tips));
            return;
        }

        List<TaskConditionBean.ContentBean.ConditionBean> dpEquipmentLists = new ArrayList<>();
        // Walks the recorded positions in key order and builds one condition for each row still
        // ticked.
        for (int i = 0; i < mSelectedPositions.size(); i++) {
            int position = mSelectedPositions.keyAt(i);
            LogUtils.i("position:" + position);
            if (mSelectedPositions.get(position)) {


                // Every ticked row except humit-t needs some choice in map; humit-t rows take
                // their value from maphumitT instead.
                if (!dpEquipmentList.get(position).getType().equals("humit-t")) {
                    if (map.get(dpEquipmentList.get(position).getEquipment_no()) == null) {
                        DpUIHelper.t(_activity, getString(R.string.timer_task_select_condition_tips_1));
                        return;
                    }
                }
                String values = "";
                String user = "0";
                // Lock rows: open gives "unlock" and close gives "lock", with the type reset to
                // "derwen"; otherwise a picked user gives type "derwen-j" and a value of lock type
                // plus "_" plus lock id, such as "1_" followed by the id, with that user's name
                // sent along. With none of these, saving stops with a hint.
                if (dpEquipmentList.get(position).getType().contains("derwen")) {
                    if (mSelectedPositions1.get(position) == R.id.equipment_open) {
                        values = "unlock";
                        dpEquipmentList.get(position).setType("derwen");
                    } else if (mSelectedPositions1.get(position) == R.id.equipment_close) {
                        dpEquipmentList.get(position).setType("derwen");
                        values = "lock";
                    } else if (user_id.get(position) != null) {
                        dpEquipmentList.get(position).setType("derwen-j");
                        values = lock_type.get(position) + "_" + user_id.get(position);
                        user = user_name.get(position);
                    } else if (user_id.get(position) == null) {
                        DpUIHelper.t(_activity, getString(R.string.timer_task_select_condition_tips_1));
                        return;
                    }
                }

                // humit-t joins its stepper values, e.g. min 18 and max 26 give "18_26"; range
                // types take the value their range button stored in map. Every other type keeps
                // the value set above, or an empty string.
                switch (dpEquipmentList.get(position).getType()) {
                    case "humit-t":
                        StringBuffer sv = new StringBuffer();
                        sv.append(maphumitT.get(position).getMin() + "_" + maphumitT.get(position).getMax());

                        values = sv.toString();
                        break;
                    case "humit-h":
                    case "air":
                    case "light":
                    case "dust":
                        values = map.get(dpEquipmentList.get(position).getEquipment_no());
                        LogUtils.i("light:" + dpEquipmentLists.toString());
                        break;
                }
                // An empty value from an open/close choice becomes the row's own open or close
                // string from onInitFinished. Example: a switch row with open chosen saves "FF",
                // and an outmoto row with close chosen saves "close".
                if (mSelectedPositions1.get(position) == R.id.equipment_open) {
                    if (values.equals("")) values = dpEquipmentList.get(position).getOpen();
                } else if (mSelectedPositions1.get(position) == R.id.equipment_close) {
                    if (values.equals("")) values = dpEquipmentList.get(position).getClose();
                }
                dpEquipmentLists.add(new TaskConditionBean.ContentBean.ConditionBean(taskConditionId,
                        task_num,
                        dpEquipmentList.get(position).getTitle(),
                        dpEquipmentList.get(position).getSubtitle(),
                        dpEquipmentList.get(position).getEquipment_no(),
                        dpEquipmentList.get(position).getIco_num(),
                        dpEquipmentList.get(position).getType(),
                        values,
                        user
                        , dpEquipmentList.get(position).getPic()));

                LogUtils.i("equipment_list:" + dpEquipmentLists.toString());


            }
        }
        // The list is posted and the screen closes even when no row remains ticked.
        EventBus.getDefault().post(new AddEquipmentConditionEvent(dpEquipmentLists));
        finish();
    }

    /**
     * Both the ButterKnife binding and the topbar's right-text listener lead here; only the save
     * text id is handled.
     */
    @Override
    @OnClick({R.id.right_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_tv:
                save();
                break;
        }
    }

    @Subscribe
    public void eventMessage(SetEquipmentConditionEvent setEquipmentConditionEvent) {

    }

    /**
     * Restores the conditions passed in through the intent. Matching is by equipment number and
     * type against the rebuilt rows (a humidity sensor gives a humit-t and a humit-h row).
     */
    public void Resume() {
        // count is taken from the number of conditions passed in, not from how many rows they
        // match.
        count = dpEquipmentConditionListTemp.size();

        StringBuffer sb = new StringBuffer(getString(R.string.timer_task_selected_condition));
        timerTips.setText(sb.insert(3, "" + count));
        for (DpEquipmentCondition.ContentBean contentBean : dpEquipmentConditionListTemp) {
            LogUtils.i("dpEquipmentConditionListTemp:" + contentBean.toString());
            for (DpEquipmentCondition.ContentBean etTemp : dpEquipmentList) {
                LogUtils.i("contentBean.getType:" + contentBean.getType() + " contentBeanTemp.getType():" + etTemp.getType());
                // A condition matches a row with the same equipment number whose type is a prefix
                // of the stored type. Example: a stored "derwen-j" matches the "derwen" row, and a
                // stored "humit-t" matches only the humit-t row.
                if (contentBean.getEquipment_no().equals(etTemp.getEquipment_no()) && contentBean.getType().startsWith(etTemp.getType())) {
                    LogUtils.i("删除所选的项equals:" + etTemp.getTitle());
                    dpEquipmentListTemp.add(etTemp);
                }
            }
        }
        // Moves each matched row to index i, so restored rows come first in the order they
        // matched. Example: rows [A, B, C] with matches [C, A] become [C, A, B]. This must finish
        // before the loop below records positions.
        for (int i = 0; i < dpEquipmentListTemp.size(); i++) {
            dpEquipmentList.remove(dpEquipmentListTemp.get(i));
            dpEquipmentList.add(i, dpEquipmentListTemp.get(i));
        }
        // Snapshot of the list after reordering.
        dpEquipmentSortListTemp.setContent(new ArrayList<>(dpEquipmentList));
        LogUtils.d("dpEquipmentSortListTemp:" + dpEquipmentSortListTemp.getContent().size());
        // Second pass: finds each condition's row in the reordered list and seeds that position's
        // checkbox, radio, range and value state.
        for (DpEquipmentCondition.ContentBean contentBean : dpEquipmentConditionListTemp) {
            for (int i = 0; i < dpEquipmentList.size(); i++) {
                if (contentBean.getEquipment_no().equals(dpEquipmentList.get(i).getEquipment_no()) && contentBean.getType().startsWith(dpEquipmentList.get(i).getType())) {
                    LogUtils.i("equals:" + contentBean.getTitle());
                    mSelectedPositions.put(i, true);
                    if (contentBean.getType().equals("humit-t")) {
                        // A humit-t value is "min_max" with integer parts, e.g. "18_26" gives min
                        // 18 and max 26.
                        String[] s = contentBean.getStatusValue().split("_");
                        maphumitT.put(i, new DpHumitT(Integer.parseInt(s[0]), Integer.parseInt(s[1])));
                    }
                    if (contentBean.getType().contains("derwen")) {
                        LogUtils.i(contentBean.toString());
                        // "unlock" is tested before "lock" because "unlock" also contains "lock".
                        // A value with an underscore, such as "1_" plus an id, restores a picked
                        // user: the part before the underscore is the lock type, the part after is
                        // the lock id, and the name comes from tips.
                        if (contentBean.getStatusValue().contains("unlock")) {
                            mSelectedPositions1.put(i, R.id.equipment_open);
                        } else if (contentBean.getStatusValue().contains("lock")) {
                            mSelectedPositions1.put(i, R.id.equipment_close);
                        } else if (contentBean.getStatusValue().contains("_")) {
                            LogUtils.i(contentBean.getStatusValue());
                            mSelectedPositions1.put(i, R.id.who);
                            String[] userinfo = contentBean.getStatusValue().split("_");
                            user_name.put(i, contentBean.getTips());
                            user_id.put(i, userinfo[1]);
                            lock_type.put(i, userinfo[0]);
                        }

                    }

                    // Maps stored values back to buttons using the same strings onInitFinished
                    // assigns; the light band is accepted as "1000_65535" or "1001_65535". A value
                    // not listed here restores no radio or range choice.
                    switch (contentBean.getStatusValue()) {
                        case "FF":
                        case "open":
                        case "255_255_255":
                            mSelectedPositions1.put(i, R.id.equipment_open);
                            break;
                        case "00":
                        case "close":
                        case "0_0_0":
                            mSelectedPositions1.put(i, R.id.equipment_close);
                            break;

                        case "0.0_45.0":
                            mSelectedPositionsHumit.put(i, R.id.timer_task_humidity_dry);
                            break;
                        case "45.1_65.0":
                            mSelectedPositionsHumit.put(i, R.id.timer_task_humidity_snug);
                            break;
                        case "65.1_80.0":
                            mSelectedPositionsHumit.put(i, R.id.timer_task_humidity_wetness);
                            break;
                        case "80.1_100.0":
                            mSelectedPositionsHumit.put(i, R.id.timer_task_humidity_damp);
                            break;
                        case "0_50":
                            mSelectedPositionsLight.put(i, R.id.timer_task_beam_weak);
                            break;
                        case "51_200":
                            mSelectedPositionsLight.put(i, R.id.timer_task_beam_lighting);
                            break;
                        case "201_1000":
                            mSelectedPositionsLight.put(i, R.id.timer_task_beam_bright);
                            break;
                        case "1000_65535":
                        case "1001_65535":
                            mSelectedPositionsLight.put(i, R.id.timer_task_beam_blaze);
                            break;
                        case "0.0_35.0":
                            mSelectedPositionsPM25.put(i, R.id.timer_task_pm25_good);
                            break;
                        case "35.1_75.0":
                            mSelectedPositionsPM25.put(i, R.id.timer_task_pm25_medium);
                            break;
                        case "75.1_115.0":
                            mSelectedPositionsPM25.put(i, R.id.timer_task_pm25_bad);
                            break;
                        case "115.1_150.0":
                            mSelectedPositionsPM25.put(i, R.id.timer_task_pm25_danger);
                            break;
                        case "150.1_250.0":
                            mSelectedPositionsPM25.put(i, R.id.timer_task_pm25_bad2);
                            break;
                        case "250.1_655.3":
                            mSelectedPositionsPM25.put(i, R.id.timer_task_pm25_danger2);
                            break;

                        case "0.0_3.0":
                            mSelectedPositionsAir.put(i, R.id.timer_task_air_good);
                            break;
                        case "3.1_10.0":
                            mSelectedPositionsAir.put(i, R.id.timer_task_air_medium);
                            break;
                        case "10.1_20.0":
                            mSelectedPositionsAir.put(i, R.id.timer_task_air_bad);
                            break;
                        case "20.1_100.0":
                            mSelectedPositionsAir.put(i, R.id.timer_task_air_danger);
                            break;
                    }
                    // Putting the stored value in map lets save pass its choice check without a
                    // fresh tap. humit-t is left out so its "min_max" never lands in map under the
                    // equipment number its humit-h row shares.
                    if (!contentBean.getType().equals("humit-t")) {
                        map.put(dpEquipmentList.get(i).getEquipment_no(), contentBean.getStatusValue());
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void showDialog(String msg) {
        // Replaces the field with a new progress dialog; an earlier dialog held in the field is
        // not dismissed first.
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

    @Override
    public void showError(String msg) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // Any open dialog is dismissed first, then an error dialog takes its place in the field.
        mDialog = new SweetAlertDialog(_activity, SweetAlertDialog.ERROR_TYPE);
        mDialog.setTitleText(msg);
        mDialog.show();
    }

    /**
     * Builds the list with normalised types, icons and values, then Resume matches earlier
     * conditions on those rows.
     */
    @Override
    public void onInitFinished(DpEquipmentCondition res) {
        dpEquipmentSortListTemp = res;
        dpEquipmentList.clear();
        dpEquipmentList.addAll(dpEquipmentSortListTemp.getContent());
        LogUtils.d("dpEquipmentConditionListTemp.size():" + dpEquipmentConditionListTemp.size());
        dpEquipmentList.clear();
        // Each type gets the icon name and either the open/close strings save falls back to or the
        // range strings setSelected stores; a type not listed in this switch is left out of the
        // list. jack, valve and dimming become "switch" but keep their own icons, jdt becomes
        // "jdt-j", and lockmoto and inmoto become "outmoto" with the inmoto icon.
        for (DpEquipmentCondition.ContentBean dpEquipment : dpEquipmentSortListTemp.getContent()) {
            LogUtils.d("dpEquipmentSortListTemp.getContent():" + dpEquipment.toString());
            switch (dpEquipment.getType()) {
                case "jack":
                    dpEquipment.setType("switch");
                    dpEquipment.setPic(getImage("jack", dpEquipment.getIco_num()));
                    dpEquipment.setOpen("FF");
                    dpEquipment.setClose("00");
                    dpEquipmentList.add(dpEquipment);
                    break;
                case "valve":
                    dpEquipment.setType("switch");
                    dpEquipment.setPic(getImage("valve", dpEquipment.getIco_num()));
                    dpEquipment.setOpen("FF");
                    dpEquipment.setClose("00");
                    dpEquipmentList.add(dpEquipment);
                    break;
                case "dimming":
                    dpEquipment.setType("switch");
                    dpEquipment.setPic(getImage("dimming", dpEquipment.getIco_num()));
                    dpEquipment.setOpen("FF");
                    dpEquipment.setClose("00");
                    dpEquipmentList.add(dpEquipment);
                    break;
                case "anfang":
                    dpEquipment.setPic(getImage("anfang", dpEquipment.getIco_num()));
                    dpEquipment.setOpen("FF");
                    dpEquipment.setClose("00");
                    dpEquipmentList.add(dpEquipment);
                    break;
                case "danhuo":
                    dpEquipment.setPic(getImage("danhuo", dpEquipment.getIco_num()));
                    dpEquipment.setOpen("FF");
                    dpEquipment.setClose("00");
                    dpEquipmentList.add(dpEquipment);
                    break;
                case "switch":
                    dpEquipment.setPic(getImage("switch", dpEquipment.getIco_num()));
                    dpEquipment.setOpen("FF");
                    dpEquipment.setClose("00");
                    dpEquipmentList.add(dpEquipment);
                    break;
                case "jdt":
                    dpEquipment.setType("jdt-j");
                    dpEquipment.setPic(getImage("jdt", dpEquipment.getIco_num()));
                    dpEquipment.setOpen("open");
                    dpEquipment.setClose("close");
                    dpEquipmentList.add(dpEquipment);
                    break;
                case "lockmoto":
                    dpEquipment.setType("outmoto");
                    dpEquipment.setPic(getImage("inmoto", dpEquipment.getIco_num()));
                    dpEquipment.setOpen("open");
                    dpEquipment.setClose("close");
                    dpEquipmentList.add(dpEquipment);
                    break;
                case "inmoto":
                    dpEquipment.setType("outmoto");
                    dpEquipment.setPic(getImage("inmoto", dpEquipment.getIco_num()));
                    dpEquipment.setOpen("open");
                    dpEquipment.setClose("close");
                    dpEquipmentList.add(dpEquipment);
                    break;
                case "outmoto":
                    dpEquipment.setPic(getImage("outmoto", dpEquipment.getIco_num()));
                    dpEquipment.setOpen("open");
                    dpEquipment.setClose("close");
                    dpEquipmentList.add(dpEquipment);
                    break;
                // rgb and dide use full and zero colour triples as their open and close values,
                // which Resume maps back to the open and close buttons.
                case "rgb":
                    dpEquipment.setPic(getImage("rgb", dpEquipment.getIco_num()));
                    dpEquipment.setOpen("255_255_255");
                    dpEquipment.setClose("0_0_0");
                    dpEquipmentList.add(dpEquipment);
                    break;
                case "dide":
                    dpEquipment.setPic(getImage("dide", dpEquipment.getIco_num()));
                    dpEquipment.setOpen("255_255_255");
                    dpEquipment.setClose("0_0_0");
                    dpEquipmentList.add(dpEquipment);
                    break;
                case "derwen":
                    dpEquipment.setPic(getImage("derwen", dpEquipment.getIco_num()));
                    dpEquipment.setOpen("unlock");
                    dpEquipment.setClose("lock");
                    dpEquipmentList.add(dpEquipment);
                    break;
                case "dust":
                    dpEquipment.setPic(getImage("dust", dpEquipment.getIco_num()));
                    dpEquipment.setValue1("0.0_35.0");
                    dpEquipment.setValue2("35.1_75.0");
                    dpEquipment.setValue3("75.1_115.0");
                    dpEquipment.setValue4("115.1_150.0");
                    dpEquipment.setValue5("150.1_250.0");
                    dpEquipment.setValue6("250.1_655.3");
                    dpEquipmentList.add(dpEquipment);
                    break;
                case "light":
                    dpEquipment.setPic(getImage("light", dpEquipment.getIco_num()));
                    dpEquipment.setValue1("0_50");
                    dpEquipment.setValue2("51_200");
                    dpEquipment.setValue3("201_1000");
                    // The top light band starts at 1001 here, while Resume also accepts a stored
                    // "1000_65535".
                    dpEquipment.setValue4("1001_65535");
                    dpEquipmentList.add(dpEquipment);
                    break;
                case "air":
                    dpEquipment.setPic(getImage("air", dpEquipment.getIco_num()));
                    dpEquipment.setValue1("0.0_3.0");
                    dpEquipment.setValue2("3.1_10.0");
                    dpEquipment.setValue3("10.1_20.0");
                    dpEquipment.setValue4("20.1_100.0");
                    dpEquipmentList.add(dpEquipment);
                    break;
                case "humit":
                    // The icon is set before the extra row is built, so the humit-t row shares it.
                    // The humit-t row is added before the humit-h row, so it sits just above it.
                    dpEquipment.setPic(getImage("humit", dpEquipment.getIco_num()));
                    // one humidity sensor yields a temperature row and a humidity row
                    DpEquipmentCondition.ContentBean content = new DpEquipmentCondition.ContentBean(dpEquipment.getEquipment_no(),
                            dpEquipment.getTitle(),
                            dpEquipment.getSubtitle(),
                            dpEquipment.getIco_num(),
                            "humit-t",
                            dpEquipment.getStatusValue(),
                            "",
                            dpEquipment.getPic());
                    dpEquipmentList.add(content);
                    dpEquipment.setValue1("0.0_45.0");
                    dpEquipment.setValue2("45.1_65.0");
                    dpEquipment.setValue3("65.1_80.0");
                    dpEquipment.setValue4("80.1_100.0");
                    dpEquipment.setType("humit-h");
                    dpEquipmentList.add(dpEquipment);
                    break;
            }
        }
        // Resume runs before the adapter is notified, so reordered rows and restored choices
        // appear in the first drawn list.
        if (dpEquipmentConditionListTemp.size() > 0) {
            Resume();
        }

        commonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefreshFinished(DpEquipmentCondition res) {
        // Rebuilds the list through onInitFinished, then ends the widget's refresh state.
        onInitFinished(res);
        recyclerView.complete();
    }

    @Override
    public void onLoadMoreFinished(DpEquipmentCondition res) {
        // Same as a refresh: rebuilds the list, then ends the widget's load-more state.
        onInitFinished(res);
        recyclerView.complete();
    }
}
