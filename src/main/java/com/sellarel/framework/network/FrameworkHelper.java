package com.sellarel.framework.network;

import android.content.Context;

/**
 * Holds the request configuration. The server base URL is a setting: the system property
 * "sellarel.server", else http://127.0.0.1:8080.
 */
public final class FrameworkHelper {

	/** System property naming the server base URL. */
	public static final String SERVER_PROPERTY = "sellarel.server";
	public static final String DEFAULT_SERVER = "http://127.0.0.1:8080";

	/**
	 * The live configuration: url is the server base URL every request path is appended to,
	 * version the app version handed to RequestFactory.init.
	 */
	public static final class Config {
		public volatile String url;
		public volatile String version;
	}

	private static final Config config = new Config();

	static {
		config.url = trim(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER));
	}

	private FrameworkHelper() {
	}

	public static Config getConfig() {
		return config;
	}

	/** The configured server base URL (the setting, read anew). */
	public static String getStatus(Context context) {
		return trim(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER));
	}

	/** Points the configuration at the given server base URL. */
	public static void setup(Context context, String serverUrl) {
		if (serverUrl != null && serverUrl.length() > 0) {
			config.url = trim(serverUrl);
		}
	}

	/** Drops trailing slashes, since request paths begin with one. */
	private static String trim(String url) {
		while (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		return url;
	}
}
