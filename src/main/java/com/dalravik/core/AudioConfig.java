package com.dalravik.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of the audio engine, keyed as the workers write them ("测量类型", "录音线程优先级",
 * "调试", ...).
 */
public class AudioConfig {
	private static final Map<String, String> params = new HashMap<String, String>();

	public static synchronized void setParameters(Map<String, String> map) {
		params.putAll(map);
	}

	public static synchronized String get(String key, String def) {
		String v = params.get(key);
		return v == null ? def : v;
	}
}
