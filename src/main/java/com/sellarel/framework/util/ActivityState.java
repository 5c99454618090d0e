package com.sellarel.framework.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import java.util.List;

/**
 * What the system reports about this app's processes and tasks.
 */
public final class ActivityState {

	private ActivityState() {
	}

	/**
	 * The name of the process with the given pid. When the system does not list it, the name this
	 * process was started under (Application.getProcessName on API 28+), else the package name:
	 * never null.
	 */
	public static String getProcessName(Context context, int pid) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == pid && info.processName != null) {
					return info.processName;
				}
			}
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && pid == android.os.Process.myPid()) {
			String name = Application.getProcessName();
			if (name != null && name.length() > 0) {
				return name;
			}
		}
		return context.getPackageName();
	}

	/** True when a process of this package runs with foreground importance. */
	public static boolean isAppForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		String packageName = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& info.processName != null && info.processName.startsWith(packageName)) {
				return true;
			}
		}
		return false;
	}

	/** True when one of this app's tasks still holds an activity. */
	public static boolean isAppRunning(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(100);
		if (tasks == null) {
			return false;
		}
		String packageName = context.getPackageName();
		for (ActivityManager.RunningTaskInfo task : tasks) {
			if ((task.baseActivity != null && packageName.equals(task.baseActivity.getPackageName()))
					|| (task.topActivity != null && packageName.equals(task.topActivity.getPackageName()))) {
				return true;
			}
		}
		return false;
	}

	/** The class name of the activity on top of this app's front task, or null. */
	public static String getTopActivityName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return null;
		}
		ComponentName top = tasks.get(0).topActivity;
		return top == null ? null : top.getClassName();
	}

	/** True when the given activity is the one on top of the front task. */
	public static boolean isActive(Context activity) {
		return activity != null && activity.getClass().getName().equals(getTopActivityName(activity));
	}
}
