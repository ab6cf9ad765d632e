/*
 * Small helpers: the app's local database directory and a null-tolerant check for a running
 * AsyncTask.
 */
package com.dranebex.utils;

import android.os.AsyncTask;

import com.renrivex.vpin.base.ui.BaseApplication;

/**
 * 通用工具类
 */
public class CommonUtil {

	/**
	 * 本地字典数据库（mydatabase.db）所在目录：应用的databases目录
	 */
	public static final String DATABASE_PATH = BaseApplication.getInst().getApplicationInfo().dataDir + "/databases";

	/**
	 * 任务是否正在执行（未创建的任务视为未执行）
	 */
	public static boolean isRuning(AsyncTask<?, ?, ?> task) {
		// PENDING and FINISHED both count as not running, and so does a null task.
		return task != null && task.getStatus() == AsyncTask.Status.RUNNING;
	}
}
