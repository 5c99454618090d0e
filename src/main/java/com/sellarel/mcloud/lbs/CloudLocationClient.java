/*
 * Lazily creates one shared instance and, on each call, reads the last known fix of every enabled
 * provider without starting new location updates.
 */
package com.sellarel.mcloud.lbs;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.sellarel.ApplicationCloud;

/**
 * 测量记录附带的位置：取系统定位服务最近一次的位置，文本为“经度,纬度”。
 */
public class CloudLocationClient {

	private static CloudLocationClient instance;

	public static synchronized CloudLocationClient getInstance() {
		if (instance == null) {
			instance = new CloudLocationClient();
		}
		return instance;
	}

	/**
	 * 最近一次的位置（“经度,纬度”）；没有位置或没有定位权限时为null。
	 */
	public String getLocation() {
		LocationManager manager = (LocationManager) ApplicationCloud.getInstance().getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location best = null;
		try {
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				// The newest fix wins: a GPS fix at time 1000 loses to a network fix at time 2000.
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			return null;
		}
		// Longitude comes first, for example "116.4,39.9".
		return best == null ? null : best.getLongitude() + "," + best.getLatitude();
	}
}
