/*
 * Passes getInit requests from a SceneEquipmentView to a SceneEquipmentIndicatorImpl that it
 * creates, with this object as the listener. When the indicator finishes, onInitFinished hides the
 * view's dialog and hands over the DpResult. Both methods do nothing while the view is null.
 */
package net.tordavan.app.hyw.mvp.presenter;

import java.util.Map;

import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.mvp.model.SceneEquipmentIndicator;
import net.tordavan.app.hyw.mvp.model.SceneEquipmentIndicatorImpl;
import net.tordavan.app.hyw.mvp.view.SceneEquipmentView;

public class SceneEquipmentPresenterImpl implements SceneEquipmentPresenter, SceneEquipmentIndicator.onFinishedListener {

    private SceneEquipmentView mView;
    private SceneEquipmentIndicator mIndicator;


    public SceneEquipmentPresenterImpl(SceneEquipmentView mView) {
        this.mView = mView;
        this.mIndicator = new SceneEquipmentIndicatorImpl();

    }

    @Override
    public void onInitFinished(DpResult dpResult) {
        if (mView != null){
            mView.hideDialog();
            mView.onInitFinished(dpResult);
        }
    }


    @Override
    public void getInit(Map<String, Object> map) {
        if (mView != null){
            mIndicator.getInit(map, this);
        }
    }



}
