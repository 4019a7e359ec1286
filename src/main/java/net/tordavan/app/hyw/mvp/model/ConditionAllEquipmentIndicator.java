/*
 * Contract for fetching a DpEquipmentCondition from a parameter map in three modes: initial load,
 * refresh and load more. Results arrive through the matching onFinishedListener callback, and
 * failures arrive through onError with a message string.
 */
package net.tordavan.app.hyw.mvp.model;

import java.util.Map;

import net.tordavan.app.hyw.bean.DpEquipmentCondition;

public interface ConditionAllEquipmentIndicator {
    interface onFinishedListener {
        void onInitFinished(DpEquipmentCondition equipmentCondition);
        void onRefreshFinished(DpEquipmentCondition equipmentCondition);
        void onLoadMoreFinished(DpEquipmentCondition equipmentCondition);
        void onError(String s);
    }

    void getInit(Map<String,Object> map,onFinishedListener listener);

    void getRefresh(Map<String,Object> map,onFinishedListener listener);

    void getLoadMore(Map<String,Object> map, onFinishedListener listener);
}
