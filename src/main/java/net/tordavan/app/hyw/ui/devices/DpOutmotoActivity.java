/*
 * Controls a single motorised outlet device passed in by the launching Intent, letting the user
 * open, close or stop it through three check boxes or a spoken result string. Each command shows a
 * control tip, logs the operation through ac.api and sends it through ac.deviceControl, with this
 * activity as the log callback. Replies arriving in onSuccess, and the initial equipment status,
 * drive buttonState, which marks exactly one box as selected. Editing the equipment returns
 * through onActivityResult, which replaces res and refreshes the title.
 */
package net.tordavan.app.hyw.ui.devices;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.api.command.ResultObj;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpEquipmentStatus;
import net.tordavan.app.hyw.bean.DpUrls;
import net.tordavan.app.hyw.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.hyw.ui.common.DpWebViewActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.widget.DpTopbarView;

public class DpOutmotoActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Equipment read from the "equipment" Intent extra; every command uses its equipment number,
     * and it is replaced when an edit returns.
     */
    DpEquipment res;
    private DpTopbarView topbar;
    private CheckBox stop, close, open;
    /**
     * First entry of the equipment's status list, or null when the list is null or empty.
     */
    DpEquipmentStatus mDpEquipmentStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_outmoto);
        initView();
        registerSocketBroadCast();
        voiceControlInit();
    }

    private void initView() {
        // The Intent must carry an "equipment" extra, since res is dereferenced for the title
        // straight after.
        res = (DpEquipment) getIntent().getSerializableExtra("equipment");
        topbar = (DpTopbarView) this.findViewById(R.id.topbar);
        topbar.setTitle(res.getTitle()).setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this))
                .setRightText(getString(R.string.edit_equipment), editClickListener);

        if (res.getStatuses() != null && res.getStatuses().size() > 0) {
            mDpEquipmentStatus = res.getStatuses().get(0);
        }
        stop = (CheckBox) findViewById(R.id.stop);
        stop.setOnCheckedChangeListener(this);
        close = (CheckBox) findViewById(R.id.close);
        close.setOnCheckedChangeListener(this);
        open = (CheckBox) findViewById(R.id.open);
        open.setOnCheckedChangeListener(this);

        // With no status the boxes keep their layout defaults until a reply arrives.
        if (mDpEquipmentStatus != null) {
            buttonState(mDpEquipmentStatus.getStatus_valve());
        }
    }

    private View.OnClickListener editClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "equipment");
            bundle.putSerializable("equipment", res);
            // Request code 1000 is the one onActivityResult checks for.
            DpUIHelper.jumpForResult(_activity, DpEditEquipmentActivty.class, bundle, 1000);
        }
    };

    @Override
    public String resutlDeal(String result) {
        String status = "";
        // Null or empty input skips every branch and returns "".
        if (TextUtils.isEmpty(result)) {
        } else if (result.contains("开")) {
            showControlTip(getString(R.string.control_error));
            ac.api.operationLog(res.getEquipment_no(), res.getTitle(), "open", this);
            ac.deviceControl.openOutmoto(res.getEquipment_no());
            status = "打开";
        } else if (result.contains("关")) {
            showControlTip(getString(R.string.control_error));
            ac.api.operationLog(res.getEquipment_no(), res.getTitle(), "close", this);
            ac.deviceControl.closeOutmoto(res.getEquipment_no());
            status = "关闭";
        } else if (result.contains("停")) {
            showControlTip(getString(R.string.control_error));
            ac.api.operationLog(res.getEquipment_no(), res.getTitle(), "stop", this);
            ac.deviceControl.stopOutmoto(res.getEquipment_no());
            status = "暂停";
        }
        return status;
    }

    @Override
    protected void onSuccess(ResultObj mResultObj) {
        super.onSuccess(mResultObj);
        // Only replies that resultUtil accepts for this equipment number and type "outmoto" update
        // the boxes, from resultUtil.getLast().
        if (ac.resultUtil.check(mResultObj, res.getEquipment_no(), "outmoto")) {
            buttonState(ac.resultUtil.getLast());
        }
    }

    /**
     * Uses setSelected, not setChecked, so updating the display does not call onCheckedChanged and
     * resend a command. Unknown states, including null, leave all three boxes unchanged.
     */
    private void buttonState(String state) {
        if ("close".equals(state)) {
            close.setSelected(true);
            stop.setSelected(false);
            open.setSelected(false);
        } else if ("stop".equals(state)) {
            stop.setSelected(true);
            close.setSelected(false);
            open.setSelected(false);
        } else if ("open".equals(state)) {
            open.setSelected(true);
            close.setSelected(false);
            stop.setSelected(false);
        }
    }

    public void onHelp(View v) {
        // The help URL is the base log URL followed by the equipment number, "&" and the current
        // hardware number.
        DpWebViewActivity.gotoActivity(_activity, getString(R.string.use_log), DpUrls.BASEUSELOG
                + res.getEquipment_no() + "&" + ac.currentHardWare.getHardware_no());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The isChecked flag is not read, so the command is sent each time a box's checked state
        // changes, in either direction.
        switch (buttonView.getId()) {
            case R.id.close:
                showControlTip(getString(R.string.control_error));
                ac.api.operationLog(res.getEquipment_no(), res.getTitle(), "close", this);
                ac.deviceControl.closeOutmoto(res.getEquipment_no());
                break;
            case R.id.stop:
                showControlTip(getString(R.string.control_error));
                ac.api.operationLog(res.getEquipment_no(), res.getTitle(), "stop", this);
                ac.deviceControl.stopOutmoto(res.getEquipment_no());
                break;
            case R.id.open:
                showControlTip(getString(R.string.control_error));
                ac.api.operationLog(res.getEquipment_no(), res.getTitle(), "open", this);
                ac.deviceControl.openOutmoto(res.getEquipment_no());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; other results keep the current equipment. The returned data
        // must hold an "equipment" extra.
        if (requestCode == 1000 && resultCode == -1) {
            res = (DpEquipment) data.getSerializableExtra("equipment");
            topbar.setTitle(res.getTitle());

        }
    }
}
