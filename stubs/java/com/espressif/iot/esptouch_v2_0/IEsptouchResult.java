// Stand-in for the Espressif EspTouch v2.0 smart-config library (not served): the outcome of one
// smart-config run. The app never reads it (the gateway reports itself over the TCP cloud link).
package com.espressif.iot.esptouch_v2_0;

public interface IEsptouchResult {

	/** Whether a device confirmed it received the Wi-Fi settings. */
	boolean isSuc();

	/** Whether the run was stopped by interrupt(). */
	boolean isCancelled();
}
