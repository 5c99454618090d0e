/*
 * Turns a finished ApiTask result into parsed items: onPostExecute passes the result to
 * handleResultError, which reads it as a JsonResponse, has the subclass fill items from its JSON,
 * and reports to the listener if one is set.
 */
package com.sellarel.cloud.base.controller.task;

import com.sellarel.cloud.base.cloudtask.ApiTask;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * JsonTask is an ApiTask which can parse the response data
 */
public abstract class JsonTask<T> extends ApiTask {

	protected List<T> items;
	private ResultListener<T> listener;

	public JsonTask() {
		super(0);
	}

	@Override
	protected void handleResultError(StatusInfo info) {
		super.handleResultError(info);
		JsonResponse jsonResponse = (JsonResponse) info;
		// Only code 0 counts as success; any other code skips parseJson and reports the code and
		// message instead.
		if (jsonResponse.getCode() == 0) {
			parseJson(jsonResponse.getJson());
			if (listener != null) {
				listener.onLoaded(items);
			}
		} else {
			if (listener != null) {
				listener.onFailed(jsonResponse.getCode(), jsonResponse.getMessage());
			}
		}
	}

	protected abstract void parseJson(JSONObject jsonObject);

	public void setListener(ResultListener<T> listener) {
		this.listener = listener;
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResultError((StatusInfo) result);
	}

}
