/*
 * Second step of a device setup flow. When the view is created, it reads the SSID of the Wi-Fi
 * network the phone is connected to and fills it into the SSID field, or shows a toast when there
 * is none. The next button checks again that an SSID was found, takes the typed password, packs
 * SSID and password into a Bundle and reports step 2 to the CalltoFragment given at construction.
 */
package net.tordavan.app.hyw.maoyan;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseFragment;
import net.tordavan.app.hyw.utils.DpUIHelper;

public class DpStep2Fragment extends BaseFragment implements View.OnClickListener {
    /**
     * Callback shared by the step fragments; calltoReturn receives the number of the step that was
     * just completed.
     */
    private CalltoFragment calltoFragment;
    private EditText etSSID;
    private EditText etSSID_pwd;
    private Button next;
    private Bundle bundle;
    /**
     * Null whenever no connected network name could be read; both initView and onClick branch on
     * this.
     */
    private String SSID;
    private String SSID_pwd;


    public DpStep2Fragment(CalltoFragment mcalltoFragment) {
        calltoFragment = mcalltoFragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("tag","step2");
        View root=inflater.inflate(R.layout.dp_maoyan_step2,null);
        initView(root);
        return root;
    }

    private void initView(View root) {
        bundle=getArguments();
        etSSID= (EditText) root.findViewById(R.id.step2_SSID);
        etSSID_pwd= (EditText) root.findViewById(R.id.step2_password);
        next= (Button) root.findViewById(R.id.step_btn);
        next.setOnClickListener(this);

        // Must run before the null check below, since it is what sets SSID.
        initWiFi();
        if(SSID == null){
            DpUIHelper.t(_activity, getString(R.string.yk_no_wifi));
        }else{
            etSSID.setText(SSID);
        }


    }

    private void initWiFi() {
        WifiManager wifi_service =  (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.SSID = this.getWifiInfoSSid(wifi_service);
    }

    /**
     * Returns the connected network's name without quotes, or null if there is no connection info
     * or the system reports "<unknown ssid>". Example: a reported "\"HomeNet\"" becomes HomeNet.
     */
    public  String getWifiInfoSSid(WifiManager wifiManager) {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssidString = null;
        if (wifiInfo != null) {
            ssidString = wifiInfo.getSSID();
            // The platform gives this placeholder instead of a name when the SSID cannot be read,
            // so it is treated the same as no network.
            if ("<unknown ssid>".equals(ssidString)) {
                ssidString = null;
            }
            if (ssidString != null) {
                final String QUOTE = "\"";
                if (ssidString.indexOf(QUOTE) != -1) {
                    // replaceAll takes a regex, but a double quote has no special meaning there,
                    // so every quote character is removed.
                    ssidString = ssidString.replaceAll(QUOTE, "");
                }
            }

        }
        return ssidString;
    }

    @Override
    public void onClick(View v) {
        if(SSID == null){
            DpUIHelper.t(_activity, getString(R.string.yk_link_wifi));
        }else {
            SSID_pwd=etSSID_pwd.getText().toString();
            // An empty password field is replaced with the SSID itself, so SSID_pwd is never empty
            // when packed.
            if(SSID_pwd.equals("")){
                SSID_pwd=SSID;
            }
            getDate();
            calltoFragment.calltoReturn(2);
        }
    }
    /**
     * Builds a fresh Bundle with keys "ssid" and "ssid_pwd" from the current fields; onClick sets
     * SSID_pwd just before calling this.
     */
    public Bundle getDate(){
        Bundle bundle=new Bundle();
        bundle.putString("ssid",SSID);
        bundle.putString("ssid_pwd",SSID_pwd);
        return bundle;
    }
}
