/*
 * Background task that asks the cloud API for articles matching an access token, a user id and a
 * mode, and returns the API's status.
 */
package com.sellarel.cloud.measure;

import com.sellarel.cloud.base.CloudApi;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.task.BaseTask;

public class ArticleFetchTask extends BaseTask {
	private String mode;
	private Long userId;
	private String accessToken;

    /**
     * Leaves every field null, so doRequest sends nulls to the API.
     */
    public ArticleFetchTask() {
        super(4097);
    }

	public ArticleFetchTask(String accessToken, Long userId, String mode) {
		// 4097 is the task name that MeasureRequestManager's listener switches on, so the two
		// values must stay equal.
		super(4097);
		this.accessToken = accessToken;
		this.userId = userId;
		this.mode = mode;
	}

	@Override
	protected StatusInfo doRequest(Void... params) {
		CloudApi api = RequestFactory.create(CloudApi.class);
		return api.matchArticle(accessToken, userId, mode);
	}

}
