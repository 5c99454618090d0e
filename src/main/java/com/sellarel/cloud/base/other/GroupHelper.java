/*
 * Each public method fixes which share-link parameters apply and passes null for the rest to
 * execute. execute runs one ApiRequest.shareLink call inside a BaseTask. The kind argument is one
 * of record, curve, stat or table and selects what the server shares. The progress handler and
 * listener are attached to that task, so the listener receives the response of exactly this
 * request.
 */
package com.sellarel.cloud.base.other;

import android.content.Context;

import com.sellarel.cloud.base.ApiRequest;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.task.BaseTask;
import com.sellarel.mcloud.base.task.ProgressHandler;
import com.sellarel.mcloud.base.task.TaskListener;

/**
 * 测量数据的分享链接：向服务器请求一段数据（单条记录、一个月、一段曲线、统计或表格）的分享地址，
 * 结果（JSON中的url、dataid、image）交给监听者。请求在后台执行，有进度处理时期间显示进度。
 */
public final class GroupHelper {

	private GroupHelper() {
	}

	/**
	 * 单条记录（recordId或measureUID）或一个月（yyyymm）的分享链接。
	 */
	public static void doShareUrlRecordTask(Context context, String accessToken, String type, Integer recordId, String measureUID,
			String yyyymm, ProgressHandler progress, TaskListener listener) {
		// Record shares send recordId, measureUID and month; recentDay, start and item stay null.
		execute(accessToken, type, "record", recordId, measureUID, yyyymm, null, null, null, progress, listener);
	}

	public static void doShareUrlRecordTask(Context context, String accessToken, String type, Integer recordId, String measureUID,
			String yyyymm, TaskListener listener) {
		// Same request with no progress handler.
		doShareUrlRecordTask(context, accessToken, type, recordId, measureUID, yyyymm, null, listener);
	}

	/**
	 * 最近recentDay天、从start（DateHelper.formatDateTimeKey）起的曲线的分享链接。
	 */
	public static void doCurveShareUrlRecordTask(Context context, String accessToken, String type, int recentDay, String measureUID,
			String start, ProgressHandler progress, TaskListener listener) {
		// Curve shares send recentDay, measureUID and start; recordId, month and item stay null.
		execute(accessToken, type, "curve", null, measureUID, null, recentDay, start, null, progress, listener);
	}

	/**
	 * 血糖某一测量时段（period，-1为全部时段）曲线的分享链接：时段作为item。
	 */
	public static void doCurveShareUrlRecordTask(Context context, String accessToken, String type, int recentDay, String measureUID,
			String start, int period, ProgressHandler progress, TaskListener listener) {
		// A negative period such as -1 sends no item; period 2 is sent as the string "2".
		execute(accessToken, type, "curve", null, measureUID, null, recentDay, start, period < 0 ? null : String.valueOf(period),
				progress, listener);
	}

	/**
	 * 体重某一项（item为null时为体重/BMI）曲线的分享链接。
	 */
	public static void doWeightCurveShareUrlRecordTask(Context context, String accessToken, String type, int recentDay, String item,
			String measureUID, String start, ProgressHandler progress, TaskListener listener) {
		// item is passed through unchanged, including null.
		execute(accessToken, type, "curve", null, measureUID, null, recentDay, start, item, progress, listener);
	}

	/** 统计页的分享链接 */
	public static void doStatShareUrlRecordTask(Context context, String accessToken, String type, ProgressHandler progress,
			TaskListener listener) {
		// Only token and type are sent; every other field is null.
		execute(accessToken, type, "stat", null, null, null, null, null, null, progress, listener);
	}

	/** 从start起的表格的分享链接 */
	public static void doTableShareUrlRecordTask(Context context, String accessToken, String type, String start,
			ProgressHandler progress, TaskListener listener) {
		execute(accessToken, type, "table", null, null, null, null, start, null, progress, listener);
	}

	private static void execute(final String accessToken, final String type, final String kind, final Integer recordId,
			final String measureUID, final String month, final Integer recentDay, final String start, final String item,
			ProgressHandler progress, TaskListener listener) {
		// Request code 0. The parameters are captured as final locals so that doRequest can read
		// them when the task runs.
		BaseTask task = new BaseTask(0) {
			@Override
			protected StatusInfo doRequest(Void... params) {
				return RequestFactory.create(ApiRequest.class).shareLink(accessToken, type, kind, recordId, measureUID, month,
						recentDay, start, item);
			}
		};
		// Both are set before execute, so the task has them from its start.
		task.setProgressHandler(progress);
		task.setTaskListener(listener);
		task.execute();
	}
}
