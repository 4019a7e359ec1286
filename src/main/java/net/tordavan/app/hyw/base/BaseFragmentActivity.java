/*
 * Base activity that other screens extend: on create it registers with DpAppManager and caches the
 * application context, fragment manager and intent extras, and on destroy it undoes that
 * registration and tears down its dialogs and receiver. Socket broadcasts reach subclasses through
 * an inner receiver that forwards two events to overridable hooks, but only after a subclass calls
 * registerSocketBroadCast. A control-tip flow chains two Handler timers: showControlTip opens a
 * tip dialog, five seconds later shows the stored message and calls socketConnect, and two seconds
 * after that closes the dialog. Most API callbacks are empty defaults; tagged failures and parse
 * errors pass a fixed text to DpUIHelper.t.
 */
package net.tordavan.app.hyw.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.api.ApiCallback;
import net.tordavan.app.hyw.api.ApiMusicCalback;
import net.tordavan.app.hyw.api.TcpReceiveBroadCast;
import net.tordavan.app.hyw.api.command.ResultObj;
import net.tordavan.app.hyw.app.DpAppContext;
import net.tordavan.app.hyw.app.DpAppManager;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.MyLoadViewHelper;
import net.tordavan.app.hyw.utils.UMengStatistticUtil;
import net.tordavan.app.hyw.widget.CustomProgressDialog;
import net.tordavan.app.hyw.widget.LoadingDialog;

/**
 * Implements both callback interfaces with mostly empty bodies so subclasses override only what
 * they need; the untagged onApiSuccess is routed to ApiMusicSuccess.
 */
public class BaseFragmentActivity extends FragmentActivity implements ApiCallback, ApiMusicCalback {

    protected DpAppContext ac;
    protected FragmentManager fm;
    protected Bundle mBundle;
    protected LoadingDialog dlg;
    protected LoadingDialog dlgTip;
    protected MyTcpReceiveBroadCast mMyTcpReceiveBroadCast;

    protected Activity _activity;
    protected Intent _Intent;

    protected MyLoadViewHelper loadViewHelper = new MyLoadViewHelper();

    protected CustomProgressDialog progressDialog;

    /**
     * Only onSuccess and onMaoYanMessage are forwarded to the activity; fail, disconnect and AP
     * results are dropped here.
     */
    class MyTcpReceiveBroadCast extends TcpReceiveBroadCast {

        @Override
        public void onSuccess(ResultObj mResultObj){
            BaseFragmentActivity.this.onSuccess(mResultObj);
        }

        @Override
        public void onFail(ResultObj mResultObj){
        }

        @Override
        public void onDisconnect() {
        }

        @Override
        public void onMaoYanMessage(String json) {
            BaseFragmentActivity.this.onMaoYanMessage(json);
        }

        @Override
        public void onApSuccess(String result) {
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with finishActivity in onDestroy; keep both or the manager's list drifts from
        // live activities.
        DpAppManager.getAppManager().addActivity(this);
        _activity = this;
        // The cast requires the application class to be DpAppContext, otherwise it throws
        // ClassCastException at startup.
        ac = (DpAppContext) this.getApplication();
        fm = this.getSupportFragmentManager();
        _Intent = this.getIntent();

        // mBundle stays null when the intent carries no extras, so subclasses must null-check it.
        if (null != _Intent) {
            mBundle = _Intent.getExtras();
        }
    }
    /**
     * Registration is opt-in; the filter accepts both TCP_RECEIVER_ACTION and MY_RECEIVER_ACTION,
     * and onDestroy unregisters it.
     */
    public void registerSocketBroadCast(){
        mMyTcpReceiveBroadCast = new MyTcpReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MyTcpReceiveBroadCast.TCP_RECEIVER_ACTION);
        filter.addAction(MyTcpReceiveBroadCast.MY_RECEIVER_ACTION);
        this.registerReceiver(mMyTcpReceiveBroadCast, filter);
    }
    protected void unregisterSocketBroadCast(){
        // The null check lets this run when nothing was registered, and clearing the field turns a
        // second call into a no-op.
        if(mMyTcpReceiveBroadCast!=null){
            this.unregisterReceiver(mMyTcpReceiveBroadCast);
            mMyTcpReceiveBroadCast = null;
        }
    }
    /**
     * Empty hooks that subclasses override to handle forwarded socket events.
     */
    protected void onSuccess(final ResultObj mResultObj){}
    protected void onMaoYanMessage(String jsonMsg){}

    @Override
    public void onApiStart() {
    }

    @Override
    public void onApiLoading(long count, long current) {
    }

    @Override
    public void onApiSuccess(String json) {
        ApiMusicSuccess(json);
    }

    @Override
    public void onApiFailure(Throwable t, int errorNo, String strMsg) {
    }

    @Override
    public void onParseError() {
    }
    public void ApiMusicSuccess(String json) {
    }

