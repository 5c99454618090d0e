/*
 * Sends the user's edited profile to the account service. doRequest clears an invalid head
 * portrait, then works on a clone with the email removed. It encodes any plain password, renders
 * gender as 男 or 女 and the birthday as a date string, and signs the call with the current
 * logged-in account's token rather than the passed account's. Any exception inside the try yields
 * an empty JsonResponse instead of propagating.
 */
package com.sellarel.cloud.base.cloudtask;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.AccountUtils;
import com.sellarel.cloud.login.AccountService;
import com.sellarel.framework.Logger;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.EncryptUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.data.bean.Account;

/**
 * 用户信息编辑请求
 * 
 */
public class UpdateAccountTask extends ApiTask {

	private Integer clientType;
	private String sessionId;
	private Account account;

	public UpdateAccountTask(String sessionId, Integer clientType, Account account) {
		super(0);
		this.sessionId = sessionId;
		this.account = account;
		this.clientType = clientType;
	}

	@Override
	protected StatusInfo doRequest(Void... params) {
		StatusInfo result = null;

		if (AccountUtils.isInvalidHeadPortrait(account.getHeadPortRait())) {
			// This change is made on the original account before cloning, so the caller's account
			// loses the portrait too.
			account.setHeadPortRait(null);
		}

		try {

			Account clonedAccount = null;

			// The later email change goes to the clone only, leaving the caller's email intact.
			clonedAccount = (Account) account.clone();
			// 服务器端认为修改是不能提交email的。
			clonedAccount.setEmail(null);
			Account loginedAccount = AccountProxy.getInstance().getCurrentAccount();
			// The debug log lists the fields sent, in the same order as the editProfile arguments,
			// but without the token and the password.
			if (AppConfig.DEBUG) {
				Logger.error(
						"hsc>>>",
						clientType
								+ "\n###\n"
								+ clonedAccount.getPhone()
								+ "\n###\n"
								+ clonedAccount.getEmail()
								+ "\n###\n"
								+ (clonedAccount.isMale() == null ? null : (clonedAccount.isMale() ? "男" : "女"))
								+ "\n###\n"
								+ (clonedAccount.getBirthday() == null ? null : DateUtils.formatDate(clonedAccount
										.getBirthday().getTime(), DateUtils.DATE_PATTERN))
								+ "\n###\n"
								+ clonedAccount.getLocation()
								+ "\n###\n"
								+ clonedAccount.getRealName()
								+ "\n###\n"
								+ clonedAccount.getHeadPortRait()
								+ "\n###\n"
								+ clonedAccount.getAddress()
								+ "\n###\n"
								+ clonedAccount.getNickname()
								+ "\n###\n"
								+ clonedAccount.getIDCard()
								+ "\n###\n"
								+ clonedAccount.getEmail2()
								+ "\n###\n"
								+ clonedAccount.getPhone2()
								+ "\n###\n"
								+ clonedAccount.getTall()
								+ "\n###\n"
								+ clonedAccount.getWeight()
								+ "\n###\n"
								+ clonedAccount.getPrebornday()
								+ "\n###\n"
								+ clonedAccount.getAthleteType());
			}

			// A null password, gender or birthday stays null; true gives 男 and false gives 女.
			result = RequestFactory.create(AccountService.class).editProfile(

			loginedAccount.getAccessToken(), clientType,
					clonedAccount.getPasswordUnEncoded() == null ? null : EncryptUtils.encode(clonedAccount
							.getPasswordUnEncoded()),
					clonedAccount.getPhone(), clonedAccount.getEmail(),
					clonedAccount.isMale() == null ? null : (clonedAccount.isMale() ? "男" : "女"),
					clonedAccount.getBirthday() == null ? null : DateUtils.formatDate(clonedAccount.getBirthday()
							.getTime(), DateUtils.DATE_PATTERN), clonedAccount.getLocation(),
					clonedAccount.getRealName(), clonedAccount.getHeadPortRait(), clonedAccount.getAddress(),
					clonedAccount.getNickname(), clonedAccount.getIDCard(), clonedAccount.getEmail2(),
					clonedAccount.getPhone2(), clonedAccount.getTall(), clonedAccount.getWeight(),
					clonedAccount.getPrebornday(), clonedAccount.getAthleteType());

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure caught here, including a missing current account, becomes an empty
			// JsonResponse.
			result = new JsonResponse();
		}

		return result;
	}

	@Override
	protected void onEmptyResult() {
		// do nothing
	}

}
