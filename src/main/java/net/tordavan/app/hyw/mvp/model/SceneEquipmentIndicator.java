/*
 * Contract for a request built from a parameter map whose DpResult arrives through onInitFinished;
 * there is no error callback.
 */
package net.tordavan.app.hyw.mvp.model;

import java.util.Map;

import net.tordavan.app.hyw.bean.DpResult;

public interface SceneEquipmentIndicator {
    interface onFinishedListener {
        void onInitFinished(DpResult dpResult);

    }

    void getInit(Map<String,Object> map,onFinishedListener listener);
}
