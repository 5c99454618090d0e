package com.sellarel.cloud.base.cloudtask;

import com.sellarel.cloud.base.ApiRequest;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;

public class ProfileTask extends ApiTask {

	/**
	 * Each constructor fills one subset of these fields. The rest stay null but are still passed
	 * to editProfile, so every request carries all twelve slots.
	 */
	private String accessToken;
	private String userId;
	private String name;
	private Integer birthYear;
	private Integer birthMonth;
	private String contactMode;
	private Integer gender;
	private String ethnicity;
	private String idCard;
	private String location;
	private Integer height;
	private String remark;

	@Override
	protected Object doInBackground(Void... params) {
		return doRequest(params);
	}

	/**
	 * 更改 姓名
	 * 
	 * @param accessToken
	 * @param userId
	 * @param name
	 * @param remark
	 * @param password
	 * @param location
	 */
	public ProfileTask(String accessToken, String userId, String name, String remark, String password, String location) {
		// Same as the five-argument string constructor, except that it also sets remark.
		super(0);
		this.accessToken = accessToken;
		this.userId = userId;
		this.name = name;
		this.idCard = password;
		this.location = location;
		this.remark = remark;
	}

	/**
	 * 更改联系方式
	 * 
	 * @param accessToken
	 * @param userId
	 * @param gender
	 * @param ethnicity
	 * @param contactMode
	 *            联系方式
	 */
	public ProfileTask(String accessToken, String userId, Integer gender, String ethnicity, String contactMode) {
		super(0);
		this.accessToken = accessToken;
		this.userId = userId;
		this.contactMode = contactMode;
		this.gender = gender;
		this.ethnicity = ethnicity;
	}

	/**
	 * 生日设置
	 * 
	 * @param accessToken
	 * @param userId
	 * @param birthMonth
	 *            生日-月
	 * @param birthYear
	 *            生日-年
	 */
	public ProfileTask(String accessToken, String userId, Integer birthMonth, Integer birthYear) {
		// Takes month before year, and editProfile also receives birthMonth before birthYear.
		super(0);
		this.accessToken = accessToken;
		this.userId = userId;
		this.birthYear = birthYear;
		this.birthMonth = birthMonth;

	}

	/**
	 * 身高设置
	 * 
	 * @param accessToken
	 * @param userId
	 * @param name
	 * @param password
	 * @param location
	 * @param height
	 *            身高
	 */
	public ProfileTask(String accessToken, String userId, String name, String password, String location, Integer height) {
		super(0);
		this.accessToken = accessToken;
		this.userId = userId;
		this.name = name;
		this.height = height;
		this.idCard = password;
		this.location = location;
	}

	/**
	 * @param accessToken
	 * @param userId
	 * @param name
	 * @param password
	 * @param location
	 * 
	 */
	public ProfileTask(String accessToken, String userId, String name, String password, String location) {
		super(0);
		this.accessToken = accessToken;
		this.userId = userId;
		this.name = name;
		this.idCard = password;
		this.location = location;
	}

	@Override
	protected StatusInfo doRequest(Void... params) {
		// Fields a constructor did not set go out as null.
		final StatusInfo info = RequestFactory.create(ApiRequest.class).editProfile(accessToken, userId, name, idCard,
				location, birthMonth, birthYear, gender, ethnicity, contactMode, height, remark);
		return info;
	}

}
