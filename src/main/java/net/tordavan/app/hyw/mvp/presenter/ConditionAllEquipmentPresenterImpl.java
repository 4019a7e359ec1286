/*
 * Connects a ConditionAllEquipmentView with a ConditionAllEquipmentIndicatorImpl that it builds in
 * its constructor. Each request shows the view's loading dialog before handing the map and this
 * listener to the indicator, and every callback closes that dialog again with hideDialog. Finished
 * DpEquipmentCondition results go to the matching view method, and failures go to showError.
 * Nothing happens while the view is null.
 */
package net.tordavan.app.hyw.mvp.presenter;

import java.util.Map;

import net.tordavan.app.hyw.bean.DpEquipmentCondition;
import net.tordavan.app.hyw.mvp.model.ConditionAllEquipmentIndicator;
import net.tordavan.app.hyw.mvp.model.ConditionAllEquipmentIndicatorImpl;
import net.tordavan.app.hyw.mvp.view.ConditionAllEquipmentView;

public class ConditionAllEquipmentPresenterImpl implements ConditionAllEquipmentPresenter, ConditionAllEquipmentIndicator.onFinishedListener {

    private ConditionAllEquipmentView mView;
    private ConditionAllEquipmentIndicator mIndicator;


    public ConditionAllEquipmentPresenterImpl(ConditionAllEquipmentView mView) {
        this.mView = mView;
        this.mIndicator = new ConditionAllEquipmentIndicatorImpl();

    }

    @Override
    public void onInitFinished(DpEquipmentCondition contentBean) {
        if (mView != null){
            mView.hideDialog();
            mView.onInitFinished(contentBean);
        }
    }

    @Override
    public void onRefreshFinished(DpEquipmentCondition resultBeanList) {
        if (mView != null){
            mView.hideDialog();
            mView.onRefreshFinished(resultBeanList);
        }

    }

    @Override
    public void onLoadMoreFinished(DpEquipmentCondition resultBeanList) {
        if (mView != null){
            mView.hideDialog();
            mView.onLoadMoreFinished(resultBeanList);
        }

    }

    @Override
    public void onError(String msg) {
        if (mView != null) {
            mView.hideDialog();
            mView.showError(msg);
        }
    }

    @Override
    public void getInit(Map<String, Object> map) {
        if (mView != null) {
            // The dialog is opened before the indicator is called, because a callback that arrived
            // at once would otherwise hide it before it was shown and leave it open.
            mView.showDialog("加载中");
            mIndicator.getInit(map, this);
        }
    }

    @Override
    public void getRefresh(Map<String, Object> map) {
        if (mView != null) {
            mView.showDialog("加载中");
            mIndicator.getRefresh(map, this);
        }
    }

    @Override
    public void getLoad(Map<String, Object> map) {
        if (mView != null){
            // Paging uses the indicator's getLoadMore, so its result arrives through
            // onLoadMoreFinished.
            mView.showDialog("加载中");
            mIndicator.getLoadMore(map, this);
        }
    }


}
