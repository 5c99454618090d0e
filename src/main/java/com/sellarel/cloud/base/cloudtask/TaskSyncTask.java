/*
 * Requests task data of one type through TaskApi. It passes the account's token and optional push
 * and notify switches encoded as "Y", "N" or null.
 */
package com.sellarel.cloud.base.cloudtask;

import com.sellarel.cloud.task.TaskApi;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.bean.Account;

public class TaskSyncTask extends ApiTask {

	private Account		account;
	private int			taskType;
	private Boolean		notifyFlag;
	private Boolean		pushFlag;

	public TaskSyncTask(Account account, int taskType, Boolean pushFlag, Boolean notifyFlag) {
		super(0);
		this.account = account;
		this.notifyFlag = notifyFlag;
		this.pushFlag = pushFlag;
		this.taskType = taskType;

	}

	/**
	 * true 是开启 false 是关闭
	 */
	@Override
	protected StatusInfo doRequest(Void... params) {

		// Each Boolean is three-valued: true becomes "Y", false becomes "N", and null stays null
		// so that the switch is left unset in the request.
		String pushFlagStr = (pushFlag == null ? null : (pushFlag == true ? "Y" : "N"));
		String notifyFlagStr = (notifyFlag == null ? null : (notifyFlag == true ? "Y" : "N"));
		// With a null account an empty token is sent instead of failing.
		return RequestFactory.create(TaskApi.class).getTaskData((null == account ? "" : account.getAccessToken()), taskType, pushFlagStr, notifyFlagStr);
	}
}
