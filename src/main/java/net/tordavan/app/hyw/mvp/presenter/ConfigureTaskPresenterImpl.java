/*
 * Links a ConfigureTaskView to a ConfigureTaskIndicatorImpl created in the constructor. getInit
 * shows a loading dialog and passes the map to the indicator, with this object as the listener.
 * The reply comes back either through onInitFinished with a TaskConditionBean or through onError
 * with a message, and both hide the dialog before telling the view. A null view turns every method
 * into a no-op.
 */
package net.tordavan.app.hyw.mvp.presenter;

import java.util.Map;

import net.tordavan.app.hyw.bean.TaskConditionBean;
import net.tordavan.app.hyw.mvp.model.ConfigureTaskIndicator;
import net.tordavan.app.hyw.mvp.model.ConfigureTaskIndicatorImpl;
import net.tordavan.app.hyw.mvp.view.ConfigureTaskView;

public class ConfigureTaskPresenterImpl implements ConfigureTaskPresenter, ConfigureTaskIndicator.onFinishedListener {

    private ConfigureTaskView mView;
    private ConfigureTaskIndicator mIndicator;


    public ConfigureTaskPresenterImpl(ConfigureTaskView mView) {
        this.mView = mView;
        this.mIndicator = new ConfigureTaskIndicatorImpl();
    }

    @Override
    public void onInitFinished(TaskConditionBean conditionBean) {
        if (mView != null){
            mView.hideDialog();
            mView.onInitFinished(conditionBean);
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
            mView.showDialog("加载中");
            mIndicator.getInit(map, this);
        }
    }


}
