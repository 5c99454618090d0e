/*
 * Defines the urinalysis record, tagged ua, which counts as healthy only when its abnormal value
 * equals STATE_NORMAL.
 */
package com.sellarel.mcloud.data.bean.dbtable;

/**
 * 尿检记录（测量类型"ua"）：只有测量记录共有的字段。
 */
public class Urinalysis extends BaseMeasureData {

	private static final long serialVersionUID = -4120975233866532093L;

	public static final String TAG = "ua";

	/** 正常的状态 */
	public static final int STATE_NORMAL = 2;

	public Urinalysis() {
		setTag(TAG);
	}

	@Override
	public boolean isHealthState() {
		// A null abnormal value counts as not healthy here, whereas WeightEntity treats null as
		// healthy.
		return getAbnormal() != null && getAbnormal() == STATE_NORMAL;
	}

	@Override
	public String getMeasureName() {
		return TAG;
	}
}
