/*
 * Request bean holding one access token, which the framework's JSON annotation maps to the
 * access_token key; the setter returns the bean so calls can be chained.
 */
package com.sellarel.mcloud.data.bean;

import com.sellarel.framework.network.AnnotatedBean;
import com.sellarel.framework.network.JsonField;

public class AccessRequestAssembler extends AnnotatedBean {

	@JsonField(name = "access_token", ignoreEmpty = true)
	private String accessToken;

	public String getAccessToken() {
		return accessToken;
	}

	public AccessRequestAssembler setAccessToken(String accessToken) {
		this.accessToken = accessToken;
		return this;
	}
}
