package net.tordavan.app.hyw.app;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class DpAppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static DpAppManager instance;

	private DpAppManager() {
	}

	/**
	 * 单一实例
	 */
	public static DpAppManager getAppManager() {
		if (instance == null) {
			instance = new DpAppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 结束指定的Activity (also called from its onDestroy: only removed then)
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 结束指定类名的Activity
	 */
	public void finishActivity(Class<?> cls) {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	/**
	 * 退出应用程序: finishes every screen; the process itself is left to the system.
	 */
	public void appExit(Context context) {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			finishActivity(activity);
		}
		activityStack.clear();
	}

	/**
	 * Activity 是否在前台: the last screen opened that is still open and not finishing.
	 */
	public static boolean isForeground(Activity activity) {
		return activity != null && !activity.isFinishing() && !activityStack.isEmpty()
				&& activityStack.lastElement() == activity;
	}
}
