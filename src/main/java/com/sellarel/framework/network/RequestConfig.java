/*
 * Holds the settings of one HTTP request, copied from a RequestBuilder by the package-private
 * constructor. Callers get a builder from newBuilder and read the values through getters. There
 * are no setters, so a config keeps what the builder had when it was made. The request body is
 * produced once, by the builder's buildBody, at that point.
 */
package com.sellarel.framework.network;

import okhttp3.RequestBody;

import org.json.JSONObject;

public class RequestConfig {

	private int					connectTimeout;
	private int					readTimeout;
	private int					writeTimeout;
	private HttpMethod			httpMethod;
	private String				accessToken;
	private JSONObject			jsonObject;
	private String				appVersion;
	private RequestBody			body;

	/**
	 * Lists each setting as name:value separated by full-width semicolons. The body is not
	 * printed, and a null jsonObject prints as "null".
	 */
	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append("connectTimeOut").append(":").append(connectTimeout).append("；");
		s.append("readTimeOut").append(":").append(readTimeout).append("；");
		s.append("writeTimeOut").append(":").append(writeTimeout).append("；");
		s.append("httpMethod").append(":").append(httpMethod).append("；");
		s.append("accessToken").append(":").append(accessToken).append("；");
		s.append("jsonObject").append(":").append(jsonObject == null ? null : jsonObject.toString()).append("；");
		s.append("appVersion").append(":").append(appVersion).append("；");

		return s.toString();
	}

	/**
	 * 创建一个请求生成类
	 * 
	 * @return
	 */
	public static RequestBuilder newBuilder() {
		return new RequestBuilder();
	}

	/**
	 * The builder's params become jsonObject, which has no getter and is read only by toString.
	 */
	RequestConfig(RequestBuilder builder) {
		this.connectTimeout = builder.connectTimeout;
		this.readTimeout = builder.readTimeout;
		this.writeTimeout = builder.writeTimeout;
		this.httpMethod = builder.method;
		this.accessToken = builder.accessToken;
		this.jsonObject = builder.params;
		this.appVersion = builder.url;
		this.body = builder.buildBody();
	}

	public RequestBody getBody() {
		return body;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public int getWriteTimeout() {
		return writeTimeout;
	}

	public HttpMethod getHttpMethod() {
		return httpMethod;
	}

	public String getAccessToken() {
		return accessToken;
	}

}