    /**
     * dialog**************
     */
    public void showProgressDlg(){
        // The dialog is created once, lazily, and reused; show is skipped while it is already
        // visible.
        if (progressDialog==null || !progressDialog.isShowing()){
            if(progressDialog==null){
                Log.i("kkk", "showprogress===");
                progressDialog = new CustomProgressDialog(_activity);
            }
            progressDialog.show();
        }
    }
    public void hideProgressDlg(){
        if(progressDialog!=null && progressDialog.isShowing()){
            Log.i("kkk", "hideprogress===");
            progressDialog.dismiss();
        }
    }
    public LoadingDialog getDlg() {
        return dlg;
    }
    public void setDlg(LoadingDialog dlg) {
        this.dlg = dlg;
    }
    public void showLoadingDlg(String msg, final boolean isNotBackFinish) {
        // While dlg is showing, a repeat call changes nothing, so the new message and cancel
        // behaviour are not applied.
        if (dlg == null || (null != dlg && !dlg.isShowing())) {
            if (dlg == null) {
                dlg = new LoadingDialog(this, R.layout.dialog_msg,
                        R.style.dialog_msg);
            }
            // With isNotBackFinish true, outside touches cancel the dialog and cancelling leaves
            // the activity open; with false, outside touches are ignored and cancelling (e.g. the
            // back key) finishes the activity. showLoadingDlg() passes ("", true).
            dlg.setCanceledOnTouchOutside(isNotBackFinish);
            dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (!isNotBackFinish) {
                        finish();
                    }
                }
            });
            dlg.showMessage(msg);
        }
    }
    public void showLoadingDlg() {
        showLoadingDlg("", true);
    }
    public void hideLoadingDlg() {
        if (dlg != null) {
            dlg.dismiss();
        }
    }
    public void showControlTipDlg() {
        if (dlgTip == null || (null != dlgTip && !dlgTip.isShowing())) {
            if (dlgTip == null) {
                dlgTip = new LoadingDialog(this, R.layout.dialog_msg,
                        R.style.dialog_msg);
            }
            dlgTip.showMessage("");
        }
    }
    /**
     * Each call clears both pending timers first, so repeated calls restart the five-second
     * countdown rather than stacking runs.
     */
    public void showControlTip(String strMsg) {
        if(ac.deviceControl.isNotWifi){
            ac.handleErrorCode(ac, "not_wifi");
            mHandler.removeCallbacks(showTextRun);
            mHandler.removeCallbacks(closeRun);
        }else{
            showControlTipDlg();
            this.strMsg = strMsg;
            mHandler.removeCallbacks(showTextRun);
            mHandler.removeCallbacks(closeRun);
            mHandler.postDelayed(showTextRun , 5000);
        }
    }
    /**
     * Does nothing if the tip dialog was never created; otherwise swaps the spinner for the
     * message and schedules closing after 2000 ms.
     */
    public void showControlTipDlg(String msg) {
        if (dlgTip != null) {
            dlgTip.showMessageAndHideProgress(msg);
            mHandler.removeCallbacks(showTextRun);
            mHandler.removeCallbacks(closeRun);
            mHandler.postDelayed(closeRun , 2000);
        }
    }
    /**
     * Written by showControlTip and read later by showTextRun, so the last call's message is the
     * one shown.
     */
    String strMsg = "";
    /**
     * 重新连接定时任务
     */
    Handler mHandler = new Handler();
    Runnable showTextRun = new Runnable() {
        public void run() {
            showControlTipDlg(strMsg);

            // Reconnection is requested only after the message has been shown, when the
            // five-second timer fires.
            ac.deviceControl.socketConnect();
        }
    };
    Runnable closeRun = new Runnable() {
        public void run() {
            hideControlTipDlg();
        }
    };

    public void hideControlTipDlg() {
        if (dlgTip != null) {
            // Removing both timers before dismissing stops a pending showTextRun from reopening
            // the tip or reconnecting after it was hidden.
            mHandler.removeCallbacks(showTextRun);
            mHandler.removeCallbacks(closeRun);
            dlgTip.dismiss();
        }
    }
    /**
     * dialog**************end*****
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DpAppManager.getAppManager().finishActivity(this);

        if (null != dlg) {
            dlg.dismiss();
        }
        // ac.dialog lives on the shared application context, so it is dismissed and cleared here
        // so no later screen finds it stale.
        if (null != ac.dialog) {
            ac.dialog.dismiss();
            ac.dialog = null;
        }
        hideControlTipDlg();
        unregisterSocketBroadCast();
    }

    /**
     * Activity传值方法
     *
     * @param resultCode
     * @param bundle
     */
    protected void setResult(int resultCode, Bundle bundle) {
        // Wraps the bundle in a fresh Intent so callers can return results without building one.
        Intent intent = new Intent();
        intent.putExtras(bundle);
        this.setResult(resultCode, intent);
    }

    protected <T extends View> T findView(int id) {
        // The unchecked cast is resolved at the caller's assignment, where a mismatched view type
        // throws ClassCastException.
        @SuppressWarnings("unchecked")
        T t = (T) findViewById(id);
        return t;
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
        // Dereferences t directly, so a failure callback with a null throwable would throw here.
        t.printStackTrace();
        DpUIHelper.t(_activity, "网络异常");
    }

    @Override
    public void onParseError(String tag) {
        DpUIHelper.t(_activity, "数据解析异常");
    }

    /**
     * The empty override skips super, so the framework saves no view or fragment state for these
     * activities.
     */
    @Override
    protected void onSaveInstanceState(Bundle arg0) {

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Statistics resume and pause calls are paired across onResume and onPause for every
        // subclass.
        UMengStatistticUtil.onResumeForFragmentActivity(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        UMengStatistticUtil.onPauseForFragmentActivity(this);
    }
}
