/*
 * Asks the application-wide package manager whether the device declares the Bluetooth Low Energy
 * system feature.
 */
package com.sellarel.cloud.base.util;

import android.content.pm.PackageManager;

import com.sellarel.ApplicationCloud;

public class BluetoothLeSupport {
	
	public static boolean hasBluetoothLe(){
		PackageManager pm = ApplicationCloud.getInstance().getPackageManager();
		return pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}

}
