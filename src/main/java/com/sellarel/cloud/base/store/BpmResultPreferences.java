/*
 * Singleton preferences store named "bpm_result_page" that keeps two ints, version and
 * show_counts, using the application as its context.
 */
package com.sellarel.cloud.base.store;

import android.content.Context;

import com.sellarel.ApplicationCloud;
import com.sellarel.mcloud.preference.BasePreferences;

import java.util.HashMap;

public class BpmResultPreferences extends BasePreferences {
	private static BpmResultPreferences instance = null;

	private BpmResultPreferences() {
		super();
	}

	/**
	 * Synchronized lazy creation, so concurrent first calls all get the same instance.
	 */
	public static synchronized BpmResultPreferences findConfig() {
		if (instance == null) {
			instance = new BpmResultPreferences();
		}
		return instance;
	}

	@Override
	protected String getConfigName() {
		return "bpm_result_page";
	}

	@Override
	protected Context getContext() {
		return ApplicationCloud.getInstance();
	}

	/**
	 * Each setter writes a single key through obtainMap and putAll; each getter passes the
	 * caller's default to getValue.
	 */
	public void setVersion(int value) {
		HashMap<String, Object> configs = obtainMap();
		configs.put("version", value);
		putAll(configs);
	}

	public int getVersion(int defaultinfo) {
		return getValue("version", defaultinfo);
	}

	public void setShowCounts(int value) {
		HashMap<String, Object> configs = obtainMap();
		configs.put("show_counts", value);
		putAll(configs);
	}

	public int getShowCounts(int defaultinfo) {
		return getValue("show_counts", defaultinfo);
	}

}
