/*
 * Registers an account by phone. The constructor copies phone, tag, raw password, nickname,
 * gender, birthday and location out of the Account. doRequest then sends them to
 * AccountService.registerByPhone.
 */
package com.sellarel.cloud.base.cloudtask;

import com.sellarel.cloud.login.AccountService;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.EncryptUtils;
import com.sellarel.mcloud.base.data.bean.Account;

import java.util.Date;

/**
 * 注册
 * 
 */
public class RegisterByPhoneTask extends ApiTask {

	private String phone;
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

	public RegisterByPhoneTask(Account account) {
		super(0);
		this.phone = account.getPhone();
		this.tag = account.getTag();
		this.password = account.getPasswordUnEncoded();
		this.nickname = account.getNickname();
		this.male = account.isMale();
		this.birthday = account.getBirthday();
		this.location = account.getLocation();
	}

	@Override
	protected StatusInfo doRequest(Void... params) {
		// birthday and male must be non-null at run time. The date uses DateUtils.DATE_PATTERN and
		// the password is encoded before sending. true sends "男" and false sends "女".
		String birth = DateUtils.format(birthday.getTime(), DateUtils.DATE_PATTERN);
		final StatusInfo info = RequestFactory.create(AccountService.class).registerByPhone(phone, tag,
				EncryptUtils.encode(password), nickname, male ? "男" : "女", birth, location);
		return info;
	}

}
