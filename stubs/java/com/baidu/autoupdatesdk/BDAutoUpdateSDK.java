// Stand-in for the Baidu app-update SDK (com.baidu.autoupdatesdk, not served): the update service
// it asks knows no release newer than the installed app, so every check answers "no update"
// (null infos) and the update UI finds nothing to show. Callbacks come on the main looper, as the
// SDK delivers them. Only the members the app calls (version.VersionUpdateUtil).
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BDAutoUpdateSDK {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private BDAutoUpdateSDK() {
    }

    /** Asks the update service for a newer release; the app shows its own UI from the answer. */
    public static void cpUpdateCheck(Context context, final CPCheckUpdateCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onCheckUpdateCallback(null, null);
            }
        });
    }

    /** Checks and, when a newer release exists, shows the SDK's own update dialog. */
    public static void uiUpdateAction(Context context, final UICheckUpdateCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onCheckComplete();
            }
        });
    }
}
