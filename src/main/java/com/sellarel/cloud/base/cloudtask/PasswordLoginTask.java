/*
 * Logs in with the account's phone or email and its encoded password, sending along its access
 * token and push id. On success it records the login key as the last login name. It also overrides
 * two error hooks: a defender error switches off defender push, and result errors are given an
 * empty body.
 */
package com.sellarel.cloud.base.cloudtask;

import android.text.TextUtils;

import com.sellarel.AccountManager;
import com.sellarel.cloud.base.defender.DefenderServiceManager;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.util.EncryptUtils;
import com.sellarel.mcloud.base.data.bean.Account;

public class PasswordLoginTask extends ApiTask {

	private final Account account;

	public PasswordLoginTask(Account account) {
		super(0);
		this.account = account;
	}

	@Override
	protected StatusInfo doRequest(Void... params) {

		String key;
		// The phone number wins whenever it is non-empty; otherwise the email is used as the key.
		if (TextUtils.isEmpty(account.getPhone())) {
			key = account.getEmail(); // 登陆的情况下，此处只可能为手机或者邮箱，其余一概为非法值，根据约定，其一就行。
		} else {
			key = account.getPhone();
		}

		// The raw password stored on the account is encoded with EncryptUtils before it leaves the
		// device.
		String password = EncryptUtils.encode(account.getPasswordUnEncoded());
		String accessToken = account.getAccessToken();
		String pushId = account.getPushID();

		// The result of login is cast to JsonResponse, so the API must return that type.
		JsonResponse res = (JsonResponse) RequestFactory.create(AccountService.class).login(key, password, accessToken, pushId);
		switch (res.getCode()) {
		// Only code 0 stores the key; every other code falls through and the response is returned
		// unchanged.
		case 0:
			AccountManager.getInstance().saveLastLoginName(key);
			break;
		default:
			break;

		}
		return res;
	}

	@Override
	protected void handleDefenderError() {
		// 关闭守护服务的推送
		DefenderServiceManager.getInstance().setPushEnabled(false);
	}

	/**
	 * Left empty, so this task does nothing of its own when a result error occurs.
	 */
	@Override
	protected void handleResultError(StatusInfo result) {
	}
}
