// Stand-in for the Baidu app-update SDK (com.baidu.autoupdatesdk, not served): answer of a check.
package com.baidu.autoupdatesdk;

public interface CPCheckUpdateCallback {

    /**
     * @param info           the newer release, or null when there is none
     * @param infoForInstall a newer release already downloaded, or null
     */
    void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall);
}
