/*
 * Sensor dashboard for up to four sensors handed over as intent extras, kept in list in a fixed
 * order. initState shows the reading view for each sensor that has a status and an add prompt
 * otherwise; querySensor then logs into the socket and queries the sensors one second apart.
 * onSuccess matches each report to a sensor by number and type and writes the light, air, dust or
 * humit value into its views. Tapping an add prompt stores the wanted type, fetches a new id
 * through the API, and opens the search screen when onApiSuccess gets the reply.
 */
package net.tordavan.app.hyw.ui.devices;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.api.command.ResultObj;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpEquipmentStatus;
import net.tordavan.app.hyw.bean.DpQuipmentid;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.ui.addmedia.DpSearchEquipmentActivity;
import net.tordavan.app.hyw.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.hyw.utils.AnimationHelper;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.FDDataUtils;
import net.tordavan.app.hyw.widget.DpCircleProgressBar;
import net.tordavan.app.hyw.widget.DpScrollViewWidthListener;
import net.tordavan.app.hyw.widget.DpTopbarView;
import net.tordavan.app.hyw.widget.pulltorefresh.PullToRefreshBase;

public class DpInteriorSensorActivity extends BaseActivity implements DpScrollViewWidthListener.onChildViewVisibilityChangedListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener<LinearLayout> {
    /**
     * Display-only scale for the temperature band. It is disabled in initView and moved only by
     * setTemperatureSeekBar.
     */
    SeekBar temperatureSeekBar;
    private TextView temperature_state, temperature_tv, kongqishidu_tv, guangzhaoqiangdu_tv, pm25Num_tv, pm25_string, pmNum_tv;
    private DpScrollViewWidthListener scrollView;
    private DpTopbarView topbar;

    /**
     * Sensors from the "equipment", "equipment_second", "equipment_three" and "equipment_four"
     * extras. res is read without a null check for the title and for every add tap; the other
     * three are checked for null wherever they are used.
     */
    DpEquipment res, secRes, thrRes, fourRes;

    private DpCircleProgressBar progressBar;
    /**
     * Last air reading, clamped to 0–100. It is kept so the ring can refill to it when its marker
     * scrolls back into view.
     */
    float progress = 0;
    /**
     * Temperature bar position last computed by setTemperatureSeekBar, clamped to 0–100.
     */
    int t_progress = 0;
    private TextView kongqishidu_add_tv, guangzhaoqiangdu_add_tv, pm25Num_add_tv, pmNum_add_tv;
    /**
     * Always four slots in the order res, secRes, thrRes, fourRes, and any of them may be null.
     * Both loops over it skip null entries.
     */
    List<DpEquipment> list;

