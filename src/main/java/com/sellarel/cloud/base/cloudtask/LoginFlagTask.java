/*
 * Calls AccountService.verifyCode with the access token, a key, a flag and a value. The result
 * goes through ApiTask's error handling.
 */
package com.sellarel.cloud.base.cloudtask;

import com.sellarel.cloud.login.AccountService;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;

/**
 * 执行冗余flag的更新task。
 * 
 */
public class LoginFlagTask extends ApiTask {

	private String accessToken;
	private String key;
	private String value;
	private Boolean flag;

	@Override
	protected Object doInBackground(Void... params) {
		return doRequest(params);
	}

	public LoginFlagTask(String accessToken, String key, Boolean isChecked, String value) {
		super(0);
		this.accessToken = accessToken;
		this.key = key;
		this.value = value;
		this.flag = isChecked;
	}

	@Override
	protected StatusInfo doRequest(Void... params) {
		// The flag becomes "Y" for true and "N" for false, and stays null when not given.
		final StatusInfo info = RequestFactory.create(AccountService.class).verifyCode(accessToken, key,
				flag == null ? null : flag ? "Y" : "N", value);
		return info;
	}

}
