/*
 * Runs an EditQAHealthTask behind a loading dialog and reports only code 0 to the caller, passing
 * the code and the StatusInfo. Code 10001 shows a toast instead, and any other code returns
 * without calling the callback.
 */
package com.sellarel.cloud.pregnancy.controller;

import android.content.Context;

import com.sellarel.cloud.base.cloudtask.EditQAHealthTask;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.base.task.progress.CustomDialogProgress;
import com.sellarel.pregnancy.R;

public class ProgressTaskRunner {

	/**
	 * 运行一个Task
	 * @param context
	 * @param token
	 * @param type
	 * @param content
	 * @param isOpen
	 * @param callback
	 */
	public void runProgressTask(final Context context, String token, String type,
			String content, Boolean isOpen, final TaskCallback callback) {
		EditQAHealthTask pregnancyTask = new EditQAHealthTask(token, type, content, isOpen);
		// The dialog text is read through context, so context must be non-null before the task
		// starts.
		pregnancyTask.setProgressHandler(new CustomDialogProgress(context, context.getResources().getString(R.string.progress_loading)));
		pregnancyTask.setTaskListener(new TaskListener() {

			@Override
			public void onPostExecute(int taskID, StatusInfo info) {
				super.onPostExecute(taskID, info);
				switch (info.getCode()) {
				case 0:
					// A null callback is allowed; success then has no visible effect besides the
					// dialog closing.
					if (callback != null) {
						callback.onTaskEvent(info.getCode(), info);
					}
					return;
				case 10001:
					ToastUtils.show(context, context.getString(R.string.questionnaire_network_unavailable));
					return;
				}
			}
		});
		pregnancyTask.execute();
	}

}
