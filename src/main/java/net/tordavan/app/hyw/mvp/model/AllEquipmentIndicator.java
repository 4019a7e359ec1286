/*
 * Contract for loading a DpHost from a parameter map in three modes: initial load, refresh and
 * load more. Each mode has its own onFinishedListener callback, and onError carries a message
 * string.
 */
package net.tordavan.app.hyw.mvp.model;

import java.util.Map;

import net.tordavan.app.hyw.bean.DpHost;

public interface AllEquipmentIndicator {
    interface onFinishedListener {
        void onInitFinished(DpHost dpHost);
        void onRefreshFinished(DpHost dpHost);
        void onLoadMoreFinished(DpHost dpHost);
        void onError(String s);
    }

    void getInit(Map<String,Object> map,onFinishedListener listener);

    void getRefresh(Map<String,Object> map,onFinishedListener listener);

    void getLoadMore(Map<String,Object> map, onFinishedListener listener);
}
