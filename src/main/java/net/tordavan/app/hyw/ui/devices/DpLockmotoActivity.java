/*
 * Shows a controller screen for one piece of lockable motorised equipment, passed in through the
 * intent extra "equipment", and sends its open, close, stop, lock, unlock and percentage commands.
 * The commands come from four check boxes, a seek bar and recognised voice text. Each command goes
 * through operationValue, operationStop or operationLock, which log the operation and then send
 * it. When a result arrives in onSuccess, buttonState turns the reported command or percentage
 * into the selected look of the boxes and the seek bar position. The edit screen can send back a
 * changed equipment object, which replaces the one held here.
 */
package net.tordavan.app.hyw.ui.devices;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.api.command.ResultObj;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpEquipmentStatus;
import net.tordavan.app.hyw.bean.DpUrls;
import net.tordavan.app.hyw.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.hyw.ui.common.DpWebViewActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.widget.DpTopbarView;

public class DpLockmotoActivity extends BaseActivity implements
        SeekBar.OnSeekBarChangeListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * The equipment being controlled, read from the intent in initView; it is replaced when the
     * edit screen returns OK.
     */
    DpEquipment res;
    /**
     * Set only when the equipment has at least two statuses; initView uses it just as the sign
     * that both status entries exist.
     */
    DpEquipmentStatus mDpEquipmentStatus;
    private CheckBox lock, close, stop, open;
    private TextView percent_tv;
    private SeekBar seekBar;
    private DpTopbarView topbar;

    /**
     * Sets the layout first, because initView looks up views in it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_lockmoto);
        initView();
        registerSocketBroadCast();
        voiceControlInit();
    }

    private void initView() {
        res = (DpEquipment) getIntent().getSerializableExtra("equipment");
        // A list with fewer than two statuses leaves every button unselected and the seek bar
        // untouched.
        if (null != res.getStatuses() && res.getStatuses().size() > 1) {
            mDpEquipmentStatus = res.getStatuses().get(1);
            LogUtils.d("res.getStatuses().get(0).getStatus_valve()" + res.getStatuses().get(0).getStatus_valve());
            LogUtils.d("res.getStatuses().get(1).getStatus_valve()" + res.getStatuses().get(1).getStatus_valve());
        }
        topbar = (DpTopbarView) findViewById(R.id.topbar);
        topbar.setTitle(res.getTitle())
                .setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this))
                .setRightText(getString(R.string.edit_equipment), editClickListener);
        lock = (CheckBox) findViewById(R.id.lock);
        lock.setOnCheckedChangeListener(this);
        close = (CheckBox) findViewById(R.id.close);
        close.setOnCheckedChangeListener(this);
        stop = (CheckBox) findViewById(R.id.stop);
        stop.setOnCheckedChangeListener(this);
        open = (CheckBox) findViewById(R.id.open);
        open.setOnCheckedChangeListener(this);
        percent_tv = (TextView) findViewById(R.id.percent);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        if (null != mDpEquipmentStatus) {
            // A "lock" valve in the second status wins; otherwise the first status's valve sets
            // the buttons.
            if (res.getStatuses().get(1).getStatus_valve().equals("lock")) {
                buttonState(res.getStatuses().get(1).getStatus_valve());
            } else {
                buttonState(res.getStatuses().get(0).getStatus_valve());
            }
            seekBar.setProgress(res.getProgress());
        }
    }

    /**
     * Looks for the characters for open, close and stop, in that order, so text holding both 开 and
     * 关 counts as open. It returns the matching action word, or an empty string when the text is
     * empty or nothing matches.
     */
    @Override
    public String resutlDeal(String text) {
        LogUtils.d("text:" + text);
        String controlCode = "";
        if (TextUtils.isEmpty(text)) {
            controlCode = "";
        } else if (text.contains("开")) {
            operationValue("100");
            controlCode = "打开";
        } else if (text.contains("关")) {
            operationValue("0");
            controlCode = "关闭";
        } else if (text.contains("停")) {
            operationStop();
            controlCode = "暂停";
        }
        return controlCode;
    }

    /**
     * 设备操作
     */
    private void operationValue(String value) {
        showControlTip(getString(R.string.control_error));
        // The operation is logged before the command itself is sent.
        ac.api.operationLog(res.getEquipment_no(), res.getTitle(), value, this);
        ac.deviceControl.changeInmoto(res.getEquipment_no(), value);
    }

    private void operationLock(Boolean b) {
        LogUtils.d("b:" + b);
        // The caller passes the inverse of the lock box's selected state, so a selected box sends
        // "lock" and an unselected one sends "unlock".
        String value = b ? "unlock" : "lock";
        showControlTip(getString(R.string.control_error));
        ac.api.operationLog(res.getEquipment_no(), res.getTitle(), value, this);
        ac.deviceControl.changeLockmoto(res.getEquipment_no(), value);
    }

    private void operationStop() {
        showControlTip(getString(R.string.control_error));
        ac.api.operationLog(res.getEquipment_no(), res.getTitle(), "stop", this);
        ac.deviceControl.stopOutmoto(res.getEquipment_no());
    }

    /**
     * 控制返回结果
     */
    @Override
    protected void onSuccess(ResultObj mResultObj) {
        super.onSuccess(mResultObj);
        // Only results that match this equipment number and one of the three motor command names
        // change the buttons.
        if (ac.resultUtil.check(mResultObj, res.getEquipment_no(), "outmoto")
                || ac.resultUtil.check(mResultObj, res.getEquipment_no(), "lockmoto")
                || ac.resultUtil.check(mResultObj, res.getEquipment_no(), "inmoto")) {
            if (ac.resultUtil.check(mResultObj, res.getEquipment_no(), "inmoto")) {
                // For an inmoto result, open is selected ahead of time; the buttonState call just
                // after it can still override this.
                close.setSelected(false);
                open.setSelected(true);
            }
            buttonState(ac.resultUtil.getLast());
        }
    }

    /**
     * The first branch handles lock on its own; every other command leaves the lock box selected.
     * The chain after it then sets close, stop and open. For example, "45" selects open and moves
     * the seek bar to 45, while an unparsable word such as "abc" selects open but sets the
     * progress to 0. Because "lock" is excluded from the last branch, it keeps the close-selected
     * state set above.
     */
    private void buttonState(String command) {
        LogUtils.d("mResultObj.getCommand():" + command);
        if ("lock".equals(command)) {
            lock.setSelected(false);
            close.setSelected(true);
            stop.setSelected(false);
            open.setSelected(false);
            seekBar.setProgress(0);
        } else {
            lock.setSelected(true);
        }
        if ("close".equals(command)) {
            close.setSelected(true);
            stop.setSelected(false);
            open.setSelected(false);
            seekBar.setProgress(0);
        } else if ("stop".equals(command)) {
            stop.setSelected(true);
            close.setSelected(false);
            open.setSelected(false);
        } else if ("open".equals(command)) {
            open.setSelected(true);
            close.setSelected(false);
            stop.setSelected(false);
            seekBar.setProgress(100);
        } else if ("unlock".equals(command)) {
            open.setSelected(false);
            close.setSelected(true);
            stop.setSelected(false);
            seekBar.setProgress(0);
        } else if (command.equals("0")) {
            close.setSelected(true);
            stop.setSelected(false);
            open.setSelected(false);
        } else if (!command.equals("0") && !"open".equals(command) && !"stop".equals(command) && !"close".equals(command) && !"unlock".equals(command) && !"lock".equals(command)) {
            close.setSelected(false);
            stop.setSelected(false);
            open.setSelected(true);
            try {
                seekBar.setProgress(Integer.parseInt(command));
            } catch (NumberFormatException e) {
                seekBar.setProgress(0);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        percent_tv.setText(progress + "%");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The value is sent only when the drag ends, not on every step of progress, so one drag
     * produces one command.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        operationValue("" + seekBar.getProgress());
    }

    public void onHelp(View v) {
        // The help page URL joins the equipment number and the hardware number with "&".
        DpWebViewActivity.gotoActivity(_activity, getString(R.string.use_log), DpUrls.BASEUSELOG + res.getEquipment_no() + "&" + ac.currentHardWare.getHardware_no());
    }

    /**
     * This runs on every toggle, both checking and unchecking, so each tap sends a command.
     * buttonState changes only the selected state, never the checked state, so it does not call
     * back into this method.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.close: {
                operationValue("0");
                break;
            }
            case R.id.stop: {
                operationStop();
                break;
            }
            case R.id.open: {
                operationValue("100");
                break;
            }
            case R.id.lock: {
                LogUtils.d("lock.isSelected():" + !lock.isSelected());
                // This equals !lock.isSelected().
                operationLock(lock.isSelected() ? false : true);
                break;
            }
            default:
                break;
        }
    }

    private View.OnClickListener editClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Bundle data = new Bundle();
            data.putString("type", "equipment");
            data.putSerializable("equipment", res);
            // Request code 1000 must match the check in onActivityResult.
            DpUIHelper.jumpForResult(_activity, DpEditEquipmentActivty.class, data, 1000);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the title is refreshed; the button states stay as they were until the next result
        // arrives.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            res = (DpEquipment) data.getSerializableExtra("equipment");
            topbar.setTitle(res.getTitle());
        }
    }
}
