/*
 * Reads the device's connection state through the ConnectivityManager of a context.
 * isNetworkAvailable and getNetworkType both go through activeInfo, which yields null for a null
 * context or a missing service, so they answer false or TYPE_NONE instead of throwing.
 * getNetworkType sorts the active network into the TYPE_ constants by transport and then by mobile
 * subtype. getLocalIpAddress needs no context and walks the network interfaces.
 */
package com.sellarel.framework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Network state of the device.
 */
public final class NetworkUtil {

	/** getNetworkType answers: no connection. */
	public static final int TYPE_NONE = 0;
	public static final int TYPE_WIFI = 1;
	public static final int TYPE_2G = 2;
	public static final int TYPE_3G = 3;
	public static final int TYPE_4G = 4;
	/** Connected over something else (ethernet, bluetooth, an unknown mobile class). */
	public static final int TYPE_UNKNOWN = 99;

	private NetworkUtil() {
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isConnected();
	}

	/** One of TYPE_NONE, TYPE_WIFI, TYPE_2G, TYPE_3G, TYPE_4G, TYPE_UNKNOWN. */
	public static int getNetworkType(Context context) {
		NetworkInfo info = activeInfo(context);
		if (info == null || !info.isConnected()) {
			return TYPE_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return TYPE_WIFI;
		}
		// Any transport other than wifi and mobile stops here before the subtype is read, since
		// the subtype switch below only classifies mobile links.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return TYPE_UNKNOWN;
		}
		// The subtype picks the generation: a mobile link reporting NETWORK_TYPE_HSPA gives
		// TYPE_3G (3), LTE gives TYPE_4G (4), and any subtype not listed falls to TYPE_UNKNOWN
		// (99).
		switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return TYPE_2G;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return TYPE_3G;
			case TelephonyManager.NETWORK_TYPE_LTE:
				return TYPE_4G;
			default:
				return TYPE_UNKNOWN;
		}
	}

	/** The first non-loopback IPv4 address of this device, or null. */
	public static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// The first match in enumeration order wins, so with several active interfaces
					// the answer depends on the order the system lists them in.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			// A failure to list interfaces is only logged, and the method then returns null as for
			// a device without an address.
			e.printStackTrace();
		}
		return null;
	}

	private static NetworkInfo activeInfo(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
