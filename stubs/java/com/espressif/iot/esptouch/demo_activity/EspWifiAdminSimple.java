// Stand-in for the Espressif EspTouch smart-config library's Wi-Fi helper (not served): reads the
// connected Wi-Fi from WifiManager. Only the members the app calls.
package com.espressif.iot.esptouch.demo_activity;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class EspWifiAdminSimple {

	private final Context mContext;

	public EspWifiAdminSimple(Context context) {
		mContext = context;
	}

	/** The BSSID of the connected access point, or null when Wi-Fi is not connected. */
	public String getWifiConnectedBssid() {
		WifiInfo info = getConnectionInfo();
		return info == null ? null : info.getBSSID();
	}

	/**
	 * The SSID as sent to the device: the given name, or the connected network's name when none
	 * is given, without the double quotes Android puts around a plain-text SSID.
	 */
	public String getWifiConnectedSsidAscii(String ssid) {
		if (ssid == null || ssid.length() == 0) {
			WifiInfo info = getConnectionInfo();
			ssid = info == null ? null : info.getSSID();
			if (ssid == null) {
				return null;
			}
		}
		if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			return ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	private WifiInfo getConnectionInfo() {
		WifiManager wm = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm == null ? null : wm.getConnectionInfo();
	}
}
