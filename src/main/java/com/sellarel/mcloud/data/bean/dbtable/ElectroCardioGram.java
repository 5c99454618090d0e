/*
 * Measurement record for electrocardiograms: its constructor sets the tag "ecg", getMeasureName
 * returns that tag, and isHealthState always returns false.
 */
package com.sellarel.mcloud.data.bean.dbtable;

public class ElectroCardioGram extends BaseMeasureData {

	private static final long serialVersionUID = 3931276169065563419L;

	public static final String TAG = "ecg";

	@Override
	public boolean isHealthState() {
		return false;
	}

	public ElectroCardioGram() {
		setTag(TAG);
	}

	@Override
	public String getMeasureName() {
		return TAG;
	}


}
