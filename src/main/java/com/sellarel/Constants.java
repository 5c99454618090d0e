package com.sellarel;

/**
 * Every field reads a string resource while the class initializes. The first access must therefore
 * come after ApplicationCloud.onCreate has set the instance in the main process, or class
 * initialization fails.
 */
public final class Constants {

	@Deprecated
	public static final String PUBLISH_DATE_FOR_TESTOR = ApplicationCloud.getResourceString(2131559081) + "2.1.6.1";
	
	@Deprecated
	public static final String PUBLISH_DATE = ApplicationCloud.getResourceString(2131559081) + "2.1.6";
	
	public static final String V_BLOODOXYGEN = ApplicationCloud.getResourceString(2131559025) + "V2.0";
	public static final String V_BLOODPRESSURE = ApplicationCloud.getResourceString(2131559025) + "V2.0";
	public static final String V_BLOODSUGAR = ApplicationCloud.getResourceString(2131559025) + "V2.1";
	public static final String V_BLOODEARTEMP = ApplicationCloud.getResourceString(2131559025) + "V2.0";
	public static final String V_BLOODFETAL = ApplicationCloud.getResourceString(2131559025) + "V2.0";
	public static final String V_BLOOD_BBT = ApplicationCloud.getResourceString(2131559025) + "VAE1";

	public static final String UNIT_ch_CM = ApplicationCloud.getResourceString(R.string.unit_ch_cm);
	public static final String UNIT_ch_KG = ApplicationCloud.getResourceString(R.string.unit_ch_kg);
	public static final String UNIT_ch_DAY = ApplicationCloud.getResourceString(R.string.unit_ch_day);
}
