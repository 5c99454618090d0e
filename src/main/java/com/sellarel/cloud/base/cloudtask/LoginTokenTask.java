/*
 * Requests the profile for an account's access token and login type through the account service.
 * runTask never fills items, so any cache callback in BaseListTask receives whatever items holds,
 * which is null here.
 */
package com.sellarel.cloud.base.cloudtask;

import com.sellarel.cloud.login.AccountService;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.bean.Account;

/**
 * 使用TOKEN获取会话
 * 
 */
public class LoginTokenTask extends BaseListTask<Account> {

	private Account account;

	private Integer loginType;

	/**
	 * @param account
	 *            为null时直接返回空的响应
	 */
	public LoginTokenTask(Account account, Integer loginType) {
		this.account = account;
		this.loginType = loginType;
	}

	@Override
	protected StatusInfo runTask(Void... params) {
		return account == null ? new JsonResponse() : RequestFactory.create(AccountService.class).getProfile(
				account.getAccessToken(), loginType);

	}

}
