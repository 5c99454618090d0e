/*
 * Declares the server calls used by the login flow as annotated interface methods. Each @Post
 * gives a server path and each @Param gives the form field name for its argument, and every call
 * returns a StatusInfo. The two register methods post to the same /api/register path and differ
 * only in whether the account and code go under the email fields or the phone fields. Login,
 * logout and verification identify the session with token_old, while the profile and user-query
 * calls take access_token instead.
 */
package com.sellarel.cloud.login;

import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.request.annotation.Param;
import com.sellarel.framework.request.annotation.Post;

/**
 * 账号服务
 * 
 */

public interface AccountService {
	/**
	 * 登陆
	 */
	@Post(value = "/api/login")
	StatusInfo login(@Param(name = "target") String target,
			@Param(name = "password") String password,
			@Param(name = "token_old") String tokenOld,
			@Param(name = "push_id") String pushId);

	/**
	 * 注销
	 */
	@Post(value = "/api/logout")
	StatusInfo logout(@Param(name = "token_old") String tokenOld);

	/**
	 * 校验验证码
	 */
	@Post(value = "/api/verify")
	StatusInfo verifyCode(@Param(name = "target") String target,
			@Param(name = "template") String template,
			@Param(name = "check_exist") String checkExist,
			@Param(name = "check_code") String checkCode);

	/**
	 * 注册
	 */
	@Post(value = "/api/register")
	StatusInfo registerByEmail(@Param(name = "email") String target,
			@Param(name = "email_code") String emailCode,
			@Param(name = "password") String password,
			@Param(name = "nickname") String nickname,
			@Param(name = "gender") String sexual,
			@Param(name = "birthday") String birthday,
			@Param(name = "location") String location);

	/**
	 * 注册
	 */
	@Post(value = "/api/register")
	StatusInfo registerByPhone(@Param(name = "phone") String phone,
			@Param(name = "phone_code") String checkCode,
			@Param(name = "password") String password,
			@Param(name = "nickname") String nickname,
			@Param(name = "gender") String sexual,
			@Param(name = "birthday") String birthday,
			@Param(name = "location") String location);
	
	
	/**
	 * Sets a new password from a verification code instead of the old password; the new value goes
	 * in the password_new field, not password as in login and register.
	 */
	@Post(value = "/api/passwdReset")
	StatusInfo resetPasswordByCode(
			@Param(name = "target") String target,
			@Param(name = "check_code") String checkCode,
			@Param(name = "password_new") String password);

	/**
	 * otherid is a boxed Integer, so the Java signature lets callers pass null for it.
	 */
	@Post(value = "/api/profile")
	StatusInfo getProfile(
			@Param(name = "access_token") String access_token,
			@Param(name = "otherid") Integer otherId);
	
	/**
	 * Looks up a user by the target string; groupid is also a boxed Integer and may be passed as
	 * null.
	 */
	@Post(value = "/api/userQuery")
	StatusInfo queryUser(@Param(name = "access_token") String access_token,
			@Param(name = "target") String target,
			@Param(name = "groupid") Integer groupId);
	
	/**
	 * Sends every editable profile field in one call; tall and weight are Float and athletetype is
	 * Integer, while all the other fields, including password, are strings.
	 */
	@Post(value = "/api/profileEdit")
	StatusInfo editProfile(@Param(name = "access_token") String access_token,
			@Param(name = "otherid") Integer otherId,
			@Param(name = "password") String password,
			@Param(name = "phone") String phone,
			@Param(name = "email") String email,
			@Param(name = "gender") String gender,
			@Param(name = "birthday") String birthday,
			@Param(name = "location") String location,
			@Param(name = "username") String username,
			@Param(name = "avatar") String avatar,
			@Param(name = "address") String address,
			@Param(name = "nickname") String nickname,
			@Param(name = "idcode") String idcode,
			@Param(name = "email2") String email2,
			@Param(name = "phone2") String phone2,
			@Param(name = "tall") Float tall,
			@Param(name = "weight") Float weight,
			@Param(name = "prebornday") String prebornday,
			@Param(name = "athletetype") Integer athletetype
			);
}
