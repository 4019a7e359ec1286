/*
 * Listener for one API request, identified by taskID, that reports its start, progress, DpResult
 * success, failure with a code and message, or a parse error.
 */
package net.tordavan.app.hyw.api;

import net.tordavan.app.hyw.bean.DpResult;

public interface ApiCallback {

    void onApiStart(String taskID);

    void onApiSuccess(DpResult dpDeviceListResult, String taskID);

    void onApiFailure(Throwable e, int errorNo, String strMsg, String taskID);

    void onApiLoading(long current, long count, String taskID);

    void onParseError(String taskID);

}
