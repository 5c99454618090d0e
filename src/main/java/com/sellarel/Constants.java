/*
 * Device-version labels, publish-version strings and Chinese unit labels, built by joining
 * localized resource strings with fixed suffixes. Every field is computed once when the class
 * first initializes and reads resources through ApplicationCloud.getInstance, so the class must
 * not be touched before the main process's onCreate has stored the instance. Each value then keeps
 * the locale in effect at that moment.
 */
package com.sellarel;

public final class Constants {

	@Deprecated
	public static final String PUBLISH_DATE_FOR_TESTOR = ApplicationCloud.getResourceString(R.string.current_version) + "2.1.6.1";
	
	@Deprecated
	public static final String PUBLISH_DATE = ApplicationCloud.getResourceString(R.string.current_version) + "2.1.6";
	
	public static final String V_BLOODOXYGEN = ApplicationCloud.getResourceString(R.string.connected_device_version) + "V2.0";
	public static final String V_BLOODPRESSURE = ApplicationCloud.getResourceString(R.string.connected_device_version) + "V2.0";
	public static final String V_BLOODSUGAR = ApplicationCloud.getResourceString(R.string.connected_device_version) + "V2.1";
	public static final String V_BLOODEARTEMP = ApplicationCloud.getResourceString(R.string.connected_device_version) + "V2.0";
	public static final String V_BLOODFETAL = ApplicationCloud.getResourceString(R.string.connected_device_version) + "V2.0";
	public static final String V_BLOOD_BBT = ApplicationCloud.getResourceString(R.string.connected_device_version) + "VAE1";

	public static final String UNIT_ch_CM = ApplicationCloud.getResourceString(R.string.unit_ch_cm);
	public static final String UNIT_ch_KG = ApplicationCloud.getResourceString(R.string.unit_ch_kg);
	public static final String UNIT_ch_DAY = ApplicationCloud.getResourceString(R.string.unit_ch_day);
}
