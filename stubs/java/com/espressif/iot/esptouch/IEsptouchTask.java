// Stand-in for the Espressif EspTouch smart-config library (not served): one smart-config run.
package com.espressif.iot.esptouch;

public interface IEsptouchTask {

	/** Runs the smart-config broadcast on the calling thread and returns its outcome. */
	IEsptouchResult executeForResult();

	/** Stops the run; executeForResult then reports cancelled. */
	void interrupt();
}
