/*
 * Base class for fragments hosted by a BaseFragmentActivity. On attach it caches the host, the
 * application context and a child fragment manager. It can listen for the same TCP broadcasts as
 * BaseActivity, registered on the host activity and unregistered in onDestroy, and it routes
 * success and cat-eye events to overridable hooks. API failures show fixed toasts, and UMeng is
 * told of each resume and pause.
 */
package net.tordavan.app.hyw.base;

import android.app.Activity;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.api.ApiCallback;
import net.tordavan.app.hyw.api.TcpReceiveBroadCast;
import net.tordavan.app.hyw.api.command.ResultObj;
import net.tordavan.app.hyw.app.DpAppContext;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.utils.MyLoadViewHelper;
import net.tordavan.app.hyw.utils.UMengStatistticUtil;

public class BaseFragment extends Fragment implements ApiCallback

{
    protected BaseFragmentActivity _activity;

    protected Fragment _fragment;

    protected DpAppContext ac;

    protected FragmentManager fm;

    protected MyLoadViewHelper loadViewHelper = new MyLoadViewHelper();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseFragmentActivity; any other activity makes this cast throw
        // ClassCastException.
        _activity = (BaseFragmentActivity) activity;
        ac = (DpAppContext) _activity.getApplication();
        // Child manager, so nested fragments belong to this fragment rather than to the host.
        fm = this.getChildFragmentManager();
        _fragment = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterSocketBroadCast();
    }

    protected MyTcpReceiveBroadCast mMyTcpReceiveBroadCast;

    /**
     * The receiver is registered on the host activity, so its lifetime follows the host's context,
     * not this fragment's.
     */
    protected void registerSocketBroadCast() {
        mMyTcpReceiveBroadCast = new MyTcpReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MyTcpReceiveBroadCast.TCP_RECEIVER_ACTION);
        filter.addAction(MyTcpReceiveBroadCast.MY_RECEIVER_ACTION);
        _activity.registerReceiver(mMyTcpReceiveBroadCast, filter);
    }

    /**
     * The field is never cleared, so a second call reaches the catch block. Only the
     * receiver-not-registered case is logged and ignored; any other IllegalArgumentException is
     * rethrown.
     */
    protected void unregisterSocketBroadCast() {
        if (mMyTcpReceiveBroadCast != null) {

            //多次解绑注册时会抛出 Receiver not registered 异常，此处忽略该异常
            try {
                _activity.unregisterReceiver(mMyTcpReceiveBroadCast);
            } catch (IllegalArgumentException e) {
                if (e.getMessage().contains("Receiver not registered")) {
                    LogUtils.i(e.getMessage());
                    LogUtils.d("多次解绑注册 Receiver In net.tordavan.app.hyw.base.BaseFragment unregisterSocketBroadCast()");
                } else {
                    // unexpected, re-throw
                    throw e;
                }
            }
        }
    }

    /**
     * Unlike the activity's receiver, this one ignores AP success events as well as disconnect and
     * failure events.
     */
    class MyTcpReceiveBroadCast extends TcpReceiveBroadCast {

        @Override
        public void onSuccess(ResultObj mResultObj) {
            BaseFragment.this.onSuccess(mResultObj);
        }

        @Override
        public void onDisconnect() {
        }

        @Override
        public void onFail(ResultObj mResultObj) {
        }

        @Override
        public void onMaoYanMessage(String json) {
            BaseFragment.this.onMaoYanMessage(json);
        }

        @Override
        public void onApSuccess(String result) {
        }

    }

    /**
     * Same checks as BaseActivity.onSuccess, but the control tip closed here belongs to the host
     * activity.
     */
    protected void onSuccess(ResultObj mResultObj) {
        if (ac.resultUtil.isOffLine(mResultObj)) {
            DpUIHelper.t(_activity, getString(R.string.device_offline));
        }
        if (!ac.resultUtil.isLogin(mResultObj)) {
            _activity.hideControlTipDlg();
        }
    }

    protected void onMaoYanMessage(String jsonMsg) {
    }


    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(View root, int resId) {
        View v = root.findViewById(resId);
        return (T) v;
    }


    @Override
    public void onApiStart(String tag) {
    }

    @Override
    public void onApiLoading(long count, long current, String tag) {

    }

    @Override
    public void onApiSuccess(DpResult res, String tag) {

    }

    @Override
    public void onApiFailure(Throwable t, int errorNo, String strMsg, String tag) {
        // Fixed network-error toast for every tag and error number.
        DpUIHelper.t(_activity, "网络异常");
    }

    @Override
    public void onParseError(String tag) {
        DpUIHelper.t(_activity, "数据解析异常");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports through the host activity returned by getActivity().
        UMengStatistticUtil.onResumeForFragment(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengStatistticUtil.onPauseForFragment(getActivity());
    }


}
