/*
 * Form where the user enters the home Wi‑Fi name and password. It starts with the pair last saved
 * in SharedPreferences "wifipwd", and a connectivity receiver keeps the name field set to the
 * currently joined network. The "ap" extra picks the flow. In the AP flow the pair goes to
 * DpAddHardWareConnectApActivity, and an empty password is allowed only through a confirm dialog.
 * In the other flow both fields are required, and xid and type are forwarded to
 * DpAddHareWareStepTwoActivity. Each path that moves on first writes the pair back to preferences.
 * The receiver is registered at the end of initView and unregistered in onDestroy.
 */
package net.tordavan.app.hyw.ui.addmedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.utils.AnimationHelper;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.widget.DpConfirmDialog;

public class DpAddHardWareConnectWifiActivity extends BaseActivity {
    public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    private ListView wifiList;
    private LinearLayout wifiList_ll;
    private EditText ssid_et;
    private ImageView moreWifi_iv;
    private EditText pwd_et;
    private CheckBox togglePwdVisible_cb;
    private CheckBox rememberPwd_cb;
    private ImageView staticIPArrow_iv;
    private EditText staticIpInput_et;
    /**
     * Holds the last ssid/pwd pair; every path that leaves onClickNext successfully overwrites it
     * with commit.
     */
    private SharedPreferences sharedPreferences;
    private String ssid;
    private String pwd;
    private TextView choosewifi;
    /**
     * Chosen by the "ap" extra; it controls the change-wifi link and which branch onClickNext
     * takes.
     */
    private boolean isAP = false;
    private boolean save;
    String type = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_add_hardware_connect_wifi);
        type = getIntent().getStringExtra("type");
        isAP = getIntent().getBooleanExtra("ap", false);
        save = getIntent().getBooleanExtra("save", false);
        sharedPreferences = getSharedPreferences("wifipwd", Context.MODE_PRIVATE);
        // Both default to "" the first time, so the fields start empty.
        ssid = sharedPreferences.getString("ssid", "");
        pwd = sharedPreferences.getString("pwd", "");
        initView();
    }

    private void initView() {
        ssid_et = (EditText) findViewById(R.id.ssid);
        moreWifi_iv = (ImageView) findViewById(R.id.moreWifi);
        moreWifi_iv.setOnClickListener(moreWifiClickListener);
        pwd_et = (EditText) findViewById(R.id.pwd);
        togglePwdVisible_cb = (CheckBox) findViewById(R.id.togglePwdVisible);
        togglePwdVisible_cb.setOnCheckedChangeListener(onPwdVisibleCheckedChangeListener);
        // Set after the listener is attached, so a change to checked runs it and the password
        // starts out visible.
        togglePwdVisible_cb.setChecked(true);
        rememberPwd_cb = (CheckBox) findViewById(R.id.remember);
        staticIPArrow_iv = (ImageView) findViewById(R.id.staticIPArrow);
        staticIpInput_et = (EditText) findViewById(R.id.staticIpInput);
        choosewifi = findViewById(R.id.change_wifi);
        // Prefilled from preferences, but the receiver overwrites ssid_et whenever connectivity
        // changes.
        ssid_et.setText(ssid);
        pwd_et.setText(pwd);
        if (isAP) {
            choosewifi.setVisibility(View.VISIBLE);
        } else {
            choosewifi.setVisibility(View.GONE);
        }
        choosewifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("ssid", ssid_et.getText().toString());
                bundle.putString("pwd", pwd_et.getText().toString());
                // Sends the values as typed, and uses jump rather than jumpForResult, so nothing
                // comes back to this screen.
                DpUIHelper.jump(DpAddHardWareConnectWifiActivity.this, DpScanWiFiActivity.class, bundle);
            }
        });
        wifiList_ll = (LinearLayout) findViewById(R.id.wifiList_ll);
        wifiList = (ListView) findViewById(R.id.wifiList);
        // Registered only after ssid_et is bound, since onReceive writes to it.
        registerDateTransReceiver();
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
                // Replaces whatever the user typed; when Wi‑Fi is off getssid returns "" and the
                // field is cleared.
                ssid_et.setText(getssid());
            }
        }
    }

    /**
     * Unlike a plain getSSID call, this maps the "<unknown ssid>" placeholder to "" and then
     * strips quotes, e.g. "\"MyNet\"" becomes MyNet.
     */
    private String getssid() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // 获取当前wifi名称
        String connectedWifiSSID = "";
        if (WifiManager.WIFI_STATE_ENABLED == wifiManager.getWifiState()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            connectedWifiSSID = (wifiInfo != null ? wifiInfo.getSSID() : "");
            Log.i("wifi", "wifiID ==" + connectedWifiSSID);
            if ("<unknown ssid>".equals(connectedWifiSSID)) {
                connectedWifiSSID = "";
            }
            connectedWifiSSID = connectedWifiSSID.replaceAll("\"", "");
        }
        return connectedWifiSSID;
    }

    private View.OnClickListener moreWifiClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };


    private CompoundButton.OnCheckedChangeListener onPwdVisibleCheckedChangeListener
            = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Trimmed only to find the cursor position; the text in the field itself is left as it
            // is.
            String pwd = pwd_et.getText().toString().trim();
            if (isChecked) {
                pwd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pwd_et.setSelection(pwd.length());
            } else {
                pwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Changing the transformation method resets the cursor, so it is moved back to the end
            // in both branches.
            pwd_et.setSelection(pwd.length());
        }
    };

    public void onClickSetStaticIp(View view) {
        // The branch is chosen from the field's current visibility; hiding runs the arrow rotation
        // in reverse.
        if (staticIpInput_et.getVisibility() == View.VISIBLE) {
            AnimationHelper.getRotationPositive90Animator(staticIPArrow_iv).reverse();
            AnimationHelper.getFadeOutAnimator(staticIpInput_et).start();
        } else {
            AnimationHelper.getRotationPositive90Animator(staticIPArrow_iv).start();
            AnimationHelper.getFadeInAnimator(staticIpInput_et).start();
        }
    }

    public void onClickCancel(View view) {
        finish();
    }


    public void onClickNext(View view) {
        if (isAP) {
            // The AP branch does not trim, so surrounding spaces are kept in the saved and
            // forwarded values.
            String ssid = ssid_et.getText().toString();
            String pwd = pwd_et.getText().toString();

            if (TextUtils.isEmpty(ssid)) {
                DpUIHelper.t(_activity, "ssid" + getString(R.string.can_not_empty));
            } else {
                Log.i("test", "pwd1 empty ==" + TextUtils.isEmpty(pwd));
                // An empty password does not block the AP flow; the dialog asks for one instead.
                if (TextUtils.isEmpty(pwd)) {
                    Log.i("test", "pwd ==" + pwd);
                    DpConfirmDialog dialog = new DpConfirmDialog(this, R.style.confirm_dialog);
                    dialog.configForCouseDialog(getString(R.string.warm_prompt), getString(R.string.wifi_tips),
                            getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick (View view){
                                    // The first button refuses an empty dialog input; the second
                                    // button below continues even with "".
                                    if (dialog.getInput3().equals("")) {
                                        DpUIHelper.t(_activity, getString(R.string.wifi_tips_1));
                                    } else {
                                        SharedPreferences.Editor edit = sharedPreferences.edit();
                                        edit.putString("ssid", ssid);
                                        edit.putString("pwd", dialog.getInput3());
                                        edit.commit();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("ssid", ssid);
                                        bundle.putString("pwd", dialog.getInput3());
                                        bundle.putBoolean("save", save);
                                        DpUIHelper.jumpForResult(_activity, DpAddHardWareConnectApActivity.class, bundle, 1000);
                                        dialog.dismiss();
                                    }

                                }
                            }, getString(R.string.open_wifi), new View.OnClickListener() {
                                @Override
                                public void onClick (View view){
                                    // Saves and forwards whatever is in the dialog input,
                                    // including an empty password.
                                    SharedPreferences.Editor edit = sharedPreferences.edit();
                                    edit.putString("ssid", ssid);
                                    edit.putString("pwd", dialog.getInput3());
                                    edit.commit();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("ssid", ssid);
                                    bundle.putString("pwd", dialog.getInput3());
                                    bundle.putBoolean("save", save);
                                    DpUIHelper.jumpForResult(_activity, DpAddHardWareConnectApActivity.class, bundle, 1000);
                                    dialog.dismiss();

                                }
                            });
                    dialog.toggleInput3(true);
                    dialog.setCanceledOnTouchOutside(false);

                    dialog.show();
                } else {
                    // The password was typed on the form, so no dialog is shown before saving and
                    // moving on.
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putString("ssid", ssid);
                    edit.putString("pwd", pwd);
                    edit.commit();
                    Bundle bundle = new Bundle();
                    bundle.putString("ssid", ssid);
                    bundle.putString("pwd", pwd);
                    bundle.putBoolean("save", save);
                    DpUIHelper.jumpForResult(_activity, DpAddHardWareConnectApActivity.class, bundle, 1000);
                }

            }
        } else {
            // The non-AP flow trims both values and requires both, so a password of only spaces is
            // rejected.
            String pwd = pwd_et.getText().toString().trim();
            String ssid = ssid_et.getText().toString().trim();

            if (TextUtils.isEmpty(ssid)) {
                DpUIHelper.t(_activity, "ssid" + getString(R.string.can_not_empty));
            } else if (TextUtils.isEmpty(pwd)) {
                DpUIHelper.t(_activity, getString(R.string.pwd_can_not_empty));
            } else {
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("ssid", ssid);
                edit.putString("pwd", pwd);
                edit.commit();
                Bundle bundle = new Bundle();
                bundle.putString("ssid", ssid);
                bundle.putString("pwd", pwd);
                // xid and type are copied from this activity's own intent; the type field read in
                // onCreate is not used here.
                bundle.putString("xid", getIntent().getStringExtra("xid"));
                bundle.putString("type", getIntent().getStringExtra("type"));
                DpUIHelper.jumpForResult(this, DpAddHareWareStepTwoActivity.class, bundle, 1000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWifiReceiver != null) {
            // Pairs with the registration in initView so the receiver does not outlive the
            // activity.
            unregisterReceiver(mWifiReceiver); // 不要遗漏
        }
    }
}
