/*
 * Shows and controls one device passed in through the "equipment" intent extra: door lock, alarm,
 * window up/stop/down, two named custom switches, and temperature, humidity and light readings. On
 * start it asks for the alarm state. onSuccess then walks a fixed query chain (alarm, door,
 * temperature, humidity, light, custom switches). Each reply updates its views and requests the
 * next reading while the shared counter allows. Taps send control commands and write an operation
 * log, and their replies come back through the same onSuccess branches, keyed by command tag.
 * Long-pressing a custom switch renames it, and leaving hands the saved names and device number
 * back to the caller.
 */
package net.tordavan.app.hyw.ui.devices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileNotFoundException;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.api.command.ResultObj;
import net.tordavan.app.hyw.base.BaseFragmentActivity;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.bean.DpUrls;
import net.tordavan.app.hyw.ui.common.DpEditJDTActivity;
import net.tordavan.app.hyw.ui.common.DpWebViewActivity;
import net.tordavan.app.hyw.ui.sign.DpStartAppPatternActivity;
import net.tordavan.app.hyw.ui.sign.SignPwdConfigManager;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.widget.DpConfirmDialog;
import net.tordavan.app.hyw.widget.DpTopbarView;

public class DpJDTActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView lock, relieve, window_open, window_stop, window_close, door, alarm;
    private TextView lock_tv, humidity, relieve_tv, light, temperture, door_state, alarm_state;
    private DpTopbarView topbar;
    /**
     * The device being shown. initView reads it from the intent, and it is changed in place
     * (status_valve, remote) so that getResult and the edit screen see the latest values.
     */
    DpEquipment res;
    /**
     * Latest raw values from each status reply; window_state also feeds window_init_state.
     */
    String hardware_no, window_state, humidity_value, door_state_value, alarm_state_value, temperture_value,
            light_value, door_control_value;
    private Button control_log, alarm_log, btn_custom1, btn_custom2;
    /**
     * Reused by every tap on the edit text, so each tap overwrites the same keys.
     */
    private Bundle bundle = new Bundle();
    /**
     * Counts replies handled in onSuccess and is shared by every query branch and by the jdt-b and
     * jdt-p branches. One clean startup run takes it from 1 to 6. After that, replies only refresh
     * views and send no follow-up query.
     */
    int count = 0;
    /**
     * Last confirmed state of each custom switch. "00" means off and anything else means on.
     * onClick reads it to choose between sending "FF" and "00". It changes only when a jdt-b,
     * jdt-b1 or jdt-b2 reply arrives, not on the tap itself.
     */
    private String custom1_value = "00", custom2_value = "00";
    /**
     * Holds the combined "first_second" name sent with the latest rename request. onApiSuccess
     * copies it into res once the server confirms, so a second rename started before the first
     * reply overwrites it.
     */
    private String input_remote;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_jdt);
        // initView must run first, because it reads res and binds the views that the replies to
        // check_state's query write into.
        initView();
        check_state();
    }

    /**
     * Starts the status query chain by asking for the alarm state; the jdt-a branch in onSuccess
     * carries it on.
     */
    private void check_state() {
        if (res != null) {
            ac.deviceControl.checkJDT_state(res.getEquipment_no(), "jdt-a"); //报警
            // Opens the control tip; the matching onSuccess branch closes it with
            // hideControlTipDlg when the reply arrives.
            showControlTip(getString(R.string.net_error));
        }
    }

    private void initView() {
        // The caller must pass the device under "equipment", since everything below reads res
        // without a null check.
        res = (DpEquipment) getIntent().getSerializableExtra("equipment");
        hardware_no = res.getEquipment_no();
        topbar = (DpTopbarView) findViewById(R.id.topbar);
        lock_tv = (TextView) findViewById(R.id.jdt_lock_tv);
        relieve_tv = (TextView) findViewById(R.id.jdt_relieve_tv);
        temperture = (TextView) findViewById(R.id.jdt_temperture);
        light = (TextView) findViewById(R.id.jdt_light);
        humidity = (TextView) findViewById(R.id.jdt_humidity);
        door_state = (TextView) findViewById(R.id.jdt_door_tv);
        alarm_state = (TextView) findViewById(R.id.jdt_alarm_tv);
        door = (ImageView) findViewById(R.id.jdt_door_iv);
        alarm = (ImageView) findViewById(R.id.jdt_alarm_iv);
        lock = (ImageView) findViewById(R.id.jdt_lock_iv);
        relieve = (ImageView) findViewById(R.id.jdt_relieve_iv);
        window_open = (ImageView) findViewById(R.id.jdt_window_open);
        window_stop = (ImageView) findViewById(R.id.jdt_window_stop);
        window_close = (ImageView) findViewById(R.id.jdt_window_close);
        control_log = (Button) findViewById(R.id.jdt_control_log);
        alarm_log = (Button) findViewById(R.id.jdt_alarm_log);
        btn_custom1 = (Button) findViewById(R.id.jdt_btn_custom1);
        btn_custom2 = (Button) findViewById(R.id.jdt_btn_custom2);
        btn_custom1.setOnClickListener(this);
        btn_custom2.setOnClickListener(this);

        Log.i("KKK", "res.getRemote():" + res.getRemote());
        // remote stores both custom button names as "first_second", so "Light_Fan" labels the
        // buttons Light and Fan. When remote is empty or has no underscore, the layout's default
        // labels stay. Parts after the second are ignored.
        if (!TextUtils.isEmpty(res.getRemote())) {
            String[] split = res.getRemote().split("_");
            if (split.length > 1) {
                btn_custom1.setText(split[0]);
                btn_custom2.setText(split[1]);
            }
        }
        //长按事件 修改name
        btn_custom1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.i("kkk", "长按事件1");

                final DpConfirmDialog dialog = new DpConfirmDialog(DpJDTActivity.this, R.style.confirm_dialog);
                final EditText input = (EditText) dialog.findViewById(R.id.input);
                // Keeps the typed name visible as plain characters.
                input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                input.setInputType(InputType.TYPE_CLASS_TEXT);
                input.setHint(getString(R.string.jdt_custom_edit));

                Log.i("kkk", "getRemote()==" + res.getRemote());
                dialog.toggleInput(true);
                dialog.config(getString(R.string.warm_prompt), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = input.getText().toString();
                        // An empty name only shows a toast, and the dialog stays open.
                        if (TextUtils.isEmpty(name)) {
                            DpUIHelper.t(_activity, getString(R.string.jdt_edit_erorr));
                        } else {
                            // remote holds both button names as "first_second". The second name is
                            // kept and the first is replaced, so "Light_Fan" renamed to "Lamp"
                            // becomes "Lamp_Fan". Without an underscore in remote, the second
                            // button's current label is kept.
                            String btn_name2 = btn_custom2.getText().toString();
                            if (!TextUtils.isEmpty(res.getRemote())) {
                                String[] split = res.getRemote().split("_");
                                if (split.length > 1) {
                                    btn_name2 = split[1];
                                }
                            }
                            input_remote = name + "_" + btn_name2;
                            try {
                                // Sends the new combined name with the device's other fields
                                // unchanged. res.remote is updated only in onApiSuccess once the
                                // server answers, while the button label below changes at once.
                                ac.api.updateEquipment(res.getEquipment_id(), "", res.getTitle(), res.getSubtitle(),
                                        res.getIco_num(), res.getIco(), input_remote, "false", DpJDTActivity.this);
                                showControlTip(getString(R.string.control_error));
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }

                            btn_custom1.setText(name);
                            dialog.dismiss();
                        }
                    }
                }).show();
                return true;
            }
        });

        // Mirror of the first long-press handler for the second button: the first name is kept and
        // the second replaced, so "Light_Fan" renamed to "Pump" becomes "Light_Pump".
        btn_custom2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.i("kkk", "长按事件2");

                final DpConfirmDialog dialog = new DpConfirmDialog(DpJDTActivity.this, R.style.confirm_dialog);
                final EditText input = (EditText) dialog.findViewById(R.id.input);
                input.setInputType(InputType.TYPE_CLASS_TEXT);
                input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                dialog.toggleInput(true);
                input.setHint(getString(R.string.jdt_custom_edit));

                Log.i("kkk", "getRemote()==" + res.getRemote());
                dialog.config(getString(R.string.warm_prompt), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = input.getText().toString();
                        if (TextUtils.isEmpty(name)) {
                            DpUIHelper.t(_activity, getString(R.string.jdt_edit_erorr));
                        } else {
                            // Without an underscore in remote, the first button's current label is
                            // used as the first part.
                            String btn_name1 = btn_custom1.getText().toString();
                            if (!TextUtils.isEmpty(res.getRemote())) {
                                String[] split = res.getRemote().split("_");
                                if (split.length > 1) {
                                    btn_name1 = split[0];
                                }
                            }
                            input_remote = btn_name1 + "_" + name;
                            try {
                                ac.api.updateEquipment(res.getEquipment_id(), "", res.getTitle(), res.getSubtitle(),
                                        res.getIco_num(), res.getIco(), input_remote, "false", DpJDTActivity.this);
                                showControlTip(getString(R.string.control_error));
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            // The label changes before the server confirms the rename.
                            btn_custom2.setText(name);
                            dialog.dismiss();
                        }
                    }
                }).show();
                return true;
            }
        });

        control_log.setOnClickListener(this);
        alarm_log.setOnClickListener(this);
        lock.setOnClickListener(this);
        relieve.setOnClickListener(this);
        window_close.setOnClickListener(this);
        window_stop.setOnClickListener(this);
        window_open.setOnClickListener(this);
        // The back arrow goes through getResult, so the caller gets the same result as with the
        // back key.
        topbar.setTitle(res.getTitle())
                .setLeftImageButton(R.drawable.dp_ic_back_green, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getResult();
                    }
                })
                .setRightText(getString(R.string.edit_equipment), editClickListener);
        registerSocketBroadCast(); //注册监听返回的控制
        // Paints the window buttons from the status delivered with the intent, before any live
        // reply arrives.
        window_init_state();
    }

    /**
     * Hands the current remote, including any rename the server has confirmed, and the device
     * number back to the caller with RESULT_OK, then closes the screen.
     */
    public void getResult() {
        Intent intent = new Intent();
        intent.putExtra("remote", res.getRemote());
        intent.putExtra("equipment_no", res.getEquipment_no());
        setResult(Activity.RESULT_OK, intent);
        finish();
        Log.i("tag", "跳转了");
    }

    /**
     * Highlights the button for the window state held in the first status entry, which must exist.
     * The active button gets its plain drawable and the other two their _press drawables, so
     * "stop" gives open_press, stop, close_press. Any other non-empty value makes all three
     * _press, and an empty or null state leaves the backgrounds untouched.
     */
    private void window_init_state() {
        window_state = res.getStatuses().get(0).getStatus_valve();
        Log.i("kkk", "window_state==" + window_state);
        if (!TextUtils.isEmpty(window_state)) {
            if (window_state.equals("up")) {
                window_open.setBackgroundResource(R.drawable.jdt_window_open);
                window_stop.setBackgroundResource(R.drawable.jdt_window_stop_press);
                window_close.setBackgroundResource(R.drawable.jdt_window_close_press);
            } else if (window_state.equals("stop")) {
                window_open.setBackgroundResource(R.drawable.jdt_window_open_press);
                window_stop.setBackgroundResource(R.drawable.jdt_window_stop);
                window_close.setBackgroundResource(R.drawable.jdt_window_close_press);
            } else if (window_state.equals("down")) {
                window_open.setBackgroundResource(R.drawable.jdt_window_open_press);
                window_stop.setBackgroundResource(R.drawable.jdt_window_stop_press);
                window_close.setBackgroundResource(R.drawable.jdt_window_close);
            } else {
                window_open.setBackgroundResource(R.drawable.jdt_window_open_press);
                window_stop.setBackgroundResource(R.drawable.jdt_window_stop_press);
                window_close.setBackgroundResource(R.drawable.jdt_window_close_press);
            }
        }
    }

    @Override
    protected void onSuccess(ResultObj mResultObj) {
        super.onSuccess(mResultObj);
        //锁开关
        if (ac.resultUtil.check(mResultObj, res.getEquipment_no(), "jdt-o")) {
            hideControlTipDlg();
            Log.i("kkk", "jdt-o====" + ac.resultUtil.getLast());
            // Only an "unlock" reply changes the lock text and shows a toast; any other value just
            // closes the tip.
            door_control_value = ac.resultUtil.getLast();
            if (door_control_value.equals("unlock")) {
                lock_tv.setText(getString(R.string.jdt_lock_open));
                DpUIHelper.t(this, getString(R.string.jdt_lock_open));
            }
        }
        //门锁 查询
        if (ac.resultUtil.check(mResultObj, res.getEquipment_no(), "jdt-j")) {
            hideControlTipDlg();
            Log.i("kkk", "jdt-j====" + ac.resultUtil.getLast());
            door_state_value = ac.resultUtil.getLast();
            // "open" and "close" each set icon, text and colour; other values leave the door views
            // as they were.
            if (door_state_value.equals("open")) {
                door.setBackgroundResource(R.drawable.jdt_door_open);
                door_state.setText(getString(R.string.jdt_door_open));
                door_state.setTextColor(getResources().getColor(R.color.dp_green));
            }
            if (door_state_value.equals("close")) {
                door.setBackgroundResource(R.drawable.jdt_door_close);
                door_state.setText(getString(R.string.jdt_door_close));
                door_state.setTextColor(getResources().getColor(R.color.dp_gray));
            }
            count += 1;
            // Second link of the startup chain: after the door state, ask for temperature.
            if (count <= 5) {
                ac.deviceControl.checkJDT_state(res.getEquipment_no(), "jdt-t");
                showControlTip(getString(R.string.net_error));
            }
        }
        //报警 查询
        if (ac.resultUtil.check(mResultObj, res.getEquipment_no(), "jdt-a")) {
            hideControlTipDlg();
            Log.i("kkk", "jdt-a===" + ac.resultUtil.getLast());
            alarm_state_value = ac.resultUtil.getLast();
            // "alarm" shows the alarm icon with red text and enables the relieve icon. "cancel"
            // and "none" reset both to gray, and other values change nothing.
            if (alarm_state_value.equals("alarm")) {
                relieve.setBackgroundResource(R.drawable.jdt_relieve);
                alarm.setBackgroundResource(R.drawable.jdt_alarm_open);
                alarm_state.setTextColor(getResources().getColor(R.color.dp_red));
            }
            if (alarm_state_value.equals("cancel") || alarm_state_value.equals("none")) {
                relieve.setBackgroundResource(R.drawable.jdt_unrelieve);
                alarm.setBackgroundResource(R.drawable.jdt_alarm_close);
                alarm_state.setTextColor(getResources().getColor(R.color.dp_gray));
            }
            count += 1;
            // First link of the chain: the alarm reply (count 1) asks for the door state.
            if (count <= 5) {
                ac.deviceControl.checkJDT_state(res.getEquipment_no(), "jdt-j");
                showControlTip(getString(R.string.net_error));
            }
        }
        //查询 窗户控制
        if (ac.resultUtil.check(mResultObj, res.getEquipment_no(), "jdt")) {
            hideControlTipDlg();
            Log.i("kkk", "jdt===" + ac.resultUtil.getLast());
            window_state = ac.resultUtil.getLast();
            // Writes the reply back into res's first status so that window_init_state, the edit
            // screen and the returned result all see the new position.
            res.getStatuses().get(0).setStatus_valve(window_state);
            window_init_state();
        }

        //查询 温度
        if (ac.resultUtil.check(mResultObj, res.getEquipment_no(), "jdt-t")) {
            hideControlTipDlg();
            Log.i("kkk", "jdt-t=====" + ac.resultUtil.getLast());
            temperture_value = ac.resultUtil.getLast();
            // The raw reading is shown with its unit appended, so "23" shows as "23°C".
            temperture.setText(temperture_value + "°C");
            count += 1;
            // The temperature reply asks for humidity next.
            if (count <= 5) {
                ac.deviceControl.checkJDT_state(res.getEquipment_no(), "jdt-h");
                showControlTip(getString(R.string.net_error));
            }
        }
        //查询 湿度
        if (ac.resultUtil.check(mResultObj, res.getEquipment_no(), "jdt-h")) {
            hideControlTipDlg();
            Log.i("kkk", "jdt-h====" + ac.resultUtil.getLast());
            humidity_value = ac.resultUtil.getLast();
            humidity.setText(humidity_value + "%Rh");
            count += 1;
            // The humidity reply asks for light next. Extra count increments can stop the chain
            // here: two jdt-p alarms during startup make this reply see count 6, so light is never
            // queried.
            if (count <= 5) {
                ac.deviceControl.checkJDT_state(res.getEquipment_no(), "jdt-l");
                showControlTip(getString(R.string.net_error));
            }
        }
        //查询 亮度
        if (ac.resultUtil.check(mResultObj, res.getEquipment_no(), "jdt-l")) {
            hideControlTipDlg();
            Log.i("kkk", "jdt-l===" + ac.resultUtil.getLast());
            light_value = ac.resultUtil.getLast();
            light.setText(light_value + "lux");
            count += 1;
            // Uses a limit of 6 where the others use 5. In a clean startup run count is 5 here, so
            // jdt-b is requested either way. With one extra jdt-p alarm, count is 6 and the
            // custom-switch query still goes out.
            if (count <= 6) {
                ac.deviceControl.checkJDT_state(res.getEquipment_no(), "jdt-b");
                showControlTip(getString(R.string.net_error));
            }
        }

        // 查询 custom
        if (ac.resultUtil.check(mResultObj, res.getEquipment_no(), "jdt-b")) {
            hideControlTipDlg();
            Log.i("kkk", "jdt-b===" + ac.resultUtil.getLast());

            // The reply holds both switch states as "first_second", so "00_FF" shows switch one
            // off in gray and switch two on in green. Each part is compared only with "00", and
            // anything else counts as on.
            String[] split = ac.resultUtil.getLast().split("_");
            custom1_value = split[0];
            custom2_value = split[1];

            if (custom1_value.equals("00")) {
                btn_custom1.setTextColor(getResources().getColor(R.color.dp_gray));
                btn_custom1.setBackground(getResources().getDrawable(R.drawable.jdt_custom_bg));
            } else {
                btn_custom1.setTextColor(getResources().getColor(R.color.dp_green));
                btn_custom1.setBackground(getResources().getDrawable(R.drawable.jdt_btn));
            }
            if (custom2_value.equals("00")) {
                btn_custom2.setTextColor(getResources().getColor(R.color.dp_gray));
                btn_custom2.setBackground(getResources().getDrawable(R.drawable.jdt_custom_bg));
            } else {
                btn_custom2.setTextColor(getResources().getColor(R.color.dp_green));
                btn_custom2.setBackground(getResources().getDrawable(R.drawable.jdt_btn));
            }
            // Last link in the chain, so no further query is sent.
            count += 1;
        }

        //控制 custom1
        if (ac.resultUtil.check(mResultObj, res.getEquipment_no(), "jdt-b1")) {
            hideControlTipDlg();
            Log.i("kkk", "jdt-b1===" + ac.resultUtil.getLast());
            // "00" means off. Any other reply is treated as on and stored as "FF", so this block
            // leaves custom1_value as either "00" or "FF".
            if (ac.resultUtil.getLast().equals("00")) {
                // The button's current label names it in the toast.
                DpUIHelper.t(_activity, btn_custom1.getText().toString() + getString(R.string.close));
                btn_custom1.setTextColor(getResources().getColor(R.color.dp_gray));
                btn_custom1.setBackground(getResources().getDrawable(R.drawable.jdt_custom_bg));
                custom1_value = "00";
            } else {
                DpUIHelper.t(_activity, btn_custom1.getText().toString() + getString(R.string.open));
                btn_custom1.setTextColor(getResources().getColor(R.color.dp_green));
                btn_custom1.setBackground(getResources().getDrawable(R.drawable.jdt_btn));
                custom1_value = "FF";
            }
            Log.i("KKK", "custom1_value==" + custom1_value);
        }

        //控制 custom2
        if (ac.resultUtil.check(mResultObj, res.getEquipment_no(), "jdt-b2")) {
            hideControlTipDlg();
            Log.i("kkk", "jdt-b2===" + ac.resultUtil.getLast());
            // Same handling as custom1, applied to the second switch.
            if (ac.resultUtil.getLast().equals("00")) {
                DpUIHelper.t(_activity, btn_custom2.getText().toString() + getString(R.string.close));
                btn_custom2.setTextColor(getResources().getColor(R.color.dp_gray));
                btn_custom2.setBackground(getResources().getDrawable(R.drawable.jdt_custom_bg));
                custom2_value = "00";
            } else {
                DpUIHelper.t(_activity, btn_custom2.getText().toString() + getString(R.string.open));
                btn_custom2.setTextColor(getResources().getColor(R.color.dp_green));
                btn_custom2.setBackground(getResources().getDrawable(R.drawable.jdt_btn));
                custom2_value = "FF";
            }
            Log.i("KKK", "custom2_value==" + custom2_value);
        }


        //报警
        if (ac.resultUtil.check(mResultObj, res.getEquipment_no(), "jdt-p")) {
            // An alarm reply shows the alarm state regardless of its content. It also bumps count,
            // so alarms arriving during the startup chain use up its steps.
            hideControlTipDlg();
            Log.i("kkk", "jdt-p===" + ac.resultUtil.getLast());
            relieve.setBackgroundResource(R.drawable.jdt_relieve);
            alarm.setBackgroundResource(R.drawable.jdt_alarm_open);
            alarm_state.setTextColor(getResources().getColor(R.color.dp_red));
            count += 1;
        }
    }

    /**
     * Opens the edit screen with the device, its hardware number and the "equipment" type.
     */
    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i("kkk", "jump");
            bundle.putString("type", "equipment");
            bundle.putString("hardware_no", hardware_no);
            bundle.putSerializable("equipment", res);
            DpUIHelper.jump(_activity, DpEditJDTActivity.class, bundle);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jdt_lock_iv:
                // With a gesture password set for this device, no unlock is sent here; the pattern
                // screen receives the device instead.
                if (SignPwdConfigManager.getInstance(_activity).getGestureState(res.getEquipment_no())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "equipment");
                    bundle.putSerializable("equipment", res);
                    DpUIHelper.jump(_activity, DpStartAppPatternActivity.class, bundle);
                } else {
                    ac.deviceControl.jdt_contorl(res.getEquipment_no(), "jdt-o", "unlock");//1 开锁
                    ac.api.operationLog(res.getEquipment_no(), getString(R.string.jdt_log_unlock), "unlock", this);
                    showControlTip(getString(R.string.control_error));
                }
                break;
            case R.id.jdt_relieve_iv:
                // Relieving sends "cancel" under the alarm tag, which is a value the jdt-a branch
                // treats as cleared.
                ac.deviceControl.jdt_contorl(res.getEquipment_no(), "jdt-a", "cancel");//1解除报警
                ac.api.operationLog(res.getEquipment_no(), getString(R.string.jdt_log_relieve), "cancel", this);
                showControlTip(getString(R.string.control_error));
                break;
            case R.id.jdt_window_open:
                ac.deviceControl.jdt_contorl(res.getEquipment_no(), "jdt", "up");//1 上升
                ac.api.operationLog(res.getEquipment_no(), getString(R.string.jdt_log_up), "up", this);
                showControlTip(getString(R.string.control_error));
                break;
            case R.id.jdt_window_stop:
                ac.deviceControl.jdt_contorl(res.getEquipment_no(), "jdt", "stop");//1 暂停
                ac.api.operationLog(res.getEquipment_no(), getString(R.string.jdt_log_stop), "stop", this);
                showControlTip(getString(R.string.control_error));
                break;
            case R.id.jdt_window_close:
                ac.deviceControl.jdt_contorl(res.getEquipment_no(), "jdt", "down");//1 下降
                ac.api.operationLog(res.getEquipment_no(), getString(R.string.jdt_log_down), "down", this);
                showControlTip(getString(R.string.control_error));
                break;

            case R.id.jdt_btn_custom1:
                // Toggles from the last confirmed state: "00" sends "FF" and anything else sends
                // "00". The log records the state before the tap, then the requested one.
                // custom1_value is not changed here, so repeated taps before a reply send the same
                // command again.
                if (custom1_value.equals("00")) {
                    ac.deviceControl.jdt_contorl(res.getEquipment_no(), "jdt-b1", "FF");//1 custom1 开
                    ac.api.operationLog(res.getEquipment_no(), custom1_value, "FF", this);
                    showControlTip(getString(R.string.control_error));
                } else {
                    ac.deviceControl.jdt_contorl(res.getEquipment_no(), "jdt-b1", "00");//1 custom1 关
                    ac.api.operationLog(res.getEquipment_no(), custom1_value, "00", this);
                    showControlTip(getString(R.string.control_error));
                }
                break;
            case R.id.jdt_btn_custom2:
                // Same toggle for the second switch, driven by custom2_value.
                if (custom2_value.equals("00")) {
                    ac.deviceControl.jdt_contorl(res.getEquipment_no(), "jdt-b2", "FF");//1 custom2 开
                    ac.api.operationLog(res.getEquipment_no(), custom2_value, "FF", this);
                    showControlTip(getString(R.string.control_error));
                } else {
                    ac.deviceControl.jdt_contorl(res.getEquipment_no(), "jdt-b2", "00");//1 custom2 关
                    ac.api.operationLog(res.getEquipment_no(), custom2_value, "00", this);
                    showControlTip(getString(R.string.control_error));
                }
                break;
            case R.id.jdt_control_log:
                // Each log URL appends the device number and the user id to a fixed base, joined
                // by "&".
                DpWebViewActivity.gotoActivity(_activity, getString(R.string.jdt_control_log), DpUrls.JDTLOG + res.getEquipment_no() + "&" + ac.user_id);
                break;
            case R.id.jdt_alarm_log:
                // The alarm log URL also puts the current hardware number before the device
                // number.
                DpWebViewActivity.gotoActivity(_activity, getString(R.string.jdt_alarm_log),
                        DpUrls.JDTWARM + ac.currentHardWare.getHardware_no() + "&" + res.getEquipment_no() + "&" + ac.user_id);
                break;
            default:
                break;
        }
    }


    @Override
    public void onApiSuccess(DpResult result, String tag) {
        super.onApiSuccess(result, tag);
        if ("updateEquipment".equals(tag)) {
            hideControlTipDlg();
            DpUIHelper.t(_activity, getString(R.string.modify_device_success));
            res.setRemote(input_remote);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled, and it goes through getResult. Repeats and all
        // other keys return false without calling the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            getResult();
            return true;
        }
        return false;
    }
}
