/*
 * Contract for fetching a TaskConditionBean from a parameter map, answered through onInitFinished
 * on success or through onError with a message.
 */
package net.tordavan.app.hyw.mvp.model;

import java.util.Map;

import net.tordavan.app.hyw.bean.TaskConditionBean;

public interface ConfigureTaskIndicator {
    interface onFinishedListener {
        void onInitFinished(TaskConditionBean taskConditionBean);
        void onError(String s);
    }

    void getInit(Map<String,Object> map,onFinishedListener listener);
}
