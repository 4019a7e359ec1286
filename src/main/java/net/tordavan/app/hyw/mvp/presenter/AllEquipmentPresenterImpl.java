/*
 * Bridges an AllEquipmentView and an AllEquipmentIndicatorImpl that the constructor creates
 * itself. The three request methods hand their parameter map to the indicator and pass this object
 * as the listener. They do nothing when the view is null. When the indicator reports back, each
 * callback hides the view's dialog and then forwards the DpHost result, or the error message, to
 * the matching view method.
 */
package net.tordavan.app.hyw.mvp.presenter;

import java.util.Map;

import net.tordavan.app.hyw.bean.DpHost;
import net.tordavan.app.hyw.mvp.model.AllEquipmentIndicator;
import net.tordavan.app.hyw.mvp.model.AllEquipmentIndicatorImpl;
import net.tordavan.app.hyw.mvp.view.AllEquipmentView;

public class AllEquipmentPresenterImpl implements AllEquipmentPresenter, AllEquipmentIndicator.onFinishedListener {

    private AllEquipmentView mView;
    private AllEquipmentIndicator mIndicator;


    public AllEquipmentPresenterImpl(AllEquipmentView mView) {
        this.mView = mView;
        this.mIndicator = new AllEquipmentIndicatorImpl();

    }

    /**
     * Every callback checks the view first, so a result that arrives with no view is dropped
     * silently.
     */
    @Override
    public void onInitFinished(DpHost workListResult) {
        if (mView != null){
            mView.hideDialog();
            mView.onInitFinished(workListResult);
        }
    }

    @Override
    public void onRefreshFinished(DpHost workListResult) {
        if (mView != null){
            mView.hideDialog();
            mView.onRefreshFinished(workListResult);
        }

    }

    @Override
    public void onLoadMoreFinished(DpHost workListResult) {
        if (mView != null){
            mView.hideDialog();
            mView.onLoadMoreFinished(workListResult);
        }

    }

    @Override
    public void onError(String msg) {
        if (mView != null){
            mView.hideDialog();
            mView.showError(msg);
        }
    }

    @Override
    public void getInit(Map<String, Object> map) {
        if (mView != null){
            mIndicator.getInit(map, this);
        }
    }

    @Override
    public void getRefresh(Map<String, Object> map) {
        if (mView != null){
            mIndicator.getRefresh(map, this);
        }
    }

    @Override
    public void getLoad(Map<String, Object> map) {
        // Paging maps onto the indicator's getLoadMore, whose result comes back through
        // onLoadMoreFinished.
        if (mView != null){
            mIndicator.getLoadMore(map, this);
        }
    }


}
