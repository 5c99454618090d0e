/*
 * Integer constants identifying tabs, with -1 for none; getContentPadding returns 0 for any type,
 * and IndicatorType marks its int parameter.
 */
package com.sellarel.framework.view;

public class TabIndicator {
	public static final int INDICATOR_NONE = -1;
	public static final int INDICATOR_HOME = 16;
	public static final int INDICATOR_RECORD = 17;
	public static final int INDICATOR_QA = 18;
	public static final int INDICATOR_SERVICE = 19;
	public static final int INDICATOR_SETTING = 20;

	public static float getContentPadding(@IndicatorType int type) {
		return 0;
	}

	public @interface IndicatorType {
	}

}
