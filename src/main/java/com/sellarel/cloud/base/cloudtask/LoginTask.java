/*
 * Resets a password by code through AccountService.resetPasswordByCode. The constructor keeps the
 * plain password, which is encoded with EncryptUtils only when the request is sent.
 */
package com.sellarel.cloud.base.cloudtask;

import com.sellarel.cloud.login.AccountService;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.util.EncryptUtils;

/**
 * 保留修改过的密码
 * 
 */
public class LoginTask extends ApiTask {

	private String account;
	private String tag;
	private String password;

	@Override
	protected Object doInBackground(Void... params) {
		return doRequest(params);
	}

	public LoginTask(String account, String tag, String password) {
		super(0);
		this.account = account;
		this.tag = tag;
		this.password = password;
	}

	@Override
	protected StatusInfo doRequest(Void... params) {

		final StatusInfo info = RequestFactory.create(AccountService.class).resetPasswordByCode(account, tag,
				EncryptUtils.encode(password));
		return info;
	}

	/**
	 * This empty override means token-expiry and kicked-off codes cause no logout or defender
	 * change. ApiTask's result-code switch still runs.
	 */
	@Override
	protected void handleResultError(StatusInfo status) {
	}

}
