/*
 * Per-method request template built once by RequestFactoryParser, holding the URL path, HTTP
 * method, one handler per parameter and optional timeouts. createRequest runs each argument
 * through the handler at the same index to fill one JSONObject, then hands it to a fresh
 * RequestBuilder; buildUrl instead appends the arguments as query pairs to the configured base
 * URL. Both require exactly one argument per handler.
 */
package com.sellarel.framework.network;

import org.json.JSONObject;

final class RequestFactory2<T> {

	private JsonParam[] paramHandlers;
	private HttpMethod method = HttpMethod.POST;

	private String url;

	private int readTimeout;
	private int writeTimeout;
	private int connectTimeout;
	private boolean hasTimeouts = false;

	RequestFactory2(RequestFactoryParser<T> builder) {
		this.url = builder.url;
		this.method=builder.method;
		this.paramHandlers = builder.paramHandlers;
		this.hasTimeouts = builder.hasTimeouts;
		this.readTimeout = builder.readTimeout;
		this.writeTimeout = builder.writeTimeout;
		this.connectTimeout = builder.connectTimeout;
	}

	String getUrl() {
		return url;
	}

	public RequestBuilder createRequest(Object... args) {
		RequestBuilder builder = RequestConfig.newBuilder();

		int argCount = args == null ? 0 : args.length;

		if (argCount != paramHandlers.length) {
			throw new IllegalArgumentException("the parameter should be the field count");
		}

		JSONObject json = new JSONObject();

		for (int i = 0; i < argCount; i++) {
			
			JsonParam param = paramHandlers[i];
			// Parameters without a recognised annotation have a null handler, so their arguments
			// are dropped.
			if (param!=null){
				param.write(json, args[i]);
			}
			
		}

		builder.setParams(json);
		builder.setMethod(method);

		if (hasTimeouts) {
			builder.setWriteTimeout(writeTimeout);
			builder.setReadTimeout(readTimeout);
			builder.setConnectTimeout(connectTimeout);
		}

		return builder;
	}
	
	public String buildUrl(Object... args){
		int argCount = args == null ? 0 : args.length;

		if (argCount != paramHandlers.length) {
			throw new IllegalArgumentException("the parameter should be the field count");
		}
		String url=FrameworkHelper.getConfig().url+getUrl();
		if (argCount!=0){
			url+="?";
		}
		for (int i = 0; i < argCount; i++) {
			
			JsonParam param = paramHandlers[i];
			if (param!=null){
				// Example: handlers named a and b with arguments 1 and 2 give base + path +
				// "?a=1&b=2".
				url+=param.getName()+"="+args[i];
				if (i!=argCount-1){
					url+="&";
				}
			}
		}
		return url;
	}
}
