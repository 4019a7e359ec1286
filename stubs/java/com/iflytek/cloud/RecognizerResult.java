// Stand-in for the iFlytek speech SDK (not served): one piece of recognized speech.
package com.iflytek.cloud;

public class RecognizerResult {

	private final String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	/**
	 * JSON in the dictation ("iat") shape: {"sn":1,"ls":false,"bg":0,"ed":0,
	 * "ws":[{"bg":0,"cw":[{"sc":0,"w":"text"}]}]}.
	 */
	public String getResultString() {
		return resultString;
	}
}
