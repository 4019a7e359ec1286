/*
 * Calls addSceneEquipment with the caller's map on the io scheduler and passes the DpResult to
 * onInitFinished on the Android main thread. Failures are only logged, because the listener offers
 * no error callback.
 */
package net.tordavan.app.hyw.mvp.model;

import java.util.Map;

import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.utils.NetWorkUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SceneEquipmentIndicatorImpl implements SceneEquipmentIndicator {
    @Override
    public void getInit(Map<String, Object> map, final onFinishedListener listener) {
        NetWorkUtils.getApi().addSceneEquipment(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DpResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        // A failed call never reaches the listener; the logged exception text is
                        // the only trace.
                        LogUtils.d("onResponse",e.toString());
                    }

                    @Override
                    public void onNext(DpResult dpResult) {
                        listener.onInitFinished(dpResult);
                    }
                });
    }
}
