// Stand-in for the afinal-style HTTP library of the maker's fast-develop module (not served):
// the callback base class FinalHttp reports to, on the main looper. Only the members the app overrides.
package com.midian.fastdevelop.afinal.http;

/**
 * Overridden by the caller. FinalHttp calls onStart first, then either onSuccess with the body or
 * onFailure, all on the main looper. onLoading is only part of the type here: this FinalHttp does
 * not report progress.
 */
public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t, String requestTag) {
	}

	/**
	 * @param t       never null
	 * @param errorNo the HTTP status when the server answered other than 2xx, else 0
	 * @param strMsg  the error body, or the exception text
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg, String requestTag) {
	}
}
