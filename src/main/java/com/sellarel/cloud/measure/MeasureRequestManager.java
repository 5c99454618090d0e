/*
 * Single shared instance that starts an ArticleFetchTask with the current account's access token
 * and passes the parsed ArticleGroup to a callback. The callback runs only when the task returns a
 * status, the task name is 4097 and the status code is 0. Every other outcome reaches no callback.
 */
package com.sellarel.cloud.measure;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;

import org.json.JSONObject;

public class MeasureRequestManager {

	private static MeasureRequestManager instance;

	public static MeasureRequestManager getInstance() {
		// Creates the instance on the first call and returns that same one afterwards.
		if (instance == null) {
			instance = new MeasureRequestManager();
		}
		return instance;
	}

	public void requestArticles(String mode, Long diseaseID,
			final TaskCallback callback) {
		String accessToken = AccountProxy.getInstance().getCurrentAccount()
				.getAccessToken();
		final ArticleFetchTask task = new ArticleFetchTask(accessToken,
				diseaseID, mode);
		task.setTaskListener(new TaskListener() {
			@Override
			public void onPostExecute(int taskName, StatusInfo statusInfo) {
				super.onPostExecute(taskName, statusInfo);
				if (statusInfo != null) {
					// The status is cast to JsonResponse to read its JSON body. The group handed
					// to the callback can be null when ArticleGroup.parse hits a JSONException.
					JsonResponse result = (JsonResponse) statusInfo;
					JSONObject json = result.getJson();
					switch (taskName) {
					case 4097:
						switch (statusInfo.getCode()) {
						case 0:
							ArticleGroup group = ArticleGroup.parse(json,
									new ArticleGroup());
							if (callback != null) {
								callback.onTaskEvent(result.getCode(), group);
							}
							break;

						default:
							break;
						}
						break;

					}
				}
			}
		});
		task.execute();
	}

}
