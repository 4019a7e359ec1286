// Stand-in for the Espressif EspTouch smart-config library (not served). Smart-config encodes the
// Wi-Fi SSID and password into the lengths of UDP broadcast packets that a device in listening
// mode sniffs from the air; there is no radio here, so this stand-in hands them to the stand-in
// cloud's gateway waiting for smart-config (StandInCloud.smartConfig), which joins the network when
// they are its network's, and reports whether it did (or that the run was cancelled). The app does
// not read the result: it learns that the gateway joined the network from the TCP cloud link.
package com.espressif.iot.esptouch;

import android.content.Context;
import android.util.Log;

public class EsptouchTask implements IEsptouchTask {

	private static final String TAG = "EsptouchTask";

	private final String apSsid;
	private final String apBssid;
	private final String apPassword;
	private volatile boolean isInterrupted;

	public EsptouchTask(String apSsid, String apBssid, String apPassword, boolean isSsidHidden,
			Context context) {
		this.apSsid = apSsid;
		this.apBssid = apBssid;
		this.apPassword = apPassword;
	}

	@Override
	public IEsptouchResult executeForResult() {
		final boolean cancelled = isInterrupted;
		final boolean found = !cancelled && standin.cloud.StandInCloud.smartConfig(apSsid, apPassword);
		Log.i(TAG, "smart-config stand-in: ssid=" + apSsid + ", bssid=" + apBssid + ", device found: " + found);
		return new IEsptouchResult() {
			@Override
			public boolean isSuc() {
				return found;
			}

			@Override
			public boolean isCancelled() {
				return cancelled;
			}
		};
	}

	@Override
	public void interrupt() {
		isInterrupted = true;
	}
}
