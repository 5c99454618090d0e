/*
 * Supports an appointment screen: submit sends a MessageOpenTask and broadcasts the resulting
 * wallet data on the default EventBus, while the other methods turn a grid of checked time slots
 * into text. The grid is indexed [slot][day], with slots 0, 1 and 2 meaning morning, afternoon and
 * evening and each day an offset from a start Calendar. findFirstDate and buildTimeText walk days
 * first and slots within each day, and buildSummary combines doctor, time text and description.
 */
package com.sellarel.service.order;

import android.content.Context;
import android.text.TextUtils;

import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.service.R;
import com.sellarel.service.model.WalletInfo;
import com.sellarel.service.request.MessageOpenTask;

import java.util.Calendar;

public class AppointmentHelper {

	public void submit(String accessToken, int serviceType, String dataId,
			String messageType) {
		MessageOpenTask firstOpenTask = new MessageOpenTask(accessToken,
				serviceType, dataId, messageType);
		firstOpenTask.setTaskListener(new TaskListener() {
			@Override
			public void onPostExecute(int statusCode, StatusInfo baseResult) {
				super.onPostExecute(statusCode, baseResult);
				// The result is cast to JsonResponse; WalletInfo is merged and posted only when it
				// carries JSON, so subscribers get nothing on an empty reply.
				JsonResponse meResult = (JsonResponse) baseResult;
				if (meResult.getJson() != null) {
					WalletInfo info = new WalletInfo();
					info = WalletInfo.mergeFrom(meResult.getJson(), info);
					org.greenrobot.eventbus.EventBus.getDefault().post(info);
				}
			}
		});
		firstOpenTask.execute();
	}

	public String buildSummary(Context context, String doctorName, String timeText,
			String desc) {
		// The doctor and time header lines end with a newline; timeText is appended as given and
		// the optional description follows it directly.
		StringBuilder builder = new StringBuilder("");
		builder.append(context.getString(R.string.face_doctor_hint, doctorName)
				+ "\n");
		builder.append(context.getString(R.string.face_time_hint) + "\n");
		builder.append(timeText);
		if (!TextUtils.isEmpty(desc)) {
			builder.append(context.getString(R.string.ill_des_hint, desc));
		}
		return builder.toString();
	}

	/**
	 * Returns the yyyy-MM-dd date of the earliest day that has any slot checked, or null when none
	 * is; checks needs at least one row, since its first row sets the day count.
	 */
	public String findFirstDate(Context context, boolean[][] checks,
			Calendar calendar) {
		for (int w = 0; w < checks[0].length; w++) {
			for (int h = 0; h < checks.length; h++) {
				if (checks[h][w]) {
					return formatDate(context, calendar, w);
				}
			}
		}
		return null;
	}

	/**
	 * Rows past index 2 are ignored. With only checks[1][2] true the text is the date two days
	 * after calendar, its weekday name, the afternoon label and a newline.
	 */
	public String buildTimeText(Context context, boolean[][] checks, Calendar calendar) {

		StringBuilder builder = new StringBuilder("");
		final String am = context.getString(R.string.face_am);
		final String pm = context.getString(R.string.face_pm);
		final String evning = context.getString(R.string.face_evening);
		for (int w = 0; w < checks[0].length; w++) {
			for (int h = 0; h < checks.length; h++) {
				if (h == 0) {
					if (checks[h][w]) {
						builder.append(formatDateWeek(context, calendar, w)
								+ am + "\n");
					}
				} else if (h == 1) {
					if (checks[h][w]) {
						builder.append(formatDateWeek(context, calendar, w)
								+ pm + "\n");
					}
				} else if (h == 2) {
					if (checks[h][w]) {
						builder.append(formatDateWeek(context, calendar, w)
								+ evning + "\n");
					}
				}
			}
		}
		return builder.toString();
	}

	private String formatDateWeek(Context context, Calendar fromCalendar,
			int offsetDay) {
		// Works on a copy so the caller's Calendar keeps its date.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(fromCalendar.getTimeInMillis());
		// A day of month beyond the month's end rolls over under Calendar's default lenient mode,
		// e.g. the 31st plus 1 becomes the 1st of the next month.
		calendar.set(Calendar.DAY_OF_MONTH,
				calendar.get(Calendar.DAY_OF_MONTH) + offsetDay);
		String dateStr = DateUtils.format(calendar.getTimeInMillis(),
				"yyyy-MM-dd");
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so service_week needs seven
		// entries beginning with Sunday.
		int week = calendar.get(Calendar.DAY_OF_WEEK);
		dateStr += " "
				+ context.getResources().getStringArray(R.array.service_week)[week - 1];
		return dateStr;
	}

	private String formatDate(Context context, Calendar fromCalendar,
			int offsetDay) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(fromCalendar.getTimeInMillis());
		calendar.set(Calendar.DAY_OF_MONTH,
				calendar.get(Calendar.DAY_OF_MONTH) + offsetDay);
		String dateStr = DateUtils.format(calendar.getTimeInMillis(),
				"yyyy-MM-dd");
		return dateStr;
	}
	
	
}
