/*
 * Implements the three DpHost loads with the same getHostEquipmentlist request built from the
 * caller's map. Each call subscribes on the io scheduler, observes on the Android main thread and
 * forwards the result to the callback that matches the method, so listener code runs on the UI
 * thread. Failures reach the listener as a fixed message saying the network failed and to try
 * again later; the exception text is only logged.
 */
package net.tordavan.app.hyw.mvp.model;

import java.util.Map;

import net.tordavan.app.hyw.bean.DpHost;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.utils.NetWorkUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AllEquipmentIndicatorImpl implements AllEquipmentIndicator {
    @Override
    public void getInit(Map<String, Object> map, final onFinishedListener listener) {
        // The map is passed unchanged, so any difference between the init, refresh and load-more
        // requests has to come from what the caller puts in it.
        NetWorkUtils.getApi().getHostEquipmentlist(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DpHost>() {
                    // Nothing happens on completion; the result is handled in onNext.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The listener sees only this fixed string; the Throwable's details go to
                        // the log alone, under tag onResponse.
                        listener.onError("网络出错，稍后再试");
                        LogUtils.d("onResponse",e.toString());
                    }

                    @Override
                    public void onNext(DpHost dpHost) {
                        listener.onInitFinished(dpHost);
                    }
                });
    }

    @Override
    public void getRefresh( Map<String, Object> map,final onFinishedListener listener) {
        NetWorkUtils.getApi().getHostEquipmentlist(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DpHost>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError("网络出错，稍后再试");
                        LogUtils.d("onResponse",e.toString());
                    }

                    @Override
                    public void onNext(DpHost dpHost) {
                        // Same request and response type as getInit; only the callback that
                        // receives the result differs.
                        listener.onRefreshFinished(dpHost);
                    }
                });
    }

    @Override
    public void getLoadMore(Map<String, Object> map,final onFinishedListener listener) {
        NetWorkUtils.getApi().getHostEquipmentlist(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DpHost>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError("网络出错，稍后再试");
                        LogUtils.d("onResponse",e.toString());
                    }

                    @Override
                    public void onNext(DpHost dpHost) {
                        // Routed to onLoadMoreFinished so the listener can tell this result apart
                        // from init and refresh results.
                        listener.onLoadMoreFinished(dpHost);
                    }
                });
    }


}