    /**
     * Type and remote of the sensor being added, held between the tap in onClick and the
     * asynchronous reply in onApiSuccess. A second tap before the reply overwrites them.
     */
    String type, otherType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_interior_sensor);
        initView();
        initState();
        registerSocketBroadCast();
    }

    /**
     * Returns the band label for a PM2.5 value and colours the number and the label to match.
     * Upper bounds are 35, 75, 115, 150 and 250; e.g. "80" fails the first two tests and lands in
     * mild pollution, coloured orange. A value that does not parse as a float returns an empty
     * string and leaves the colours unchanged.
     */
    private String getPM25String(String value) {
        String resource = "";
        try {
            if (Float.parseFloat(value) <= 35) {
                resource = getString(R.string.pm25_excellent);
                pm25Num_tv.setTextColor(getResources().getColor(R.color.pm25_green));
                pm25_string.setTextColor(getResources().getColor(R.color.pm25_green));
            } else if (Float.parseFloat(value) <= 75) {
                resource = getString(R.string.pm25_good);
                pm25Num_tv.setTextColor(getResources().getColor(R.color.pm25_yellow));
                pm25_string.setTextColor(getResources().getColor(R.color.pm25_yellow));
            } else if (Float.parseFloat(value) <= 115) {
                resource = getString(R.string.mild_pollution);
                pm25Num_tv.setTextColor(getResources().getColor(R.color.pm25_orange));
                pm25_string.setTextColor(getResources().getColor(R.color.pm25_orange));
            } else if (Float.parseFloat(value) <= 150) {
                resource = getString(R.string.moderate_pollution);
                pm25Num_tv.setTextColor(getResources().getColor(R.color.pm25_gules));
                pm25_string.setTextColor(getResources().getColor(R.color.pm25_gules));
            } else if (Float.parseFloat(value) <= 250) {
                resource = getString(R.string.severe_pollution);
                pm25Num_tv.setTextColor(getResources().getColor(R.color.pm25_purple));
                pm25_string.setTextColor(getResources().getColor(R.color.pm25_purple));
            } else if (Float.parseFloat(value) > 250) {
                resource = getString(R.string.serious_pollution);
                pm25Num_tv.setTextColor(getResources().getColor(R.color.pm25_modena));
                pm25_string.setTextColor(getResources().getColor(R.color.pm25_modena));
            }
        } catch (NumberFormatException e) {
        }
        return resource;
    }

    @Override
    protected void onSuccess(ResultObj mResultObj) {
        super.onSuccess(mResultObj);
        // Checks every sensor, so one report updates each sensor whose number and type it matches.
        for (DpEquipment mDpEquipment : list) {
            if (mDpEquipment != null && ac.resultUtil.check(mResultObj, mDpEquipment.getEquipment_no(), mDpEquipment.getType())) {
                if ("light".equals(mDpEquipment.getType())) {
                    System.out.println("LIGHT" + ac.resultUtil.getLast());
                    guangzhaoqiangdu_tv.setText(ac.resultUtil.getLast());
                    AnimationHelper.zoomIn(guangzhaoqiangdu_tv, 500);
                } else if ("air".equals(mDpEquipment.getType())) {
                    System.out.println("AIR" + ac.resultUtil.getLast());
                    // Clamped to the ring maximum of 100 set in initState; e.g. 130 shows as 100
                    // and -5 as 0.
                    progress = FDDataUtils.getFloat(ac.resultUtil.getLast());
                    progress = Math.min(100, progress);
                    progress = Math.max(0, progress);
                    progressBar.setProgress(progress);

                } else if ("dust".equals(mDpEquipment.getType())) {
                    System.out.println("DUST" + ac.resultUtil.getLast());
                    // getPM25String also recolours this view and the label beside it.
                    pm25Num_tv.setText(ac.resultUtil.getLast());
                    pm25_string.setText(getPM25String(ac.resultUtil.getLast()));
                    AnimationHelper.zoomIn(pm25Num_tv, 500);
                    AnimationHelper.zoomIn(pm25_string, 500);
                } else if ("humit".equals(mDpEquipment.getType())) {
                    System.out.println("HUMIT" + ac.resultUtil.getLast());
                    // value arrives as "<temperature>_<humidity>"
                    if(ac.resultUtil.getLast().contains("_")){
                    // Splits at the first underscore: "23.5_60" gives temperature "23.5" and
                    // humidity "60". A value without an underscore updates nothing. The
                    // temperature bar is then set from the text just written.
                    temperature_tv.setText(ac.resultUtil.getLast().substring(0, ac.resultUtil.getLast().indexOf("_")));
                    setTemperatureSeekBar(temperature_tv.getText().toString());
                    AnimationHelper.zoomIn(temperature_tv, 500);
                    AnimationHelper.zoomIn(temperature_state, 500);
                    kongqishidu_tv.setText(ac.resultUtil.getLast().substring(ac.resultUtil.getLast().indexOf("_") + 1, ac.resultUtil.getLast().length()));
                    AnimationHelper.zoomIn(kongqishidu_tv, 500);
                }
                }
            }
        }

    }

    /**
     * Maps the temperature onto a 0–100 bar in four bands of 25. The value is truncated to int
     * first, so 25.9 counts as 25. For example, 10 gives round(12.5)=13, 25 gives 13+25=38, 34
     * gives round(14.29)+50=64, and 57 gives 5+75=80. Below 0 counts as 0.
     */
    private void setTemperatureSeekBar(String value) {
        int t = (int) FDDataUtils.getDouble(value);
        if (t <= 20) {
            t_progress = Math.round(25 * ((Math.max(t, 0)) / 20f));
            temperature_state.setText(getString(R.string.cool));
            temperature_state.setBackgroundColor(Color.parseColor("#47a0db"));
        } else if (t <= 30) {
            t_progress = Math.round(((t - 20) * 25 / 10f)) + 25;
            temperature_state.setText(getString(R.string.fix));
            temperature_state.setBackgroundColor(Color.parseColor("#30b880"));
        } else if (t <= 37) {
            t_progress = Math.round(((t - 30) * 25 / 7f)) + 50;
            temperature_state.setText(getString(R.string.partial_heat));
            temperature_state.setBackgroundColor(Color.parseColor("#f5a623"));
        } else {
            t_progress = Math.round(((t - 37) * 25 / 100f)) + 75;
            temperature_state.setText(getString(R.string.very_hot));
            temperature_state.setBackgroundColor(Color.parseColor("#eb6563"));
        }
        // Only the last band can pass 100. For example, 200 gives round(40.75)+75 = 116, which is
        // clamped to 100.
        t_progress = Math.min(100, t_progress);
        t_progress = Math.max(0, t_progress);
        temperatureSeekBar.setProgress(t_progress);
    }

    private void initView() {
        list = new ArrayList<DpEquipment>();
        // res is used without a null check: its title is read below, and its remote goes with
        // every add tap.
        res = (DpEquipment) getIntent().getSerializableExtra("equipment");
        secRes = (DpEquipment) getIntent().getSerializableExtra("equipment_second");
        thrRes = (DpEquipment) getIntent().getSerializableExtra("equipment_three");
        fourRes = (DpEquipment) getIntent().getSerializableExtra("equipment_four");
        list.add(res);
        list.add(secRes);
        list.add(thrRes);
        list.add(fourRes);
        temperatureSeekBar = (SeekBar) findViewById(R.id.temperatureSeekBar);
        temperatureSeekBar.setEnabled(false);
        topbar = (DpTopbarView) findViewById(R.id.topbar);
        topbar.setTitle(res.getTitle()).setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this)).setRightText(getString(R.string.edit_equipment), moreClickListener);
        scrollView = (DpScrollViewWidthListener) findViewById(R.id.scrollview);
        // The scroll view reports child visibility to onChildViewVisibilityChanged, which drives
        // the zoom and ring animations.
        scrollView.setOnChildViewVisibilityChangedListener(this);
        temperature_state = (TextView) findViewById(R.id.state);
        temperature_tv = (TextView) findViewById(R.id.temperature);
        kongqishidu_tv = (TextView) findViewById(R.id.kongqishidu);
        guangzhaoqiangdu_tv = (TextView) findViewById(R.id.guangzhaoqiangdu);
        pm25Num_tv = (TextView) findViewById(R.id.pm25);
        pm25_string = (TextView) findViewById(R.id.pm25_string);
        pmNum_tv = (TextView) findViewById(R.id.pmNum);
        progressBar = (DpCircleProgressBar) findViewById(R.id.pmProgress);
        kongqishidu_add_tv = (TextView) findViewById(R.id.kongqishidu_add);
        guangzhaoqiangdu_add_tv = (TextView) findViewById(R.id.guangzhaoqiangdu_add);
        pm25Num_add_tv = (TextView) findViewById(R.id.pm25_add);
        pmNum_add_tv = (TextView) findViewById(R.id.pm_add);
    }

    /**
     * Starts with every add prompt shown, every reading view hidden and the ring gone. Each sensor
     * with at least one status then swaps its prompt for its reading view; the temperature row is
     * not toggled here. The query is sent last, once the views are set up.
     */
    private void initState() {
        kongqishidu_add_tv.setOnClickListener(this);
        guangzhaoqiangdu_add_tv.setOnClickListener(this);
        pm25Num_add_tv.setOnClickListener(this);
        pmNum_add_tv.setOnClickListener(this);
        kongqishidu_add_tv.setVisibility(View.VISIBLE);
        kongqishidu_tv.setVisibility(View.INVISIBLE);
        guangzhaoqiangdu_add_tv.setVisibility(View.VISIBLE);
        pm25Num_add_tv.setVisibility(View.VISIBLE);
        guangzhaoqiangdu_tv.setVisibility(View.INVISIBLE);
        pm25Num_tv.setVisibility(View.INVISIBLE);
        pm25_string.setVisibility(View.INVISIBLE);
        pmNum_add_tv.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // A maximum of 100 matches the clamp applied to air reports in onSuccess.
        progressBar.setMaxProgress(100);

        for (DpEquipment mDpEquipment : list) {
            if (mDpEquipment != null && mDpEquipment.getStatuses() != null && mDpEquipment.getStatuses().size() != 0) {
                DpEquipmentStatus mDpEquipmentStatus = mDpEquipment.getStatuses().get(0);
                System.out.println("mDpEquipmentStatus:::::::::" + mDpEquipment.getType());
                if ("air".equals(mDpEquipment.getType())) {
                    pmNum_add_tv.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    // progress is still 0 here; the real value comes with the air report.
                    progressBar.setProgress(progress);
                } else if ("humit".equals(mDpEquipment.getType())) {
                    kongqishidu_add_tv.setVisibility(View.GONE);
                    kongqishidu_tv.setVisibility(View.VISIBLE);
                } else if ("light".equals(mDpEquipment.getType())) {
                    guangzhaoqiangdu_add_tv.setVisibility(View.GONE);
                    guangzhaoqiangdu_tv.setVisibility(View.VISIBLE);
                } else if ("dust".equals(mDpEquipment.getType())) {
                    pm25Num_add_tv.setVisibility(View.GONE);
                    pm25Num_tv.setVisibility(View.VISIBLE);
                    pm25_string.setVisibility(View.VISIBLE);
                }
            }
        }

        querySensor();
    }

    // Queries each sensor after a staggered delay
    private void querySensor() {
        // Logs into the socket first, then posts one query per sensor at 1, 2, 3 and 4 seconds
        // through the progress bar's postDelayed. Each runnable reads its field when it runs and
        // skips the query if that field is null.
        ac.deviceControl.socketLogin();
        showControlTip(getString(R.string.query_error));
        progressBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (res != null) ac.deviceControl.querySensor(res.getEquipment_no(), res.getType());
            }
        }, 1000L);
        progressBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (secRes != null) ac.deviceControl.querySensor(secRes.getEquipment_no(), secRes.getType());
            
            }
        }, 2000L);
        progressBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (thrRes != null) ac.deviceControl.querySensor(thrRes.getEquipment_no(), thrRes.getType());
            }
        }, 3000L);
        progressBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fourRes != null) ac.deviceControl.querySensor(fourRes.getEquipment_no(), fourRes.getType());
            }
        }, 4000L);
    }

    @Override
    public void onChildViewVisibilityChanged(int index, View child, boolean visible) {
        switch (child.getId()) {
        case R.id.temperature_ll:
            AnimationHelper.zoomIn(temperature_state, 500);
            AnimationHelper.zoomIn(temperature_tv, 500);
            break;
        case R.id.kongqiguangzhao_ll:
            if (kongqishidu_tv.getVisibility() == View.VISIBLE) {
                AnimationHelper.zoomIn(kongqishidu_tv, 500);
            }else{
                AnimationHelper.zoomIn(kongqishidu_add_tv, 500);
            }
            if (guangzhaoqiangdu_tv.getVisibility() == View.VISIBLE) {
                AnimationHelper.zoomIn(guangzhaoqiangdu_tv, 500);
            }else{
                AnimationHelper.zoomIn(guangzhaoqiangdu_add_tv, 500);
            }
            
            if (pm25Num_tv.getVisibility() == View.VISIBLE) {
                AnimationHelper.zoomIn(pm25Num_tv, 500);
                AnimationHelper.zoomIn(pm25_string, 500);
            }else{
                AnimationHelper.zoomIn(pm25Num_add_tv, 500);
            }
            break;

        case R.id.pmProgress_ll:
            System.out.println("out" + visible);
            if (!visible) progressBar.setProgress(0.0F);
            break;

        case R.id.pmProgressMark:
            if (visible) progressBar.setProgress(progress, true);
            break;
        }
    }

    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "equipment");
            bundle.putSerializable("equipment", res);
            DpUIHelper.jumpForResult(_activity, DpEditEquipmentActivty.class, bundle, 1000);
        }
    };

    /**
     * Stores the pending type and remote before the request, because onApiSuccess reads them when
     * the reply arrives.
     */
    private void getDeviceId(String type, String otherType) {
        this.type = type;
        this.otherType = otherType;
        ac.api.getQuipmentid(this);
    }

    @Override
    public void onApiSuccess(DpResult result, String apiName) {
        super.onApiSuccess(result, apiName);
        // Acts only on a successful getQuipmentid reply. The new uid becomes the equipment_no for
        // the search screen, along with the stored type and otherType.
        if (result.isOK() && "getQuipmentid".equals(apiName)) {
            DpQuipmentid mDpQuipmentid = (DpQuipmentid) result;
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            bundle.putString("otherType", otherType);
            bundle.putString("equipment_no", mDpQuipmentid.getUid());
            DpUIHelper.jump(this, DpSearchEquipmentActivity.class, bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            res = (DpEquipment) data.getSerializableExtra("equipment");
            // Only the title is refreshed from the edited equipment.
            topbar.setTitle(res.getTitle());
        }
    }

    @Override
    public void onClick(View v) {
        // Each add prompt asks for a sensor of its own type and passes the first sensor's remote
        // as otherType.
        switch (v.getId()) {

        case R.id.kongqishidu_add:
            getDeviceId("humit", res.getRemote());
            break;
        case R.id.pm25_add:
            getDeviceId("dust", res.getRemote());
            break;
        case R.id.guangzhaoqiangdu_add:
            getDeviceId("light", res.getRemote());
            break;
        case R.id.pm_add:
            getDeviceId("air", res.getRemote());
            break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<LinearLayout> refreshView) {
    }

    private void refresh() {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<LinearLayout> refreshView) {

    }
}
