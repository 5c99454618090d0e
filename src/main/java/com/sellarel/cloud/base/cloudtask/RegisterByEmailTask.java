/*
 * Registers an account by email. The constructor copies email, tag, raw password, nickname,
 * gender, birthday and location out of the Account. doRequest then sends them to
 * AccountService.registerByEmail.
 */
package com.sellarel.cloud.base.cloudtask;

import com.sellarel.cloud.login.AccountService;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.EncryptUtils;
import com.sellarel.mcloud.base.data.bean.Account;

import java.util.Date;

public class RegisterByEmailTask extends ApiTask {

	private String email;
	private String tag;
	private String password;
	private String nickname;
	private Boolean male;
	private Date birthday;
	private String location;

	@Override
	protected Object doInBackground(Void... params) {
		return doRequest(params);
	}

	public RegisterByEmailTask(Account account) {
		super(0);
		this.email = account.getEmail();
		this.tag = account.getTag();
		this.password = account.getPasswordUnEncoded();
		this.nickname = account.getNickname();
		this.male = account.isMale();
		this.birthday = account.getBirthday();
		this.location = account.getLocation();
	}

	@Override
	protected StatusInfo doRequest(Void... params) {
		// birthday and male must be non-null at run time. The date is formatted with
		// DateUtils.DATE_PATTERN and the password is encoded. true sends "男" and false sends "女".
		String birth = DateUtils.format(birthday.getTime(), DateUtils.DATE_PATTERN);
		final StatusInfo info = RequestFactory.create(AccountService.class).registerByEmail(email, tag,
				EncryptUtils.encode(password), nickname, male ? "男" : "女", birth, location);
		return info;
	}

}
