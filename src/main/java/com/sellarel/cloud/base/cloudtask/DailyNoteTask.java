/*
 * Sends a daily note to PregnancyService together with a date string. The date is formatted from a
 * millisecond timestamp with DateUtils.DATE_FORMAT, and it is logged before the request is made.
 */
package com.sellarel.cloud.base.cloudtask;

import com.sellarel.cloud.pregnancy.PregnancyService;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.task.BaseTask;

import java.util.Date;

public class DailyNoteTask extends BaseTask {

	private String noteText;
	private long   dateMillis;

	public DailyNoteTask(String noteText, long dateMillis) {
		super(0);
		this.noteText = noteText;
		this.dateMillis = dateMillis;
	}

	@Override
	protected StatusInfo doRequest(Void... params) {
		Logger.trace("rainbow", "dailyNote time:"+DateUtils.DATE_FORMAT.format(new Date(dateMillis)));
		// Formatting happens when the task runs, not in the constructor. The same formatter is
		// applied twice to the same instant, once for the log line and once for the request.
		return RequestFactory.create(PregnancyService.class).getDailyNote(noteText, DateUtils.DATE_FORMAT.format(new Date(dateMillis)));
	}
}
