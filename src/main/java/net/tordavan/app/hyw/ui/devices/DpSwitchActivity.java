/*
 * Shows and controls one equipment item (jack, switch, danhuo or valve) passed in through the
 * "equipment" intent extra, which is held in res and used by every handler. A button click or a
 * voice order sends an open or close command through ac.deviceControl, chosen by the equipment
 * type. Results come back through onSuccess, which updates the button and the power readings. The
 * edit link opens the edit screen with request code 1000, and onActivityResult replaces res with
 * the edited copy.
 */
package net.tordavan.app.hyw.ui.devices;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.api.command.ResultObj;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpUrls;
import net.tordavan.app.hyw.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.hyw.ui.common.DpWebViewActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.widget.DpTopbarView;

public class DpSwitchActivity extends BaseActivity implements OnClickListener {

    private Button checkBox;
    /**
     * Loaded in initView before any listener is attached, so every handler can rely on it being
     * set; replaced after a successful edit.
     */
    DpEquipment res;
    LinearLayout jack_ll;
    TextView voltage, electric_current;

    private DpTopbarView topbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_switch);
        initView();
        registerSocketBroadCast();
        voiceControlInit();
    }

    private void initView() {
        res = (DpEquipment) getIntent().getSerializableExtra("equipment");
        topbar = (DpTopbarView) findViewById(R.id.topbar);
        // The right text opens the editor through editClickListener, and the back image finishes
        // this activity.
        topbar.setTitle(res.getTitle()).setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this))
                .setRightText(getString(R.string.edit_equipment), editClickListener);
        System.out.println("res:::::::" + res.getEquipment_no());
        System.out.println("type:::::::" + res.getType());
        jack_ll = (LinearLayout) findViewById(R.id.jack_ll);
        voltage = (TextView) findViewById(R.id.voltage);
        electric_current = (TextView) findViewById(R.id.electric_current);
        if ("jack".equals(res.getType())) {
            jack_ll.setVisibility(View.GONE);
        } else {
            jack_ll.setVisibility(View.GONE);
        }
        checkBox = (Button) findViewById(R.id.checkbox);
        // The selected state stands for the device being on: onSuccess sets it when the last
        // result value is "FF", and onClick sends a close when it is selected.
        checkBox.setSelected(res.isChecked());
        checkBox.setOnClickListener(this);
    }

    private void queryJackParam() {
        showControlTip(getString(R.string.query_error));
        ac.deviceControl.queryJackV(res.getEquipment_no());
        // The second query is posted 1000 ms after the first, so the voltage and power requests
        // are sent one after the other rather than together.
        jack_ll.postDelayed(new Runnable() {

            @Override
            public void run() {
                ac.deviceControl.queryJackW(res.getEquipment_no());
            }
        }, 1000);
    }

    @Override
    protected void onSuccess(ResultObj mResultObj) {
        super.onSuccess(mResultObj);

        // Each check matches the result against this equipment number and a command kind. Only the
        // first branch that matches runs, and getLast supplies the value shown.
        if (ac.resultUtil.check(mResultObj, res.getEquipment_no(), "switch")) {
            checkBox.setSelected("FF".equals(ac.resultUtil.getLast()));
        } else if (ac.resultUtil.check(mResultObj, res.getEquipment_no(), "jack-v")) {
            // For example, a jack-v result whose last value is "220" shows "220 V".
            voltage.setText(ac.resultUtil.getLast() + " V");
        } else if (ac.resultUtil.check(mResultObj, res.getEquipment_no(), "jack-w")) {
            electric_current.setText(ac.resultUtil.getLast() + " W");
        } else if (ac.resultUtil.check(mResultObj, res.getEquipment_no(), "danhuo")) {
            checkBox.setSelected("FF".equals(ac.resultUtil.getLast()));
        }
    }

    @Override
    public String resutlDeal(String order) {
        String voice_tip = "";
        if (TextUtils.isEmpty(order)) {
            return voice_tip;
        }
        // The open branch is tested first, so an order containing both characters is treated as
        // open. An order with neither sends nothing and returns an empty tip.
        if (order.contains("开")) {
            if ("jack".equals(res.getType())) {
                ac.deviceControl.openJack(res.getEquipment_no());
            } else if ("switch".equals(res.getType()) || "danhuo".equals(res.getType())) {
                ac.deviceControl.switchOpen(res.getType(), res.getEquipment_no());
            } else if ("valve".equals(res.getType())) {
                ac.deviceControl.openValve(res.getEquipment_no());
            }
            voice_tip = "打开";
        } else if (order.contains("关")) {
            if ("jack".equals(res.getType())) {
                ac.deviceControl.closeJack(res.getEquipment_no());
            } else if ("switch".equals(res.getType()) || "danhuo".equals(res.getType())) {
                ac.deviceControl.switchClose(res.getType(), res.getEquipment_no());
            } else if ("valve".equals(res.getType())) {
                ac.deviceControl.closeValve(res.getEquipment_no());
            }
            voice_tip = "关闭";
        }
        return voice_tip;
    }

    public void onHelp(View v) {
        // The log URL is built from the equipment number and the current hardware number, joined
        // by "&"; the same string is then opened in the web view.
        LogUtils.d(DpUrls.BASEUSELOG + res.getEquipment_no() + "&" + ac.currentHardWare
                .getHardware_no());
        DpWebViewActivity.gotoActivity(_activity, getString(R.string.use_log), DpUrls.BASEUSELOG + res
                .getEquipment_no() + "&"
                + ac.currentHardWare.getHardware_no());
    }

    private OnClickListener editClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Bundle b = new Bundle();
            b.putString("type", "equipment");
            b.putSerializable("equipment", res);
            // Request code 1000 must match the case handled in onActivityResult, or the edited
            // equipment is never read back.
            DpUIHelper.jumpForResult(_activity, DpEditEquipmentActivty.class, b, 1000);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000:
                if (resultCode == RESULT_OK) {
                    res = (DpEquipment) data.getSerializableExtra("equipment");
                    // Only the title is refreshed; the button state stays as it was.
                    topbar.setTitle(res.getTitle());
                }
                break;
        }

    }

    @Override
    public void onClick(View arg0) {
        showControlTip(getString(R.string.control_error));
        // The selected state is not flipped here. It changes only when a matching switch or danhuo
        // result reaches onSuccess. The operation log records "00" for a close and "FF" for an
        // open, matching the values onSuccess compares against.
        if (checkBox.isSelected()) {
            ac.api.operationLog(res.getEquipment_no(), res.getTitle(), "00", DpSwitchActivity
                    .this);
            if ("jack".equals(res.getType())) {
                ac.deviceControl.closeJack(res.getEquipment_no());
            } else if ("switch".equals(res.getType()) || "danhuo".equals(res.getType())) {
                ac.deviceControl.switchClose(res.getType(), res.getEquipment_no());
            } else if ("valve".equals(res.getType())) {
                ac.deviceControl.closeValve(res.getEquipment_no());
            }
        } else {
            ac.api.operationLog(res.getEquipment_no(), res.getTitle(), "FF", DpSwitchActivity
                    .this);
            if ("jack".equals(res.getType())) {
                ac.deviceControl.openJack(res.getEquipment_no());
            } else if ("switch".equals(res.getType()) || "danhuo".equals(res.getType())) {
                ac.deviceControl.switchOpen(res.getType(), res.getEquipment_no());
            } else if ("valve".equals(res.getType())) {
                ac.deviceControl.openValve(res.getEquipment_no());
            }
        }

    }

}
