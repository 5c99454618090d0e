/*
 * List task that fetches the account's subscription list with its access token. On status code 0
 * it turns the JSON response into Subscribe items tied to that account.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.cloud.base.cloudtask.BaseListTask;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;
import com.sellarel.service.request.ServiceApi;

/**
 * 拉取账号关注的机构号（服务列表），成功时items为关注中的机构号。
 */
public class SubscribeFetchTask extends BaseListTask<Subscribe> {

	private Account account;

	public SubscribeFetchTask(Account account) {
		this.account = account;
	}

	@Override
	protected StatusInfo runTask(Void... emptyParam) {
		// Without an account no request is made; an empty JsonResponse is returned and items stay
		// unchanged.
		if (account == null) {
			return new JsonResponse();
		}
		StatusInfo info = RequestFactory.create(ServiceApi.class).getServiceList(account.getAccessToken());
		// On a non-zero code items keep their previous value, and the status is still returned to
		// the caller.
		if (info.getCode() == 0) {
			items = Subscribe.createSubscribeList((JsonResponse) info, account);
		}
		return info;
	}
}
