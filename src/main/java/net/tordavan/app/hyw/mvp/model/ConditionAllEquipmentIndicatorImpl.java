/*
 * Implements the three DpEquipmentCondition loads with one getEquipmentCondition request built
 * from the caller's map. Work is subscribed on the io scheduler and observed on the Android main
 * thread, so every callback runs on the UI thread. The methods differ only in which listener
 * callback receives onNext's value. Errors in all three become the same fixed network-error
 * message, and the exception text is logged.
 */
package net.tordavan.app.hyw.mvp.model;

import java.util.Map;

import net.tordavan.app.hyw.bean.DpEquipmentCondition;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.utils.NetWorkUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ConditionAllEquipmentIndicatorImpl implements ConditionAllEquipmentIndicator  {
    @Override
    public void getInit(Map<String, Object> map, final onFinishedListener listener) {
        // subscribeOn moves the request off the calling thread; observeOn brings onNext and
        // onError back to the main thread before the listener runs.
        NetWorkUtils.getApi().getEquipmentCondition(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DpEquipmentCondition>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every kind of failure yields this one fixed message, so the listener
                        // cannot tell a timeout from a parse error; the details are logged under
                        // tag onResponse.
                        listener.onError("网络出错，稍后再试");
                        LogUtils.d("onResponse",e.toString());
                    }

                    @Override
                    public void onNext(DpEquipmentCondition contentBean) {
                        listener.onInitFinished(contentBean);
                    }
                });
    }

    @Override
    public void getRefresh( Map<String, Object> map,final onFinishedListener listener) {
        // Same request as getInit; the map alone decides what is fetched.
        NetWorkUtils.getApi().getEquipmentCondition(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DpEquipmentCondition>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError("网络出错，稍后再试");
                        LogUtils.d("onResponse",e.toString());
                    }

                    @Override
                    public void onNext(DpEquipmentCondition contentBean) {
                        // Routed to onRefreshFinished instead of onInitFinished; this is the only
                        // difference from getInit.
                        listener.onRefreshFinished(contentBean);
                    }
                });
    }

    @Override
    public void getLoadMore(Map<String, Object> map,final onFinishedListener listener) {
        NetWorkUtils.getApi().getEquipmentCondition(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DpEquipmentCondition>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError("网络出错，稍后再试");
                        LogUtils.d("onResponse",e.toString());
                    }

                    @Override
                    public void onNext(DpEquipmentCondition contentBean) {
                        // Routed to onLoadMoreFinished, the only difference from the other two
                        // methods.
                        listener.onLoadMoreFinished(contentBean);
                    }
                });
    }
}
