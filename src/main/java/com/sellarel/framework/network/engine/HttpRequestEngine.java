package com.sellarel.framework.network.engine;

import com.sellarel.framework.network.HttpMethod;
import com.sellarel.framework.network.RequestBuilder;
import com.sellarel.framework.network.RequestConfig;
import com.sellarel.framework.network.exception.RequestException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs requests synchronously over OkHttp against one base URL and hands back the answer's body
 * text. After shutdown every call fails with a RequestException.
 */
public class HttpRequestEngine {

	private final String baseUrl;
	private final OkHttpClient client = new OkHttpClient();
	private volatile boolean shutdown;

	public HttpRequestEngine(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * @param key            the request path (appended to the base URL) or a full URL
	 * @param requestBuilder the request's method, body and timeouts
	 * @return the answer's body text
	 */
	public Object execute(String key, RequestBuilder requestBuilder) throws RequestException {
		if (shutdown) {
			throw new RequestException(-1, "request engine is shut down", null);
		}
		RequestConfig config = requestBuilder.build();
		String url = key.startsWith("http://") || key.startsWith("https://") ? key : baseUrl + key;

		Request.Builder request = new Request.Builder().url(url);
		HttpMethod method = config.getHttpMethod() == null ? HttpMethod.POST : config.getHttpMethod();
		switch (method) {
			case GET:
				request.get();
				break;
			case HEAD:
				request.head();
				break;
			case PUT:
				request.put(config.getBody());
				break;
			case DELETE:
				request.delete(config.getBody());
				break;
			case POST:
				request.post(config.getBody());
				break;
			default:
				request.method(method.name(), null);
				break;
		}

		OkHttpClient call = client.newBuilder()
				.connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS)
				.readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS)
				.writeTimeout(config.getWriteTimeout(), TimeUnit.MILLISECONDS)
				.build();
		Response response = null;
		try {
			response = call.newCall(request.build()).execute();
			if (!response.isSuccessful()) {
				throw new RequestException(-1, "HTTP " + response.code() + " " + response.message() + " for " + key, null);
			}
			ResponseBody body = response.body();
			String text = body == null ? "" : body.string();
			if (text.trim().length() == 0) {
				throw new RequestException(10002, "empty answer for " + key, null);
			}
			return text;
		} catch (SocketTimeoutException e) {
			throw new RequestException(10006, "timeout: " + key, e);
		} catch (IOException e) {
			throw new RequestException(10001, "no connection: " + e.getMessage(), e);
		} finally {
			if (response != null) {
				response.close();
			}
		}
	}

	/** Frees the connections and threads; later calls fail. */
	public void shutdown() {
		shutdown = true;
		client.dispatcher().executorService().shutdown();
		client.connectionPool().evictAll();
	}
}
