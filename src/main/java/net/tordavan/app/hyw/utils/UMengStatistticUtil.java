package net.tordavan.app.hyw.utils;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面统计。
 * Stand-in for the UMeng statistics service (an outside statistics SDK, not served): each call
 * stands in for the SDK's page start/end report and writes the page and the time spent on it to
 * the log instead of sending it.
 */
public class UMengStatistticUtil {

    private static final String TAG = "UMengStatistics";

    /**
     * 是否由 activity 自动统计页面；关掉时页面由 fragment 自己统计
     */
    private static boolean activityDurationTrack = true;

    /**
     * 页面名 -> 开始时间
     */
    private static final Map<String, Long> pageStart = new HashMap<>();

    private UMengStatistticUtil() {
    }

    public static void openActivityDurationTrack(boolean open) {
        activityDurationTrack = open;
    }

    public static void onResumeForActivity(Activity activity) {
        pageStart(activity.getClass().getSimpleName());
    }

    public static void onPauseForActivity(Activity activity) {
        pageEnd(activity.getClass().getSimpleName());
    }

    public static void onResumeForFragmentActivity(FragmentActivity activity) {
        pageStart(activity.getClass().getSimpleName());
    }

    public static void onPauseForFragmentActivity(FragmentActivity activity) {
        pageEnd(activity.getClass().getSimpleName());
    }

    public static void onResumeForFragment(Activity activity) {
        if (activity != null) {
            pageStart(activity.getClass().getSimpleName() + "#fragment");
        }
    }

    public static void onPauseForFragment(Activity activity) {
        if (activity != null) {
            pageEnd(activity.getClass().getSimpleName() + "#fragment");
        }
    }

    private static synchronized void pageStart(String page) {
        pageStart.put(page, System.currentTimeMillis());
        Log.d(TAG, "page start: " + page + " (activity track " + activityDurationTrack + ")");
    }

    private static synchronized void pageEnd(String page) {
        Long start = pageStart.remove(page);
        long duration = start == null ? 0 : System.currentTimeMillis() - start;
        Log.d(TAG, "page end: " + page + " " + duration + "ms");
    }
}
