/*
 * Contract for a single initial load of task-condition data from a parameter map.
 */
package net.tordavan.app.hyw.mvp.presenter;

import java.util.Map;

public interface ConfigureTaskPresenter {


    /**
     * @desc 初始化
     */
    void getInit(Map<String, Object> map);

}
