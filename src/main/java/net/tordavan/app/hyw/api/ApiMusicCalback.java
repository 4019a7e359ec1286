/*
 * Same lifecycle as ApiCallback without a task ID, delivering success as raw JSON text.
 */
package net.tordavan.app.hyw.api;

public interface ApiMusicCalback {

    void onApiStart();

    void onApiSuccess(String json);

    void onApiFailure(Throwable e, int errorNo, String strMsg);

    void onApiLoading(long current, long count);

    void onParseError();

}
