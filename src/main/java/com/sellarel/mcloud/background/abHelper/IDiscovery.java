package com.sellarel.mcloud.background.abHelper;

import android.content.Context;

import com.sellarel.mcloud.background.DeviceType;

/**
 * 设备发现: results go to the handler given at construction (12288 found, 12289 none, 12290 done).
 */
public interface IDiscovery {
	int init(Context context);

	boolean isProbable(String address);

	int search(DeviceType type, String filter);

	int research(DeviceType type, String filter);

	int cancel();

	int uninit(Context context);
}
