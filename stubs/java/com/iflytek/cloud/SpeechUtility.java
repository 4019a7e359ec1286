// Stand-in for the iFlytek speech SDK (not served): the SDK's start-up call. Only the member the
// app calls.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private static SpeechUtility utility;

	private final String params;

	private SpeechUtility(String params) {
		this.params = params;
	}

	/** Keeps the start-up parameters (e.g. "appid=..."); the stand-in contacts no speech cloud. */
	public static synchronized SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility(params);
		return utility;
	}
}
