/*
 * Calls the hidden createRfcommSocket and createInsecureRfcommSocket methods of BluetoothDevice by
 * name through reflection, so a socket can be opened on a given RFCOMM channel number.
 */
package com.sellarel.mcloud.background.bt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.lang.reflect.InvocationTargetException;

/**
 * Reaches the hidden fixed-channel RFCOMM socket constructors of BluetoothDevice.
 */
public class ImprovedBluetoothDevice {
	private final BluetoothDevice mDevice;

	public ImprovedBluetoothDevice(BluetoothDevice device) {
		mDevice = device;
	}

	public BluetoothSocket createRfcommSocket(int channel) throws Exception {
		return invoke("createRfcommSocket", channel);
	}

	public BluetoothSocket createInsecureRfcommSocket(int channel) throws Exception {
		return invoke("createInsecureRfcommSocket", channel);
	}

	private BluetoothSocket invoke(String name, int channel) throws Exception {
		try {
			return (BluetoothSocket) BluetoothDevice.class.getMethod(name, int.class).invoke(mDevice, channel);
		} catch (InvocationTargetException e) {
			// Unwraps the exception thrown inside the reflected method so callers see it directly;
			// a cause that is not an Exception leaves the wrapper.
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
	}
}
