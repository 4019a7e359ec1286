/*
 * Shows one dimmable light's state and sends on/off and brightness commands for it. The equipment
 * arrives as the "equipment" intent extra in initView, and its stored checked state and progress
 * seed the button and seek bar. User actions only send commands through ac.deviceControl: a button
 * tap, the end of a seek bar drag, or a voice command through resutlDeal. The button, the bar and
 * res change only when onSuccess receives a matching "switch" or "dimming" result. Editing the
 * equipment goes out with request code 1000 and comes back through onActivityResult, which swaps
 * in the edited copy.
 */
package net.tordavan.app.hyw.ui.devices;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.api.command.ResultObj;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpUrls;
import net.tordavan.app.hyw.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.hyw.ui.common.DpWebViewActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.FDDataUtils;
import net.tordavan.app.hyw.widget.DpTopbarView;

public class DpDimmingActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Last brightness percentage, 0 to 100, kept in step with the seek bar by onProgressChanged
     * and sent when a drag ends.
     */
    int progress;

    private Button checkBox;

    private DpTopbarView topbar;//头部
    private TextView percent_tv;//百分比
    /**
     * Replaced by the edited copy when request 1000 returns; every command uses its equipment
     * number.
     */
    DpEquipment res; //调光设备信息
    private SeekBar seekBar;//拖动条

    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes the current equipment; the request code 1000 below must match the check in
            // onActivityResult.
            Bundle bundle = new Bundle();
            bundle.putString("type", "equipment");
            bundle.putSerializable("equipment", res );
            DpUIHelper.jumpForResult(_activity, DpEditEquipmentActivty.class, bundle, 1000); //编辑设备
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_dimming);
        initView();
        registerSocketBroadCast();//socekt 监听
        voiceControlInit(); //语音控制  初始化
    }

    private void initView() {
        // Assumes the launching intent carries a DpEquipment under "equipment"; without it the
        // following calls on res fail.
        res = (DpEquipment) getIntent().getSerializableExtra("equipment");
        topbar = (DpTopbarView) findViewById(R.id.topbar);
        //设置标题和编辑组件
        topbar.setTitle(res.getTitle()).
                setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this)).
                setRightText(getString(R.string.edit_equipment), editClickListener);
        checkBox = (Button) findViewById(R.id.checkbox);
        checkBox.setOnClickListener(this);
        checkBox.setSelected(res.isChecked());

        percent_tv = (TextView) findViewById(R.id.percent);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        progress = res.getProgress();
        // The progress is set before the listener is attached, so this initial value does not run
        // through onProgressChanged and the text is set by hand.
        seekBar.setProgress(progress);
        percent_tv.setText(progress + "%");
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public String resutlDeal(String command) {
        // Checks "开" before "关", so a command containing both turns the light fully on (100);
        // returns the action word, or an empty string when the command is empty or has neither.
        String resut = "";
        if (TextUtils.isEmpty(command)) {
            resut = "";
        } else if (command.contains("开")) {
            ac.deviceControl.changeLight(res.getEquipment_no(), "100");
            resut = "打开";
        } else if (command.contains("关")) {
            ac.deviceControl.changeLight(res.getEquipment_no(), "0");
            resut = "关闭";
        }
        return resut;
    }

    @Override
    protected void onSuccess(ResultObj result) {
        super.onSuccess(result);
        // A "switch" result only says on or off: "00" means off, and the bar jumps to 0 or 100.
        if (ac.resultUtil.check(result, res.getEquipment_no(), "switch")) {
            res.setChecked(!"00".equals(ac.resultUtil.getLast()));
            checkBox.setSelected(res.isChecked());
            progress = res.isChecked() ? 100 : 0;
            seekBar.setProgress(progress);
        } else if (ac.resultUtil.check(result, res.getEquipment_no(), "dimming")) {
            // A "dimming" result carries the level itself; the light counts as on unless the value
            // equals the close value for "dimming".
            res.setChecked(!ac.deviceControl.getCloseValueMap("dimming").equals(ac.resultUtil.getLast()));
            checkBox.setSelected(res.isChecked());
            progress = FDDataUtils.getInteger(ac.resultUtil.getLast());
            // Clamps the parsed level into 0..100, e.g. "120" becomes 100 and a negative value
            // becomes 0.
            progress = Math.min(100, progress);
            progress = Math.max(0, progress);
            res.setProgress(progress);
            // This also fires onProgressChanged, which refreshes the percentage text.
            seekBar.setProgress(progress);
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        percent_tv.setText(progress + "%");
        this.progress = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * 控制调光灯
     *
     * @param seekBar
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Runs once per drag and sends the level that onProgressChanged left in progress, not
        // every intermediate value; the action is logged before the command goes out.
        showControlTip(_activity.getString(R.string.control_error));
        ac.api.operationLog(res.getEquipment_no(), res.getTitle(), progress + "", this);
        ac.deviceControl.changeLight(res.getEquipment_no(), progress + "");
    }

    public void onHelp(View v) {
        // Opens the usage log page; the URL is the base, then the equipment number, "&" and the
        // current hardware number.
        DpWebViewActivity.gotoActivity(_activity, getString(R.string.use_log), DpUrls.BASEUSELOG + res.getEquipment_no() + "&" + ac.currentHardWare.getHardware_no());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the edit screen's request 1000 with RESULT_OK is handled; a cancelled edit keeps
        // the old res.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            res = (DpEquipment) data.getSerializableExtra("equipment");
            topbar.setTitle(res.getTitle());
        }
    }

    //调光  开关
    @Override
    public void onClick(View v) {
        // Toggles from the last confirmed state: a light that is on gets 0 and one that is off
        // gets 100. The button itself changes only when onSuccess sees the reply.
        showControlTip(getString(R.string.control_error));
        if (res.isChecked()) {
            ac.api.operationLog(res.getEquipment_no(), res.getTitle(), 0 + "", this);
            ac.deviceControl.changeLight(res.getEquipment_no(), 0 + "");
        } else {
            ac.api.operationLog(res.getEquipment_no(), res.getTitle(), 100 + "", this);
            ac.deviceControl.changeLight(res.getEquipment_no(), 100 + "");
        }
    }
}
