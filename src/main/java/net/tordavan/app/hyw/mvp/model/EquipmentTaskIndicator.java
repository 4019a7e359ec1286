/*
 * Contract for fetching a DpEquipmentList from a parameter map; the listener has only one
 * callback, onInitFinished, which reports success.
 */
package net.tordavan.app.hyw.mvp.model;

import java.util.Map;

import net.tordavan.app.hyw.bean.DpEquipmentList;

public interface EquipmentTaskIndicator {
    interface onFinishedListener {
        void onInitFinished(DpEquipmentList dpEquipmentList);

    }

    void getInit(Map<String,Object> map,onFinishedListener listener);
}
