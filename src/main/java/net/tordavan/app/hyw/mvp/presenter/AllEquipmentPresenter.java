/*
 * Contract for requesting equipment data in three modes, each taking a parameter map: an initial
 * load, a refresh and paging.
 */
package net.tordavan.app.hyw.mvp.presenter;

import java.util.Map;

public interface AllEquipmentPresenter {


    /**
     * @desc 初始化
     */
    void getInit(Map<String, Object> map);

    /**
     * @desc    刷新
     */
    void getRefresh(Map<String, Object> map);

    /**
     * @desc    分页
     */
    void getLoad(Map<String, Object> map);
}
