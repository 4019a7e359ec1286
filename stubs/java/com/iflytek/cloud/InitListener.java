// Stand-in for the iFlytek speech SDK (not served): told when a recognizer is ready.
package com.iflytek.cloud;

public interface InitListener {

	/** code 0 = ready. */
	void onInit(int code);
}
