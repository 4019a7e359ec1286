/*
 * Contract for an initial load of scene equipment data from a parameter map.
 */
package net.tordavan.app.hyw.mvp.presenter;

import java.util.Map;

public interface SceneEquipmentPresenter {


    /**
     * @desc 初始化
     */
    void getInit(Map<String, Object> map);

}
