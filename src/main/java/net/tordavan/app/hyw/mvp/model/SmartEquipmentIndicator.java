/*
 * Contract for fetching a DpHardWareList from a parameter map, with onInitFinished as the
 * listener's only callback.
 */
package net.tordavan.app.hyw.mvp.model;

import java.util.Map;

import net.tordavan.app.hyw.bean.DpHardWareList;

public interface SmartEquipmentIndicator {
    interface onFinishedListener {
        void onInitFinished(DpHardWareList dpHardWareList);

    }

    void getInit(Map<String,Object> map,onFinishedListener listener);
}
