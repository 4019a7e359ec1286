/*
 * Controls an RGB light: it shows the current color, lets the user pick a preset color or open a
 * free color picker, and sends color commands for the light. Colors travel as "_"-separated
 * commands in blue_red_green order, and toColorEncoding turns one into an Android color int for
 * display. Commands go out through ac.deviceControl, and the shown color, colorCmd and color
 * change only when onSuccess receives an "rgb" result for this equipment. The last command and
 * color are stored through ac in onPause and fetched again in initView. The seek bar only changes
 * the preview and the percentage label and sends nothing.
 */
package net.tordavan.app.hyw.ui.devices;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.api.command.ResultObj;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.hyw.utils.AnimationHelper;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.FDDataUtils;
import net.tordavan.app.hyw.utils.Func;
import net.tordavan.app.hyw.widget.DpTopbarView;

/**
 * desc   灯光
 */
public class DpDimmingRGBActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {
    private DpTopbarView topbar; //头部组件
    /**
     * Equipment from the "equipment" intent extra; replaced by the edited copy when request 1000
     * returns.
     */
    DpEquipment res;

    private TextView curColor_tv;
    private TextView percent_tv;
    private SeekBar seekBar;

    private CheckBox geeker_cb, orange_cb, red_cb, purple_cb, green_cb, blue_cb;
    /**
     * Display color decoded from colorCmd; also handed to the custom picker as its starting color.
     */
    int color;
    /**
     * Last confirmed color command, in blue_red_green order; resent when the light is turned back
     * on.
     */
    String colorCmd;
    boolean isOn;

    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Request code 1000 must match the edit branch in onActivityResult.
            Bundle bundle = new Bundle();
            bundle.putString("type", "equipment");
            bundle.putSerializable("equipment", res);
            DpUIHelper.jumpForResult(_activity, DpEditEquipmentActivty.class, bundle, 1000);//跳转到编辑界面
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_light);
        initView();
        registerSocketBroadCast();
    }

    private void setResult() {
        Intent intent = getIntent();
        intent.putExtra("equipment_no", res.getEquipment_no());
        setResult(RESULT_OK, intent);
    }

    /**
     * The six color check boxes, walked by onCheckedChanged to keep exactly one selected.
     */
    private ArrayList<CheckBox> cbs = new ArrayList<>();

    private void initView() {
        res = (DpEquipment) getIntent().getSerializableExtra("equipment");
        topbar = (DpTopbarView) findViewById(R.id.topbar);
        topbar.setTitle(res.getTitle()).
                setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this)).
                setRightText(getString(R.string.edit_equipment), moreClickListener);
        curColor_tv = (TextView) findViewById(R.id.curColor);
        percent_tv = (TextView) findViewById(R.id.percent);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        // Shows whatever progress the layout gives the bar before any drag.
        updatePercentText(seekBar.getProgress());
        geeker_cb = (CheckBox) findViewById(R.id.geeker);
        orange_cb = (CheckBox) findViewById(R.id.orange);
        red_cb = (CheckBox) findViewById(R.id.red);
        purple_cb = (CheckBox) findViewById(R.id.purple);
        green_cb = (CheckBox) findViewById(R.id.green);
        blue_cb = (CheckBox) findViewById(R.id.blue);
        cbs.add(geeker_cb);
        cbs.add(orange_cb);
        cbs.add(red_cb);
        cbs.add(purple_cb);
        cbs.add(green_cb);
        cbs.add(blue_cb);
        // All six share this activity as listener, so onCheckedChanged tells them apart by id.
        for (CheckBox cb : cbs) {
            cb.setOnCheckedChangeListener(this);
        }
        // Fetched whether or not the light is on, so turning it on later can resend the saved
        // command.
        colorCmd = ac.getRGBColorCmd(res.getEquipment_no());
        // A light that is off shows black, and color keeps its default of 0 until a color is
        // decoded.
        if (res.isChecked()) {
            color = toColorEncoding(colorCmd);
            curColor_tv.setBackgroundColor(color);
        } else {
            curColor_tv.setBackgroundColor(Color.parseColor("#000000"));
        }
    }

    public int toColorEncoding(String cmd) {
        // Expects exactly three parts ordered blue, red, green and rebuilds them as #RRGGBB; any
        // other count yields -1. Example: "16_255_0" gives R "ff", G "0" padded to "00" and B
        // "10", so "#FF0010".
        int color;
        String[] rgb = cmd.split("_");
        if (rgb != null && rgb.length == 3) {
            StringBuffer sb = new StringBuffer();
            String R = Integer.toHexString(FDDataUtils.getInteger(rgb[1]));
            String G = Integer.toHexString(FDDataUtils.getInteger(rgb[2]));
            String B = Integer.toHexString(FDDataUtils.getInteger(rgb[0]));
            // Pads single hex digits so each channel fills two characters.
            if (R.length() == 1) R = "0" + R;
            if (G.length() == 1) G = "0" + G;
            if (B.length() == 1) B = "0" + B;
            sb.append("#");
            sb.append(R.toUpperCase());
            sb.append(G.toUpperCase());
            sb.append(B.toUpperCase());
            color = Color.parseColor(sb.toString());
        } else {
            color = -1;
        }
        return color;
    }

    //拖条回调
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int green = Color.parseColor("#30B880");
        // Maps 0..100 onto alpha 0..255, e.g. 50 gives 127 (127.5 truncated); the preview shows
        // this one fixed color at that opacity, not the device color.
        int alpha = (int) (1.0 * progress / 100 * 255);
        int alphaGreen = Color.argb(alpha, Color.red(green), Color.green(green), Color.blue(green));
        curColor_tv.setBackgroundColor(alphaGreen);
        updatePercentText(progress);
    }

    //设备开关状态切换
    public void OnTurnOfforOn(View view) {
        // Off goes out as the "black" color command and on resends the saved colorCmd; neither
        // updates the UI, which waits for onSuccess.
        showControlTip(getString(R.string.control_error));
        if (res.isChecked()) { //已开灯,关灯
            ac.deviceControl.changeColor(res.getEquipment_no(), ac.deviceControl.getColorValueCmdMap("black"));
        } else {//开灯
            ac.deviceControl.changeColor(res.getEquipment_no(), colorCmd);
        }
    }

    //回调
    @Override
    public String resutlDeal(String command) {
        String resut = "";
        // Checks "开" before "关": on resends colorCmd, off sends the black command, and the action
        // word or an empty string is returned.
        if (TextUtils.isEmpty(command)) {
            resut = "";
        } else if (command.contains("开")) {
            ac.deviceControl.changeColor(res.getEquipment_no(), colorCmd);
            resut = "打开";
        } else if (command.contains("关")) {
            ac.deviceControl.changeColor(res.getEquipment_no(), ac.deviceControl.getColorValueCmdMap("black"));
            resut = "关闭";
        }
        return resut;
    }

    //service 广播回调
    @Override
    protected void onSuccess(ResultObj result) {
        super.onSuccess(result);
        if (ac.resultUtil.check(result, res.getEquipment_no(), "rgb")) {
            // Stores the reported value in the first status entry, so res must hold at least one
            // status.
            res.getStatuses().get(0).setStatus_valve(ac.resultUtil.getLast());
            // The light is on unless the value equals the close value for "rgb"; only then do
            // colorCmd take the reported command and color take its decoded value.
            res.setChecked(!(ac.deviceControl.getCloseValueMap("rgb").equals(ac.resultUtil.getLast())));
            if (res.isChecked()) {
                colorCmd = res.getStatuses().get(0).getStatus_valve();
                color = toColorEncoding(colorCmd);
                curColor_tv.setBackgroundColor(color);
            } else {
                curColor_tv.setBackgroundColor(Color.parseColor("#000000"));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Grows the label and slides it up from 20dp below while dragging; onStopTrackingTouch
        // plays the reverse.
        AnimationHelper.zoomIn(percent_tv, 400);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(percent_tv, "translationY",
                Func.Dp2Px(this, 20), 0);
        translationY.setDuration(300).start();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        AnimationHelper.zoomOut(percent_tv, 400);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(percent_tv, "translationY",
                0, Func.Dp2Px(this, 20));
        translationY.setDuration(300).start();
    }

    //更新
    private void updatePercentText(int value) {
        percent_tv.setText(value + "%"); //更新百分比
        // Moves the label along with the thumb: 0 leaves it at the start and 100 shifts it 200dp,
        // e.g. 50 shifts it 100dp.
        ViewHelper.setTranslationX(percent_tv, Func.Dp2Px(this, 200) * value / 100); //更新百分比位置
    }

    //切换颜色
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Detaches the listener while forcing this box checked so the change does not call back in
        // here; tapping a selected box again therefore keeps it selected.
        compoundButton.setOnCheckedChangeListener(null);
        compoundButton.setChecked(true);
        compoundButton.setOnCheckedChangeListener(this);
        // Unchecks every other box the same way, leaving one selected.
        for (CheckBox cb : cbs) {
            if (cb != compoundButton) {
                cb.setOnCheckedChangeListener(null);
                cb.setChecked(false);
                cb.setOnCheckedChangeListener(this);
            }
        }
        switch (compoundButton.getId()) {
            case R.id.geeker:
                // The custom mode opens the picker with the current color and equipment number
                // under request 1001 instead of sending a command.
                Bundle bundle = new Bundle();
                bundle.putInt("color", color);
                bundle.putString("equipment_no", res.getEquipment_no());
                DpUIHelper.jumpForResult(_activity, DpGeekerDimmingActivity.class, bundle, 1001);
                break;
            case R.id.red:
                ac.deviceControl.changeColor(res.getEquipment_no(), ac.deviceControl.getColorValueCmdMap("red"));
                break;
            case R.id.orange:
                ac.deviceControl.changeColor(res.getEquipment_no(), ac.deviceControl.getColorValueCmdMap("orange"));
                break;
            case R.id.green:
                ac.deviceControl.changeColor(res.getEquipment_no(), ac.deviceControl.getColorValueCmdMap("green"));
                break;
            case R.id.blue:
                ac.deviceControl.changeColor(res.getEquipment_no(), ac.deviceControl.getColorValueCmdMap("blue"));
                break;
            case R.id.purple:
                ac.deviceControl.changeColor(res.getEquipment_no(), ac.deviceControl.getColorValueCmdMap("purple"));
                break;
        }
        // Also shown for the custom mode, though nothing is sent until the picker returns.
        showControlTip(getString(R.string.control_error));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            res = (DpEquipment) data.getSerializableExtra("equipment");
            topbar.setTitle(res.getTitle());
        } else if (requestCode == 1001 && resultCode == RESULT_OK && !TextUtils.isEmpty(data.getStringExtra("colorValue"))) {
            String equipment_no = data.getStringExtra("equipment_no");
            String cmd = data.getStringExtra("colorValue");
            showControlTip(getString(R.string.control_error));
            ac.deviceControl.changeColor(equipment_no, cmd);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the last confirmed command and color under this equipment's number for initView to
        // fetch next time.
        ac.setRGBColorCmd(res.getEquipment_no(), colorCmd);
        ac.setRGBColor(res.getEquipment_no(), color);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
