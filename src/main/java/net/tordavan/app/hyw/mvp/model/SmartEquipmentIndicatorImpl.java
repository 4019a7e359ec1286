/*
 * Fetches a DpHardWareList with getDpHardWareList on the io scheduler and delivers it to
 * onInitFinished on the Android main thread. The listener has no error callback, so a failed
 * request produces only a log line under tag onResponse.
 */
package net.tordavan.app.hyw.mvp.model;

import java.util.Map;

import net.tordavan.app.hyw.bean.DpHardWareList;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.utils.NetWorkUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SmartEquipmentIndicatorImpl implements SmartEquipmentIndicator {
    @Override
    public void getInit(Map<String, Object> map, final onFinishedListener listener) {
        NetWorkUtils.getApi().getDpHardWareList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DpHardWareList>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        // The listener is not called on failure; the exception text is only
                        // logged.
                        LogUtils.d("onResponse",e.toString());
                    }

                    @Override
                    public void onNext(DpHardWareList dpHardWareList) {
                        // onNext runs on the main thread because of observeOn, so the listener can
                        // update views directly.
                        listener.onInitFinished(dpHardWareList);
                    }
                });
    }
}
