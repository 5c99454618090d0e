/*
 * Collects the StatusInfo callback and the Context for a request. Each setter returns this so
 * calls can chain.
 */
package com.sellarel.mcloud.model;

import android.content.Context;

import com.sellarel.framework.network.StatusInfo;

/**
 * 用于请求动作的构建者
 * 
 */

public class RequestBuilder {
	private StatusInfo callback; // 持有承接反馈数据的回调
	private Context context; // 持有请求的上下文

	public RequestBuilder setCallback(StatusInfo callback) {
		this.callback = callback;
		return this;
	}

	public RequestBuilder setContext(Context context) {
		this.context = context;
		return this;
	}
}
