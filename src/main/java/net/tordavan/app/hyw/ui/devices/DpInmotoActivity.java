/*
 * Curtain control screen for one motor, passed in as the "equipment" intent extra. Taps on the
 * close, stop and open checkboxes, a released seek bar drag, and recognised voice text in
 * resutlDeal all go through operationValue or operationStop, which log the action and send the
 * command. Device reports arriving in onSuccess update the selected button and the bar through
 * buttonState. The edit link opens the edit screen with request code 1000, and onActivityResult
 * takes back the edited equipment.
 */
package net.tordavan.app.hyw.ui.devices;

import android.app.Activity;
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
import net.tordavan.app.hyw.utils.FDDataUtils;
import net.tordavan.app.hyw.widget.DpTopbarView;

/**
 * 窗帘
 */
public class DpInmotoActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {

    private TextView percent_tv;
    private SeekBar seekBar;
    private DpTopbarView topbar;
    private CheckBox close, open, stop;

    /**
     * Equipment shown here. It is read from the intent in initView and replaced by the edited copy
     * in onActivityResult; every command reads its equipment number.
     */
    DpEquipment res;
    /**
     * First status of the equipment, or null when it has none. initView restores the button and
     * bar state only when it is set.
     */
    DpEquipmentStatus mDpEquipmentStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_inmoto);
        initView();
        registerSocketBroadCast();
        voiceControlInit();
    }

    private void initView() {
        res = (DpEquipment) getIntent().getSerializableExtra("equipment");
        if (res.getStatuses() != null && res.getStatuses().size() > 0) mDpEquipmentStatus = res.getStatuses().get(0);
        topbar = (DpTopbarView) findViewById(R.id.topbar);
        topbar.setTitle(res.getTitle()).setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this)).setRightText(getString(R.string.edit_equipment), editClickListener);
        close = (CheckBox) findViewById(R.id.close);
        close.setOnCheckedChangeListener(this);
        stop = (CheckBox) findViewById(R.id.stop);
        stop.setOnCheckedChangeListener(this);
        open = (CheckBox) findViewById(R.id.open);
        open.setOnCheckedChangeListener(this);
        percent_tv = (TextView) findViewById(R.id.percent);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        // With no status, no button is selected and the bar keeps its layout default. buttonState
        // moves the bar to 0 or 100, and the next line then overrides that with the stored
        // progress.
        if (mDpEquipmentStatus != null) {
            if (res.isChecked()) {
                buttonState("open");
            } else {
                buttonState("close");
            }
            seekBar.setProgress(res.getProgress());
        }
    }

    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "equipment");
            bundle.putSerializable("equipment", res);
            // Request code 1000 is the one onActivityResult checks.
            DpUIHelper.jumpForResult(_activity, DpEditEquipmentActivty.class, bundle, 1000);
        }
    };

    @Override
    public String resutlDeal(String result) {
        // Returns the label for the recognised command, or an empty string when the text is empty
        // or matches none. The open character is tested first, so text holding both the open and
        // close characters opens the curtain.
        String resStr = "";
        if (TextUtils.isEmpty(result)) {
            resStr = "";
        } else if (result.contains("开")) {
            resStr = "打开";
            operationValue("100");
        } else if (result.contains("关")) {
            resStr = "关闭";
            operationValue("0");
        } else if (result.contains("停")) {
            resStr = "暂停";
            operationStop();
        }
        return resStr;
    }

    /**
     * The value is a position string: "0" from close, "100" from open, or the seek bar's number.
     */
    private void operationValue(String value) {
        showControlTip(getString(R.string.control_error));
        ac.api.operationLog(res.getEquipment_no(), res.getTitle(), value, this);
        ac.deviceControl.changeInmoto(res.getEquipment_no(), value);
    }

    private void operationStop() {
        showControlTip(getString(R.string.control_error));
        ac.api.operationLog(res.getEquipment_no(), res.getTitle(), "stop", this);
        ac.deviceControl.stopOutmoto(res.getEquipment_no());
    }

    @Override
    protected void onSuccess(ResultObj mResultObj) {
        super.onSuccess(mResultObj);
        if (ac.resultUtil.check(mResultObj, res.getEquipment_no(), "outmoto")) {
            buttonState(ac.resultUtil.getLast());
        } else if (ac.resultUtil.check(mResultObj, res.getEquipment_no(), "inmoto")) {
            // the position the curtain reports, as DpLockmotoActivity shows it
            int position = FDDataUtils.getInteger(ac.resultUtil.getLast());
            // Any position above 0 selects open. buttonState then sets the bar to 100, and the
            // next line replaces that with the real position, e.g. 40.
            buttonState(position > 0 ? "open" : "close");
            seekBar.setProgress(position);
        }
    }

    /**
     * Selects one of the three buttons; any other value changes nothing. Close and open also snap
     * the bar to 0 or 100, while stop leaves it where it is. setProgress here calls
     * onProgressChanged but not onStopTrackingTouch, so it sends no command.
     */
    private void buttonState(String value) {
        if ("close".equals(value)) {
            close.setSelected(true);
            stop.setSelected(false);
            open.setSelected(false);
            seekBar.setProgress(0);
        } else if ("stop".equals(value)) {
            stop.setSelected(true);
            close.setSelected(false);
            open.setSelected(false);
        } else if ("open".equals(value)) {
            open.setSelected(true);
            close.setSelected(false);
            stop.setSelected(false);
            seekBar.setProgress(100);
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
     * Sends only on release, so dragging from 0 to 60 sends one command, "60", not one per step.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        operationValue(seekBar.getProgress() + "");
    }

    public void onHelp(View v) {
        // The help page URL is the base plus the equipment number, "&", and the current hardware
        // number.
        DpWebViewActivity.gotoActivity(_activity, getString(R.string.use_log), DpUrls.BASEUSELOG + res.getEquipment_no() + "&" + ac.currentHardWare.getHardware_no());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isChecked is ignored, so each tap sends the command whether it checks or unchecks the
        // box. The state shown comes from setSelected in buttonState.
        switch (buttonView.getId()) {
        case R.id.close:
            operationValue("0");
            break;
        case R.id.stop:
            operationStop();
            break;
        case R.id.open:
            operationValue("100");
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // Only the title is refreshed; the button and bar state stay as they were.
            res = (DpEquipment) data.getSerializableExtra("equipment");
            topbar.setTitle(res.getTitle());
        }
    }
}
