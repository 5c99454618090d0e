/*
 * Queries a user through AccountService using a key, a password and a push id.
 */
package com.sellarel.cloud.base.cloudtask;

import com.sellarel.cloud.login.AccountService;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;

public class LoginTask2 extends ApiTask {

	private String key;
	private String password;
	private Integer pushId;

	public LoginTask2(String key, Integer pushId, String password) {
		super(0);
		this.key = key;
		this.password = password;
		this.pushId = pushId;
	}

	@Override
	protected StatusInfo doRequest(Void... params) {
		// The constructor takes (key, pushId, password), but queryUser receives (key, password,
		// pushId). The password is forwarded exactly as given.
		return RequestFactory.create(AccountService.class).queryUser(key,password,pushId);
	}

}
