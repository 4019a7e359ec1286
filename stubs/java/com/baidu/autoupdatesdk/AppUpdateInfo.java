// Stand-in for the Baidu app-update SDK (com.baidu.autoupdatesdk, not served): a newer release.
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {

    private String appVersionName;

    public String getAppVersionName() {
        return appVersionName;
    }
}
