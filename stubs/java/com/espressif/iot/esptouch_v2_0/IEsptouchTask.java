// Stand-in for the Espressif EspTouch v2.0 smart-config library (not served): one smart-config run.
package com.espressif.iot.esptouch_v2_0;

public interface IEsptouchTask {

	/** Runs the smart-config broadcast on the calling thread and returns its outcome. */
	IEsptouchResult execute();

	/** Stops the run; execute then reports cancelled. */
	void interrupt();
}
