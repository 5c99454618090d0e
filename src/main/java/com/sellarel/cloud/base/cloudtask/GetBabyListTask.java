/*
 * Fetches the baby list through the pregnancy service, and through JsonTask's parseJson hook
 * builds items with Baby.createBabyList. When no account was given, the token comes from the
 * current account, or is the literal "error" if there is none.
 */
package com.sellarel.cloud.base.cloudtask;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.task.JsonTask;
import com.sellarel.cloud.pregnancy.PregnancyService;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.Baby;

import org.json.JSONObject;

public class GetBabyListTask extends JsonTask<Baby> {

	private Account account;

	public GetBabyListTask(Account account) {
		this.account = account;
	}

	@Override
	protected StatusInfo doRequest(Void... params) {
		return RequestFactory.create(PregnancyService.class).getBabyList(resolveAccessToken());
	}

	@Override
	protected void parseJson(JSONObject jsonObjectTemp) {
		// Each parse replaces items with a newly built list.
		items = Baby.createBabyList(jsonObjectTemp);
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
