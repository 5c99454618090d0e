/*
 * Sends editBaby to the pregnancy service with only the access token and the baby id, every other
 * argument null, and returns its status. The token is resolved from the given account first, then
 * from the current account, and falls back to the literal "error".
 */
package com.sellarel.cloud.base.cloudtask;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.pregnancy.PregnancyService;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.bean.Account;

/**
 * 获取宝宝信息
 */
public class GetPregnancyTask extends ApiTask {

	private Account account;
	private int babyId;

	public GetPregnancyTask(Account account, int babyId) {
		super(0);
		this.account = account;
		this.babyId = babyId;
	}

	@Override
	protected StatusInfo doRequest(Void... params) {
		return RequestFactory.create(PregnancyService.class).editBaby(resolveAccessToken(), String.valueOf(babyId),
				null, null, null, null);
	}

	private String resolveAccessToken() {
		String accessToken;
		if (account != null) {
			accessToken = account.getAccessToken();
		} else {
			account = AccountProxy.getInstance().getCurrentAccount();
			accessToken = account == null ? "error" : account.getAccessToken();
		}
		return accessToken;
	}

}
