/*
 * Passes getInit requests from an EquipmentTaskView to an EquipmentTaskIndicatorImpl that it
 * creates, with this object as the listener. When the indicator finishes, onInitFinished hides the
 * view's dialog and hands over the DpEquipmentList. Both methods do nothing while the view is
 * null.
 */
package net.tordavan.app.hyw.mvp.presenter;

import java.util.Map;

import net.tordavan.app.hyw.bean.DpEquipmentList;
import net.tordavan.app.hyw.mvp.model.EquipmentTaskIndicator;
import net.tordavan.app.hyw.mvp.model.EquipmentTaskIndicatorImpl;
import net.tordavan.app.hyw.mvp.view.EquipmentTaskView;

public class EquipmentTaskPresenterImpl implements EquipmentTaskPresenter, EquipmentTaskIndicator.onFinishedListener {

    private EquipmentTaskView mView;
    private EquipmentTaskIndicator mIndicator;


    public EquipmentTaskPresenterImpl(EquipmentTaskView mView) {
        this.mView = mView;
        this.mIndicator = new EquipmentTaskIndicatorImpl();

    }

    @Override
    public void onInitFinished(DpEquipmentList dpHardWareList) {
        if (mView != null){
            mView.hideDialog();
            mView.onInitFinished(dpHardWareList);
        }
    }


    @Override
    public void getInit(Map<String, Object> map) {
        if (mView != null){
            mIndicator.getInit(map, this);
        }
    }



}
