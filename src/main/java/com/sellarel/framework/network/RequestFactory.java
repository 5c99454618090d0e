package com.sellarel.framework.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sellarel.framework.Logger;
import com.sellarel.framework.network.exception.RequestException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns annotated service interfaces into working objects. create(): each call is parsed once
 * (RequestFactoryParser), built into a form request (RequestFactory2), sent synchronously through
 * the executor and answered with a JsonResponse; a method returning String gives its URL instead.
 * obtain(): only URL-building methods. Network and parse failures come back as local codes
 * (10001 no connection, 10002 empty answer, 10005 answer is no JSON, 10006 timeout, -1 failed).
 */
public final class RequestFactory {

	private static final String TAG = "RequestFactory";

	private static final Map<Method, RequestFactory2<?>> factories = new ConcurrentHashMap<>();
	private static OkHttpRequestExecutor executor;
	private static String executorUrl;
	private static volatile HostResolver resolver;

	private RequestFactory() {
	}

	/**
	 * Sets the configuration (server URL from the setting, app version), then resolves the server
	 * host on a worker thread and reports onSuccess on the main thread with
	 * {"url", "version", "address"}. onStart is called at once.
	 */
	public static void init(Context context, String version, final Callback callback) {
		FrameworkHelper.Config config = FrameworkHelper.getConfig();
		FrameworkHelper.setup(context, FrameworkHelper.getStatus(context));
		config.version = version;
		executor();
		if (callback != null) {
			callback.onStart();
		}
		final String url = config.url;
		final String appVersion = version;
		final HostResolver hostResolver = new HostResolver(hostOf(url));
		resolver = hostResolver;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				hostResolver.run();
				InetAddress address = hostResolver.getAddress();
				if (address == null || callback == null) {
					Logger.info(TAG, "server host not resolved: " + url);
					return;
				}
				final JSONObject json = new JSONObject();
				try {
					json.put("url", url);
					json.put("version", appVersion);
					json.put("address", address.getHostAddress());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.onSuccess(json);
					}
				});
			}
		}, "RequestFactory-init");
		thread.setDaemon(true);
		thread.start();
	}

	/** Shuts the executor down and forgets the parsed methods. */
	public static synchronized void destroy() {
		if (executor != null) {
			executor.shutdown();
			executor = null;
			executorUrl = null;
		}
		factories.clear();
		resolver = null;
	}

	/** A service whose annotated methods send their requests. */
	@SuppressWarnings("unchecked")
	public static <T> T create(final Class<T> service) {
		return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				if (method.getDeclaringClass() == Object.class) {
					return objectMethod(proxy, service, method, args);
				}
				RequestFactory2<?> factory = factoryOf(method);
				if (method.getReturnType() == String.class) {
					return factory.buildUrl(args);
				}
				return send(factory, args);
			}
		});
	}

	/** A service whose @Url methods return their full URL with the arguments as query. */
	@SuppressWarnings("unchecked")
	public static <T> T obtain(final Class<T> service) {
		return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				if (method.getDeclaringClass() == Object.class) {
					return objectMethod(proxy, service, method, args);
				}
				if (method.getReturnType() != String.class) {
					throw new UnsupportedOperationException(method.getName() + " sends a request; use create()");
				}
				return factoryOf(method).buildUrl(args);
			}
		});
	}

	/** The server base URL followed by path. */
	public static String buildUrl(String path) {
		return getBaseUrl() + path;
	}

	public static String getBaseUrl() {
		return FrameworkHelper.getConfig().url;
	}

	/** The server's IP address once init has resolved it, else its host name. */
	public static String getServerAddress() {
		HostResolver r = resolver;
		InetAddress address = r == null ? null : r.getAddress();
		return address != null ? address.getHostAddress() : hostOf(getBaseUrl());
	}

	private static RequestFactory2<?> factoryOf(Method method) {
		RequestFactory2<?> factory = factories.get(method);
		if (factory == null) {
			factory = new RequestFactoryParser<Object>(method).build();
			factories.put(method, factory);
		}
		return factory;
	}

	private static JsonResponse send(RequestFactory2<?> factory, Object[] args) {
		JsonResponse response = new JsonResponse();
		String path = factory.getUrl();
		RequestBuilder builder = factory.createRequest(args).setUrl(path);
		String text;
		try {
			text = String.valueOf(executor().execute(path, builder));
		} catch (RequestException e) {
			Logger.info(TAG, path + " failed: " + e.getMessage());
			response.setCode(e.getCode());
			response.setMessage(e.getMessage());
			return response;
		}
		try {
			JSONObject json = new JSONObject(text);
			response.setJson(json);
			response.setCode(json.optInt("code", -1));
			response.setMessage(json.has("message") && !json.isNull("message") ? json.optString("message") : null);
		} catch (JSONException e) {
			response.setCode(10005);
			response.setMessage("answer is no JSON object: " + e.getMessage());
		}
		return response;
	}

	/** One executor per server URL; a changed URL gets a new one. */
	private static synchronized OkHttpRequestExecutor executor() {
		String url = getBaseUrl();
		if (executor == null || !url.equals(executorUrl)) {
			if (executor != null) {
				executor.shutdown();
			}
			executor = new OkHttpRequestExecutor(url);
			executorUrl = url;
		}
		return executor;
	}

	private static Object objectMethod(Object proxy, Class<?> service, Method method, Object[] args) {
		switch (method.getName()) {
			case "equals":
				return proxy == args[0];
			case "hashCode":
				return System.identityHashCode(proxy);
			default:
				return service.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
		}
	}

	private static String hostOf(String url) {
		try {
			String host = URI.create(url).getHost();
			return host == null ? url : host;
		} catch (IllegalArgumentException e) {
			return url;
		}
	}
}
