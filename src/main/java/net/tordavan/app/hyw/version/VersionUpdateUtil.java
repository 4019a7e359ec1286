package net.tordavan.app.hyw.version;

import android.app.Activity;
import android.util.Log;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;

import net.tordavan.app.hyw.app.DpAppContext;

/**
 * 应用版本更新（百度应用更新服务）。检查结果记在 DpAppContext.isHasNewVersion（关于页面据此显示“有新版本”），
 * 有新版本时交给更新服务自己的界面提示下载、安装。
 */
public class VersionUpdateUtil {

    private static final String TAG = "VersionUpdateUtil";

    private Activity activity;

    private DpAppContext ac;

    public VersionUpdateUtil(Activity activity) {
        this.activity = activity;
        this.ac = (DpAppContext) activity.getApplication();
    }

    /**
     * 检查更新
     */
    public void BDCheckUpdate() {
        BDAutoUpdateSDK.cpUpdateCheck(activity, new CPCheckUpdateCallback() {
            @Override
            public void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall) {
                if (info == null && infoForInstall == null) {
                    // 已是最新版本
                    ac.isHasNewVersion(false);
                    return;
                }
                ac.isHasNewVersion(true);
                Log.i(TAG, "new version " + (info != null ? info.getAppVersionName() : "downloaded"));
                if (activity.isFinishing()) {
                    return;
                }
                BDAutoUpdateSDK.uiUpdateAction(activity, new UICheckUpdateCallback() {
                    @Override
                    public void onCheckComplete() {
                        Log.i(TAG, "update dialog closed");
                    }
                });
            }
        });
    }
}
