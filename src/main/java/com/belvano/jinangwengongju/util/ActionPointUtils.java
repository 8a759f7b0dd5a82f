package com.belvano.jinangwengongju.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;

import java.util.List;

/**
 * Memory and process helpers for the cooling functions.
 */
public class ActionPointUtils {

	/**
	 * @return the available memory in MB
	 */
	public static long getAvailMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// Integer division of bytes: 1,572,864,000 bytes available gives 1500, and anything under
		// 1 MB gives 0.
		return mi.availMem / (1024 * 1024);
	}

	/**
	 * @return the package of the top running task, or null when the system lists none
	 */
	public static String getTopActivityPackageName(Context context) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningTaskInfo> tasks = am.getRunningTasks(1);
			// Only the first task is asked for. A task without a top activity counts as no task.
			if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
				return null;
			}
			return tasks.get(0).topActivity.getPackageName();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Kills the background processes of every package except keepPackage and this app.
	 */
	public static void freeMemory(Context context, String keepPackage) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return;
		}
		for (RunningAppProcessInfo process : processes) {
			// Importance rises as a process matters less, so foreground, visible and service
			// processes are skipped. Only less important ones, such as cached, are touched.
			if (process.importance <= RunningAppProcessInfo.IMPORTANCE_SERVICE || process.pkgList == null) {
				continue;
			}
			for (String pkg : process.pkgList) {
				// Each package of a shared process is checked on its own. A null keepPackage keeps
				// nothing extra.
				if (!pkg.equals(keepPackage) && !pkg.equals(context.getPackageName())) {
					am.killBackgroundProcesses(pkg);
				}
			}
		}
	}
}
