/*
 * A serializable holder of what is needed to open a profile questionnaire. The access token is
 * stored as profileId, and the type comes either from the second constructor or from setKey.
 */
package com.sellarel.profile.model;

import java.io.Serializable;

/**
 * 打开档案问卷的请求：以账号的access token取得问卷，type为问卷类型（如"_ppreg_hcg"），随Intent传递。
 */
public class ProfileRequest implements Serializable {

	private final String profileId;
	private String profileType;
	private String userId;
	private String week;
	private String date;

	public ProfileRequest(String accessToken) {
		// The token is fixed once given, since no setter changes it.
		this.profileId = accessToken;
	}

	public ProfileRequest(String accessToken, String type) {
		this.profileId = accessToken;
		this.profileType = type;
	}

	public String getProfileId() {
		return profileId;
	}

	public String getProfileType() {
		return profileType;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * 问卷类型。
	 */
	public void setKey(String key) {
		// This replaces any type passed to the constructor.
		this.profileType = key;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
