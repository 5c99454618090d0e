/*
 * Measure-done callback that starts a new measurement on the FetalHeartDataFragment it was built
 * with.
 */
package com.sellarel.cloud.measure.fetalheart;

import com.sellarel.cloud.measure.MeasureDoneCallback;

class StartMeasureListener implements MeasureDoneCallback {
	
	final FetalHeartDataFragment presenter;
	
	StartMeasureListener(FetalHeartDataFragment presenter){
		this.presenter = presenter;
	}
	
	@Override
	public void onDone() {
		presenter.startMeasure();
	}
	
}
