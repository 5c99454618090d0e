/*
 * Helpers for the device workers: prebuilt command frames for device type 0, conversions between
 * int arrays, bytes and hex ids, a search for the frame head in a raw buffer, and pairing calls on
 * a BluetoothDevice, of which setPin and removeBond are reached by reflection.
 */
package com.sellarel.mcloud.background.util;

import android.bluetooth.BluetoothDevice;

import com.sellarel.mcloud.background.abHelper.Decode;

import java.lang.reflect.Method;
import java.util.UUID;

public class BluetoothUtils {
	/** Serial port profile, the service the BT_2 devices listen on. */
	public static final UUID PRIVATE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/** Commands to any device (type 0), framed as Decode describes, cmd = 0x50 | command. */
	public static final int[] MEASURE_CMD_QUERY_TERMINAL = command(1);
	public static final int[] MEASURE_CMD_START = command(2);
	public static final int[] MEASURE_CMD_STOP = command(3);
	public static final int[] MEASURE_CMD_RESEND_LAST_DATA = command(5);

	private static int[] command(int cmd) {
		// Built once per command when the class loads, with frame type 0 and no payload; bytes are
		// widened to 0..255 so the int array holds unsigned values.
		byte[] f = Decode.encode(0, 0x50 | cmd, 0, 0, null);
		int[] ret = new int[f.length];
		for (int i = 0; i < f.length; i++) {
			ret[i] = f[i] & 0xFF;
		}
		return ret;
	}

	public static boolean isMacAddr(String s) {
		// Six colon-separated pairs of hex digits in either case; null gives false.
		return s != null && s.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}");
	}

	public static byte[] intArrayToByte(int[] values) {
		byte[] ret = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			// Only the low 8 bits of each value are kept, so 0xAA and -86 give the same byte.
			ret[i] = (byte) values[i];
		}
		return ret;
	}

	/**
	 * Device id bytes as upper-case hex, e.g. 01 02 0A gives "01020A".
	 */
	public static String translateDeviceId(byte[] id) {
		StringBuilder sb = new StringBuilder();
		for (byte b : id) {
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	public static String translateDeviceId(short[] id) {
		StringBuilder sb = new StringBuilder();
		for (short b : id) {
			// Only the low 8 bits of each short count, so 0x1FF prints as "FF".
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * Index of the type byte that follows a 0xAA head within [start, end), or -1.
	 */
	public static int decodeIdentFrameHead(short[] buffer, int start, int end) {
		// The i + 1 bound keeps the returned index inside buffer, so a head in the last slot is
		// not matched and gives -1.
		for (int i = start; i < end && i + 1 < buffer.length; i++) {
			if ((buffer[i] & 0xFF) == Decode.HEAD) {
				return i + 1;
			}
		}
		return -1;
	}

	public static boolean setPin(Class<?> c, BluetoothDevice device, String pin) throws Exception {
		// Looked up on c by reflection; a missing public setPin(byte[]) throws, and the pin bytes
		// use the platform charset.
		Method m = c.getMethod("setPin", byte[].class);
		return (Boolean) m.invoke(device, new Object[] { pin.getBytes() });
	}

	public static boolean createBond(BluetoothDevice device) {
		return device.createBond();
	}

	public static boolean removeBond(BluetoothDevice device) throws Exception {
		// Reached by reflection, so a missing method or a failing call comes back as an exception.
		Method m = BluetoothDevice.class.getMethod("removeBond");
		return (Boolean) m.invoke(device);
	}
}
