/*
 * Contract for an initial load of smart equipment data from a parameter map.
 */
package net.tordavan.app.hyw.mvp.presenter;

import java.util.Map;

public interface SmartEquipmentPresenter {


    /**
     * @desc 初始化
     */
    void getInit(Map<String, Object> map);

}
