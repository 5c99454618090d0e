/*
 * Fetches pregnancy data for an account and a time through a DailyNoteTask. A successful JSON
 * reply is parsed into PregnantData and handed to the caller's callback. The class is a lazily
 * created singleton, and getInstance is synchronized so concurrent first calls share one instance.
 */
package com.sellarel.cloud.setting.pregnancy;

import com.sellarel.cloud.base.cloudtask.DailyNoteTask;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.data.bean.dbtable.PregnantData;

/**
 * 
 * 此类用于Model层,调用API请求孕期数据。
 * 
 */
public class PregnancyFetcher {
	private static PregnancyFetcher instance;

	private PregnancyFetcher() {
		initialize();
	}

	public static synchronized PregnancyFetcher getInstance() {
		if (instance == null) {
			instance = new PregnancyFetcher();
		}
		return instance;
	}

	private void initialize() {
	}

	public void fetchPregnancy(Account current, long timeMillis,
			final TaskCallback callback) {

		// A null account sends an empty access token instead of failing here.
		DailyNoteTask task = new DailyNoteTask(
				(current == null ? "" : current.getAccessToken()), timeMillis);

		task.setTaskListener(new TaskListener() {

			@Override
			public void onPostExecute(int identify, StatusInfo status) {
				super.onPostExecute(identify, status);

				// The task's status is expected to be a JsonResponse; the cast throws otherwise.
				JsonResponse response = (JsonResponse) status;

				// Only code 0 with a non-null JSON body reaches the callback, as event 10000. Any
				// other code, or a null body, ends silently, so the callback is never told of a
				// failure.
				switch (response.getCode()) {
				case 0: // 请求成功

					if (response.getJson() != null) {

						PregnantData dataTask = PregnantData
								.createPrgnantData(response.getJson());

						if (callback != null)
							callback.onTaskEvent(10000, dataTask);
					}

					break;
				default:
					break;
				}
			}
		});

		task.execute();

	}

}
