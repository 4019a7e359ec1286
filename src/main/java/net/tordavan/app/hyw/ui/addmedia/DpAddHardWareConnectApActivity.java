/*
 * Screen where the user joins the device's own access point before configuring it with the home
 * network name and password passed in as extras. A connectivity broadcast receiver copies the
 * current Wi‑Fi name into ssid_et. If that name contains HOMEPRO, it calls ac.connectAp. Otherwise
 * it shows a dialog that opens DpScanWiFiActivity with request 1000. xid comes either from a
 * three-field reply in onApSuccess or from that activity's result, and onClickNext will not
 * continue until it is set. In save mode the settings are sent through ac and the reply codes are
 * reported. Otherwise the flow moves on to DpAddApStepTwoActivity.
 */
package net.tordavan.app.hyw.ui.addmedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.api.command.ResultObj;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.events.HardWareBindEvent;
import net.tordavan.app.hyw.ui.main.DpMain;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.WifiAdmin;
import net.tordavan.app.hyw.widget.DpConfirmDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DpAddHardWareConnectApActivity extends BaseActivity {

    /**
     * Used both as the filter action and as the check in WifiReceiver.onReceive.
     */
    public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    private Button ap_next;

    private TextView textView;
    private String ssid;
    private String pwd;
    private WifiAdmin wifiAdmin;
    private boolean add = false;
    /**
     * Stays null until onApSuccess parses it or DpScanWiFiActivity returns it; onClickNext refuses
     * to continue while it is empty.
     */
    private String xid;
    private EditText ssid_et;
    private String homepro;
    /**
     * Chosen by the caller: true sends the network settings straight to the device here, false
     * forwards them to the next step.
     */
    private boolean save;
    /**
     * A single dialog reused by every non-matching connectivity broadcast: it is dismissed,
     * reconfigured and shown again each time.
     */
    DpConfirmDialog dialog;
    private String version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap_connect_activity);
        wifiAdmin = new WifiAdmin(this);
        // Must be matched by the unregister in onDestroy; the @Subscribe method below is what
        // receives the events.
        EventBus.getDefault().register(this);
        initView();
        // Runs after initView because onReceive writes ssid_et and uses dialog, both set up there.
        registerDateTransReceiver();
        registerSocketBroadCast();

    }

    private void registerDateTransReceiver() {
        IntentFilter filter = new IntentFilter();
        // 添加接收的Action
        filter.addAction(CONNECTIVITY_CHANGE_ACTION);
        // 添加过滤的优先级
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        registerReceiver(mWifiReceiver, filter);
    }

    WifiReceiver mWifiReceiver = new WifiReceiver();

    class WifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), CONNECTIVITY_CHANGE_ACTION)) {
                ssid_et.setText(getssid());
                // Case-insensitive substring test, e.g. "HomePro_01" becomes "HOMEPRO_01" and
                // matches; an empty name, as returned when Wi‑Fi is off, goes to the dialog
                // branch.
                if (getssid().toUpperCase().contains("HOMEPRO")) {
                    // Passes the home network ssid/pwd from the intent, not the access point name
                    // just detected.
                    ac.connectAp(ssid, pwd);
                } else {
                    dialog.dismiss();
                    dialog.config(getString(R.string.warm_prompt), getString(R.string.wifi_ap_tip2), getString(R.string.wifi_connect), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("ssid", ssid);
                            bundle.putString("pwd", pwd);
                            bundle.putString("type", "ap");
                            bundle.putBoolean("save", save);
                            // Request code 1000 is the one onActivityResult checks for a returned
                            // xid.
                            DpUIHelper.jumpForResult(DpAddHardWareConnectApActivity.this, DpScanWiFiActivity.class, bundle, 1000);
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }

            }
        }
    }

    /**
     * Returns "" when Wi‑Fi is not enabled or no connection info exists, and strips the quotes
     * getSSID puts around names, so "\"HOMEPRO_01\"" becomes HOMEPRO_01; the "<unknown ssid>"
     * placeholder is returned unchanged.
     */
    private String getssid() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // 获取当前wifi名称
        String connectedWifiSSID = "";
        if (WifiManager.WIFI_STATE_ENABLED == wifiManager.getWifiState()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            connectedWifiSSID = (wifiInfo != null ? wifiInfo.getSSID() : "");
            connectedWifiSSID = connectedWifiSSID.replaceAll("\"", "");
        }
        return connectedWifiSSID;
    }

    private void initView() {
        save = getIntent().getBooleanExtra("save", false);
        // The home network name from the previous screen, not the device's access point name.
        ssid = getIntent().getStringExtra("ssid");
        pwd = getIntent().getStringExtra("pwd");
        ap_next = (Button) findViewById(R.id.ap_next);
        ssid_et = (EditText) findViewById(R.id.ssid_et);
        textView = (TextView) findViewById(R.id.wifi_change);
        if (save) {
            ap_next.setText(getString(R.string.save));
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("ssid", ssid);
                bundle.putString("pwd", pwd);
                bundle.putString("type", "ap");
                bundle.putBoolean("save", save);
                DpUIHelper.jumpForResult(DpAddHardWareConnectApActivity.this, DpScanWiFiActivity.class, bundle, 1000);
            }
        });

        // Created here, before onCreate registers the receiver that uses it.
        dialog = new DpConfirmDialog(this, R.style.confirm_dialog);
    }

    public void onClickCancel(View view) {
        finish();
    }

    public void onClickNext(View view) {
        String ssidString = ssid_et.getText().toString().trim();
        // Checks run in order: home ssid present, then the field text (the joined access point)
        // contains HOMEPRO, then an xid has been received.
        if (TextUtils.isEmpty(ssid)) {
            DpUIHelper.t(_activity, "ssid" + getString(R.string.can_not_empty));
        } else if (!ssidString.toUpperCase().contains("HOMEPRO")) {
            DpUIHelper.t(_activity, getString(R.string.wifi_ap_tip4));
        } else if (TextUtils.isEmpty(xid)) {
            DpUIHelper.t(_activity, getString(R.string.wifi_ap_tip5));
        } else if (save) {
            // The device's reply comes back through onApSuccess, which handles OK and ERROR_n in
            // save mode.
            ac.connectAp(ssid, pwd);
            ac.sendAP();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("ssid", ssid);
            bundle.putString("pwd", pwd);
            bundle.putString("xid", xid);
            bundle.putString("type", "ap");
            bundle.putString("version",version);
            // Request 1001 is not checked in onActivityResult, so its result is only logged there.
            DpUIHelper.jumpForResult(this, DpAddApStepTwoActivity.class, bundle, 1001);
        }
    }

    @Override
    protected void onApSuccess(String s) {
        super.onApSuccess(s);
        Log.i("aap", "收到==" + s);
        String[] split = s.split(",");
        if (save) {
            if (s.equalsIgnoreCase("OK")) {
                ac.closeAP();
                DpUIHelper.t(this, getString(R.string.modify_device_success));
                ac.deviceControl.socketConnect();
                DpUIHelper.jump(this, DpMain.class);
            } else if (s.equals("ERROR_1")) {
                DpUIHelper.t(this, getString(R.string.wifi_ap_tip8));
            } else if (s.equals("ERROR_2")) {
                DpUIHelper.t(this, getString(R.string.wifi_ap_tip9));
            } else if (s.equals("ERROR_3")) {
                DpUIHelper.t(this, getString(R.string.wifi_ap_tip10));
            } else if (s.equals("ERROR_4")) {
                DpUIHelper.t(this, getString(R.string.wifi_ap_tip11));
            } else if (s.equals("ERROR_5")) {
                DpUIHelper.t(this, getString(R.string.wifi_ap_tip12));
            } else if (s.equals("ERROR_6")) {
                DpUIHelper.t(this, getString(R.string.wifi_ap_tip13));
            } else if (s.equals("ERROR_7")) {
                DpUIHelper.t(this, getString(R.string.wifi_ap_tip14));
            } else if (s.equals("ERROR_8")) {
                DpUIHelper.t(this, getString(R.string.wifi_ap_tip15));
            }
        }
        // A status reply such as "OK" splits into one field, so this parsing is skipped for it.
        if (split.length == 3) {
            String[] XID = split[0].split(":");
            // Only an exact key:value pair is taken; "a:b:c" splits into three parts and leaves
            // xid unchanged.
            if (XID.length == 2) {
                xid = XID[1];
                if (!TextUtils.isEmpty(xid)) {
                    DpUIHelper.t(this, getString(R.string.wifi_ap_xid_success));
                }
            }
            String[] VERSION = split[2].split(":");
            if (VERSION.length == 2) {
                version = VERSION[1];
            }
        }
    }

    @Override
    protected void onSuccess(ResultObj mResultObj) {
        super.onSuccess(mResultObj);
        Log.i("app", "result ==" + mResultObj.getPackatStr());
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Undoes registerDateTransReceiver; both unregistrations happen before super.onDestroy.
        unregisterReceiver(mWifiReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("app", "跳转到这里 requestCode==" + requestCode + ",resultCode =" + resultCode);
        // DpScanWiFiActivity is expected to answer with result code 1000; xid is replaced even by
        // an empty value, which then shows the failure message.
        if (requestCode == 1000 && resultCode == 1000) {
            xid = data.getStringExtra("xid");
            Log.i("app", "onActivityResult xid ==" + xid);
            if (!TextUtils.isEmpty(xid)) {
                DpUIHelper.t(this, getString(R.string.wifi_ap_xid_success));
            } else {
                DpUIHelper.t(this, getString(R.string.wifi_ap_xid_fail));
            }
        }
    }

    private void connect() {
        WifiAdmin wifiAdmin = new WifiAdmin(this);
        wifiAdmin.startScan();
        WifiAdmin.WifiCipherType mType = null;
        List<ScanResult> wifiList = wifiAdmin.getWifiList();
        for (ScanResult ss : wifiList) {
            // The cipher type is read from the capabilities text, e.g. "[WPA2-PSK-CCMP][ESS]"
            // gives WPA; WPA is tested before WEP, and anything else counts as open.
            if (!TextUtils.isEmpty(ss.SSID) && ss.SSID.equals(ssid)) {
                String capabilities = ss.capabilities; // 获取加密方式

                Log.i("river", "capabilities=" + capabilities);
                if (!TextUtils.isEmpty(capabilities)) {
                    if (capabilities.contains("WPA") || capabilities.contains("wpa")) {
                        mType = WifiAdmin.WifiCipherType.WIFICIPHER_WPA;
                    } else if (capabilities.contains("WEP") || capabilities.contains("wep")) {
                        mType = WifiAdmin.WifiCipherType.WIFICIPHER_WEP;
                    } else {
                        mType = WifiAdmin.WifiCipherType.WIFICIPHER_NOPASS;
                    }
                }
            }

            // This lookup and Connect sit inside the loop, so they run once for each scan result,
            // with mType still null until a matching entry with capabilities has been seen.
            WifiConfiguration wifiConfiguration = wifiAdmin.IsExsits(ssid);
            if (wifiConfiguration == null) {
                wifiAdmin.Connect(ssid, pwd, mType);
            } else {
                wifiAdmin.Connect(wifiConfiguration);
            }
        }
    }

    @Subscribe
    public void HardWareBindEvent(HardWareBindEvent hardWareBindEvent) {
        // Codes 1001 and 1002 select which already-bound message to show; any other code is
        // ignored.
        if (hardWareBindEvent.getCode() == 1001) {
            DpUIHelper.t_long(this, getString(R.string.have_binding));
        } else if (hardWareBindEvent.getCode() == 1002) {
            DpUIHelper.t_long(this, getString(R.string.user_have_binding));
        }
    }
}
