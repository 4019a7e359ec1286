/*
 * Passes getInit requests from a SmartEquipmentView to a SmartEquipmentIndicatorImpl that it
 * creates, with this object as the listener. When the indicator finishes, onInitFinished hides the
 * view's dialog and hands over the DpHardWareList. Both methods do nothing while the view is null.
 */
package net.tordavan.app.hyw.mvp.presenter;

import java.util.Map;

import net.tordavan.app.hyw.bean.DpHardWareList;
import net.tordavan.app.hyw.mvp.model.SmartEquipmentIndicator;
import net.tordavan.app.hyw.mvp.model.SmartEquipmentIndicatorImpl;
import net.tordavan.app.hyw.mvp.view.SmartEquipmentView;

public class SmartEquipmentPresenterImpl implements SmartEquipmentPresenter, SmartEquipmentIndicator.onFinishedListener {

    private SmartEquipmentView mView;
    private SmartEquipmentIndicator mIndicator;


    public SmartEquipmentPresenterImpl(SmartEquipmentView mView) {
        this.mView = mView;
        this.mIndicator = new SmartEquipmentIndicatorImpl();

    }

    @Override
    public void onInitFinished(DpHardWareList dpHardWareList) {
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
