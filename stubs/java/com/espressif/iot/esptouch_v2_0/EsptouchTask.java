// Stand-in for the Espressif EspTouch v2.0 smart-config library (not served). Smart-config encodes
// the Wi-Fi SSID and password into UDP broadcast packets that a device in listening mode sniffs
// from the air; there is no such device radio here, so this stand-in sends nothing and reports at
// once that no device answered (or that it was cancelled). The app does not read the result: it
// learns that the gateway joined the network from the TCP cloud link.
package com.espressif.iot.esptouch_v2_0;

import android.content.Context;
import android.util.Log;

public class EsptouchTask implements IEsptouchTask {

	private static final String TAG = "EsptouchTask_v2_0";

	private final String apSsid;
	private volatile boolean isInterrupted;

	public EsptouchTask(String apSsid, String apPassword, Context context) {
		this.apSsid = apSsid;
	}

	@Override
	public IEsptouchResult execute() {
		Log.i(TAG, "smart-config stand-in: no device radio, nothing sent (ssid=" + apSsid + ")");
		final boolean cancelled = isInterrupted;
		return new IEsptouchResult() {
			@Override
			public boolean isSuc() {
				return false;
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
