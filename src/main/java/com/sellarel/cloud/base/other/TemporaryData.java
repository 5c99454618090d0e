/*
 * Process-wide static key/value store in memory. get removes the entry as it reads it, so a saved
 * value can be read only once, while containsKey checks without consuming.
 */
package com.sellarel.cloud.base.other;

import java.util.HashMap;

public class TemporaryData {
	public static String SINGLE_BP = "SINGLE_BP";
	public static String SINGLE_BO = "SINGLE_BO";
	public static String SINGLE_ET = "SINGLE_ET";
	public static String SINGLE_BS = "SINGLE_BS";
	public static String SINGLE_FH = "SINGLE_FH";
	public static String SINGLE_ECG = "SINGLE_ECG";
	public static String SINGLE_BBT = "SINGLE_BBT";
	private static HashMap<String, Object> store = new HashMap<String, Object>();

	public static void save(String key, Object value) {
		store.put(key, value);
	}

	/**
	 * Returns null if the key is absent.
	 */
	public static Object get(String key) {
		return store.remove(key);
	}

	public static boolean containsKey(String key) {
		return store.containsKey(key);
	}

	public static void clear() {
		store.clear();
	}
}
