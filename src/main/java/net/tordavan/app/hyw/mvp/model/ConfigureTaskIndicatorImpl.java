/*
 * Fetches a TaskConditionBean with getConfigureTask, running the request on the io scheduler and
 * delivering the result on the Android main thread. Success goes to onInitFinished. Any error
 * becomes a fixed network-error message for onError, and the exception text is logged.
 */
package net.tordavan.app.hyw.mvp.model;

import java.util.Map;

import net.tordavan.app.hyw.bean.TaskConditionBean;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.utils.NetWorkUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ConfigureTaskIndicatorImpl implements ConfigureTaskIndicator  {
    @Override
    public void getInit(Map<String, Object> map, final onFinishedListener listener) {
        NetWorkUtils.getApi().getConfigureTask(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TaskConditionBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The listener receives only this fixed text, never the Throwable itself.
                        listener.onError("网络出错，稍后再试");
                        LogUtils.d("onResponse",e.toString());
                    }

                    @Override
                    public void onNext(TaskConditionBean conditionBean) {
                        listener.onInitFinished(conditionBean);
                    }
                });
    }
}
