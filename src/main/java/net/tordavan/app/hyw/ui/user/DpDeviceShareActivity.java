/*
 * Shows the account's devices as rows and lets the user share a device by submitting its code,
 * either typed in or returned by the capture screen. initView copies ac.hardWares into
 * DpShareEquipment beans and adds one ShareEquipmentTpl row for each bean. When the "type" extra
 * is true, only beans with is_op "1" are shown and the input, submit and scan controls are hidden.
 * A submit calls ac.api.sharingequipment, and isSharing blocks further submits until onApiSuccess
 * (for that tag), onApiFailure or onParseError clears it. A SetManagerEvent from EventBus reloads
 * the hardware list, and the reply rebuilds the whole screen through initView.
 */
package net.tordavan.app.hyw.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ReplacementTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpHardWare;
import net.tordavan.app.hyw.bean.DpHardWareList;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.bean.DpShareEquipment;
import net.tordavan.app.hyw.bean.DpShareEquipmentList;
import net.tordavan.app.hyw.events.SetManagerEvent;
import net.tordavan.app.hyw.ui.common.DpMipcaActivityCapture;
import net.tordavan.app.hyw.ui.main.DpMain;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.view.ShareEquipmentTpl;
import net.tordavan.app.hyw.widget.DpConfirmDialog;
import net.tordavan.app.hyw.widget.DpTopbarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DpDeviceShareActivity extends BaseActivity {

    private DpTopbarView topbar;
    LinearLayout shareLl;
    private EditText input_et;
    private Button submitBtn;
    private ImageView scan;
    /**
     * Rebuilt from ac.hardWares by convertToDpShareEquipmentList each time initView runs.
     */
    List<DpShareEquipment> list = new ArrayList<>();
    /**
     * Field rather than local so the password dialog's own button listeners can read its input and
     * dismiss it.
     */
    DpConfirmDialog mDpConfirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_device_share);
        // Paired with the unregister call in onDestroy, so eventHostTitle receives events only
        // while the activity exists.
        EventBus.getDefault().register(this);
        initView();
    }

    /**
     * Set by changeShareCode while a share request is outstanding; onSubmit does nothing while it
     * is true.
     */
    boolean isSharing = false;

    boolean fromMain = false;

    private void initView() {
        // initView runs again after each hardware list reload, so this extra, the views and their
        // listeners are set up again each time.
        fromMain = getIntent().getBooleanExtra("type", false);
        topbar = (DpTopbarView) findViewById(R.id.topbar);
        topbar.setTitle(getString(R.string.device_share))
                .setLeftImageButton(R.drawable.dp_ic_back_green,
                        DpUIHelper.finish(this));

        shareLl = (LinearLayout) findViewById(R.id.shareLl);
        input_et = (EditText) findViewById(R.id.input);
        submitBtn = (Button) findViewById(R.id.submit);
        scan = (ImageView) findViewById(R.id.scan);
        scan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DpDeviceShareActivity.this, DpMipcaActivityCapture.class);
                intent.putExtra("type","hw_code");
                // Request code 2 is what onActivityResult checks for; the "hw_code" extra goes to
                // the capture screen.
                startActivityForResult(intent, 2);
            }
        });
        // Only changes how the text is displayed; the text itself keeps its case, which is why
        // changeShareCode upper-cases it before sending.
        input_et.setTransformationMethod(new AllCapTransformationMethod());

        convertToDpShareEquipmentList();
        initShareList();
        if (fromMain) {
            input_et.setVisibility(View.GONE);
            submitBtn.setVisibility(View.GONE);
            scan.setVisibility(View.GONE);
        }

    }

    private void convertToDpShareEquipmentList() {

        // Cleared first so repeated initView calls do not add the same devices twice; ac.hardWares
        // must already be loaded here.
        list.clear();
        for (DpHardWare item : ac.hardWares.getContent()) {
            DpShareEquipment itemDpShareEquipment = new DpShareEquipment();
            itemDpShareEquipment.setCode(item.getCode());
            itemDpShareEquipment.setIs_op(item.getIs_op());
            itemDpShareEquipment.setTitle(item.getTitle());
            itemDpShareEquipment.setHardware_id(item.getHardware_id());
            itemDpShareEquipment.setHardware_no(item.getHardware_no());
            list.add(itemDpShareEquipment);
        }

    }

    private void initShareList() {
        shareLl.removeAllViews();
        // Counts only the rows actually added, so filtered indices stay consecutive: is_op values
        // "1","0","1" give rows 0 and 1.
        int i = 0;
        for (DpShareEquipment item : list) {
            if (fromMain) {
                if (item.getIs_op().equals("1")) {
                    ShareEquipmentTpl mShareEquipmentTpl = new ShareEquipmentTpl(
                            this);
                    mShareEquipmentTpl.setBean(item, i);
                    shareLl.addView(mShareEquipmentTpl);
                    i++;
                }
            } else {
                ShareEquipmentTpl mShareEquipmentTpl = new ShareEquipmentTpl(
                        this);
                mShareEquipmentTpl.setBean(item, i);
                shareLl.addView(mShareEquipmentTpl);
                i++;

            }

        }
    }

    /**
     * Ignored while a share request is in flight. expiretime is empty unless a scan set it for
     * its own request.
     */
    public void onSubmit(View v) {
        if (!isSharing) {
            String input = input_et.getText().toString();
            // Empty input only shows a prompt; no request is sent and isSharing stays false.
            if (TextUtils.isEmpty(input)) {
                DpUIHelper.t(DpDeviceShareActivity.this,
                        getString(R.string.please_input_your_code));
            } else {
                // Sends the current expiretime, which is non-empty only right after a valid scan;
                // changeShareCode then resets it.
                changeShareCode(expiretime);
            }
        }

    }

    private void showComfirm() {
        (new DpConfirmDialog(DpDeviceShareActivity.this, R.style.confirm_dialog))
                .config(getString(R.string.dialog_binding_setting),
                        getString(R.string.dialog_binding_tip), getString(R.string.ok),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mDpConfirmDialog = new DpConfirmDialog(
                                        _activity, R.style.confirm_dialog).config(
                                        getString(R.string.dialog_password_verify),
                                        getString(R.string.dialog_password_verify_tip),
                                        getString(R.string.cancel),
                                        getString(R.string.verify),
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                mDpConfirmDialog.dismiss();

                                            }
                                        }, new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {

                                                // A wrong password shows an error and leaves the
                                                // dialog open for another try; a correct one sends
                                                // the share request and then closes it.
                                                if (ac.password
                                                        .equals(mDpConfirmDialog
                                                                .getInput())) {
                                                    DpUIHelper
                                                            .t(_activity,
                                                                    getString(R.string.password_correct));
                                                    changeShareCode(expiretime);
                                                    mDpConfirmDialog.dismiss();
                                                } else {
                                                    DpUIHelper
                                                            .t(_activity,
                                                                    getString(R.string.password_error));
                                                }
                                            }
                                        });
                                mDpConfirmDialog.toggleInput(true);
                                mDpConfirmDialog.show();
                            }
                        }).show();
    }

    @Override
    public void onApiSuccess(DpResult res, String tag) {
        super.onApiSuccess(res, tag);
        // Only this tag clears isSharing here; replies with other tags leave it unchanged.
        if ("sharingequipment".equals(tag)) {
            isSharing = false;
            if (res.isOK()) {
                DpShareEquipmentList mDpShareEquipmentList = (DpShareEquipmentList) res;
                // The returned hardware id and number are saved and ac.ischange is set before
                // jumping to DpMain.
                ac.saveHardwareId(mDpShareEquipmentList.getContent().getHardware_id());
                System.out.println("mDpShareEquipmentList::::::::"+mDpShareEquipmentList.getContent().getHardware_id());
                ac.saveXID(mDpShareEquipmentList.getContent().getHardware_no());
                ac.ischange = true;
                // Exceptions from the jump are printed and not rethrown.
                try {
                    DpUIHelper.jump(_activity, DpMain.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ac.handleErrorCode(_activity, res.getError_code());
            }
        } else {
            if (res.isOK()) {
                // This is the reply to the reload started by eventHostTitle: the new list replaces
                // ac.hardWares and initView rebuilds the rows.
                if ("getHardwarelist".equals(tag)) {
                    ac.hardWares = (DpHardWareList) res;
                    initView();
                }
            }
        }

    }

    @Override
    public void onApiFailure(Throwable t, int errorNo, String strMsg, String tag) {
        super.onApiFailure(t, errorNo, strMsg, tag);
        // Cleared for any failed request whatever its tag, so the user can submit again.
        isSharing = false;
    }

    @Override
    public void onParseError(String tag) {
        super.onParseError(tag);
        isSharing = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sets isSharing before sending, and upper-cases the input to match what the transformation
     * shows. Clearing the expiretime field afterwards means a later typed submit sends an empty
     * expiretime.
     */
    private void changeShareCode(String expiretime) {
        isSharing = true;
        String input = input_et.getText().toString();

            ac.api.sharingequipment(input.toUpperCase(),expiretime, this);
            this.expiretime = "";

    }

    String expiretime = "";


/**
 * Only a to f are mapped, e.g. "ab12xz" is displayed as "AB12xz".
 */
public class AllCapTransformationMethod extends ReplacementTransformationMethod {

    @Override
    protected char[] getOriginal() {
        return new char[]{'a', 'b', 'c', 'd', 'e', 'f'};
    }

    @Override
    protected char[] getReplacement() {
        return new char[]{'A', 'B', 'C', 'D', 'E', 'F'};
    }

}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("kkk","requestCode ="+requestCode+",resultCode ="+resultCode);
        // Only results of the scan request (code 2) that return RESULT_OK are handled.
        if (requestCode == 2 && resultCode== Activity.RESULT_OK) {


            String result = data.getStringExtra("result");
            // Results that lack either marker are ignored without any message.
            if (result.contains("hwCode") && result.contains("timestamp")) {
                // Example: "timestamp=2000000000&hwCode=ab12" gives code "ab12"; the timestamp
                // part "=2000000000&hwCode=ab12" loses '=' and '&', and the text before "hwCode"
                // leaves "2000000000".
                String[] split = result.split("hwCode");
                String code = split[1].replace("=", "");
                String[] split_time = result.split("timestamp");
                String code_time = split_time[1].replace("=", "").replace("&","").split("hwCode")[0];
                Log.i("kkk","result="+code.trim());
                Log.i("kkk","code_time="+code_time.trim());
                // The timestamp is compared in seconds with the current time. A value that is not
                // purely digits is rejected with the same message as an expired code.
                long codeTime;
                try {
                    codeTime = Long.parseLong(code_time);
                } catch (NumberFormatException e) {
                    ToastUtil.showToast(_activity,getString(R.string.code_abate));
                    return;
                }
                // The code time is in seconds, so the current time is divided by 1000 before the
                // comparison.
                if (codeTime<System.currentTimeMillis()/1000){
                    //已过期
                    ToastUtil.showToast(_activity,getString(R.string.code_abate));
                }else{
                    // Keeps the timestamp for this one request, fills the input in upper case, and
                    // submits at once through onSubmit, which still respects isSharing.
                    expiretime = code_time;
                    input_et.setText(code.trim().toUpperCase());
                    input_et.setTextColor(getResources().getColor(R.color.dp_black));
                    // setTextSize(float) takes scaled pixels (sp).
                    input_et.setTextSize(21);
                    onSubmit(submitBtn);
                }
            }
        }
    }


    /**
     * Any SetManagerEvent starts a hardware list reload, whose reply arrives in onApiSuccess under
     * the tag "getHardwarelist".
     */
    @Subscribe
    public void eventHostTitle(SetManagerEvent setManagerEvent) {
        ac.api.getHardwarelist(this);
        LogUtils.d("SetManagerEvent");
    }

}
