// Stand-in for the Baidu app-update SDK (com.baidu.autoupdatesdk, not served): a newer release
// that is already downloaded (type of a callback parameter only).
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {
}
