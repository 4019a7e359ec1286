/*
 * Fetches a DpEquipmentList with getEquipmentTaskList on the io scheduler and hands it to
 * onInitFinished on the Android main thread. The listener has no error callback, so a failed
 * request is only logged and the listener is not called.
 */
package net.tordavan.app.hyw.mvp.model;

import java.util.Map;

import net.tordavan.app.hyw.bean.DpEquipmentList;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.utils.NetWorkUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EquipmentTaskIndicatorImpl implements EquipmentTaskIndicator {
    @Override
    public void getInit(Map<String, Object> map, final onFinishedListener listener) {
        NetWorkUtils.getApi().getEquipmentTaskList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DpEquipmentList>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        // Logging is the only effect of a failure; a caller waiting on the
                        // listener gets no signal.
                        LogUtils.d("onResponse",e.toString());
                    }

                    @Override
                    public void onNext(DpEquipmentList dpHardWareList) {
                        listener.onInitFinished(dpHardWareList);
                    }
                });
    }
}
