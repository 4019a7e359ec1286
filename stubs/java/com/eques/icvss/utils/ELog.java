// Stand-in for the door-viewer cloud SDK (ICVSS, not served): its log helper, which joins the
// message parts and writes them to the Android log.
package com.eques.icvss.utils;

import android.util.Log;

public class ELog {

    public static void e(String tag, Object... msg) {
        StringBuilder sb = new StringBuilder();
        if (msg != null) {
            for (Object o : msg) {
                sb.append(o);
            }
        }
        Log.e(tag, sb.toString());
    }
}
