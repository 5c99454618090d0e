/*
 * Adapts a HttpRequestEngine, created with the given default base URL, to the RequestExecutor
 * interface. execute and shutdown pass straight to that engine, so results and RequestException
 * come from it unchanged.
 */
package com.sellarel.framework.network;

import com.sellarel.framework.network.engine.HttpRequestEngine;
import com.sellarel.framework.network.exception.RequestException;

import okhttp3.OkHttpClient;

public class OkHttpRequestExecutor implements RequestExecutor<OkHttpClient, Object> {

	private HttpRequestEngine delegate;

	public OkHttpRequestExecutor(String defaultBaseUrl) {
		delegate = new HttpRequestEngine(defaultBaseUrl);
	}

	/**
	 * 执行该请求。 <br>
	 * 如返回值类型参数为OkHttp,需要自己根据返回结果判断请求的结果
	 *
	 * @param key
	 *            请求
	 * @param requestBuilder
	 *            请求的内容。
	 * @return
	 */
	@Override
	public Object execute(String key, RequestBuilder requestBuilder) throws RequestException {
		return delegate.execute(key, requestBuilder);
	}

	public void shutdown() {
		delegate.shutdown();
	}

}
