/*
 * Sends a message with extra data to one user through CloudApi.sendMail, using the caller's access
 * token. Results pass through ApiTask. TaskLauncher.startSend creates it and drops the call while
 * a previous send is still running.
 */
package com.sellarel.cloud.base.cloudtask;

import com.sellarel.cloud.base.CloudApi;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;

/**
 * 发消息的 任务
 * 
 * 
 */
public class MessageSendTask extends ApiTask {

	private String accessToken;
	private String toUser;
	private String message;
	private String extra;

	@Override
	protected Object doInBackground(Void... params) {
		return doRequest(params);
	}

	/**
	 * 为联系人发送消息
	 * 
	 * @param toUser
	 *            目标对象
	 * @param message
	 *            消息内容
	 * @param extra
	 *            消息扩展
	 */
	public MessageSendTask(String accessToken, String toUser, String message, String extra) {
		super(0);
		this.accessToken = accessToken;
		this.toUser = toUser;
		this.message = message;
		this.extra = extra;
	}

	@Override
	protected StatusInfo doRequest(Void... params) {
		return RequestFactory.create(CloudApi.class).sendMail(accessToken, toUser, message, extra);
	}

}
