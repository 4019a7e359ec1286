// Stand-in for the Baidu app-update SDK (com.baidu.autoupdatesdk, not served): end of the SDK's update UI.
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {

    void onCheckComplete();
}
