/*
 * Turns ruler changes into visibility messages on BloodPressureMeasureFragment3.rulerHandler. A
 * zero tag is ignored.
 */
package com.sellarel.cloud.measure.bloodpressure;

import com.sellarel.component.QuadIntCallback;

class BloodPressureRulerListener implements QuadIntCallback {
	
	final BloodPressureMeasureFragment3 owner;
	
	BloodPressureRulerListener(BloodPressureMeasureFragment3 bloodPressureMeasureFragment3) {
		this.owner = bloodPressureMeasureFragment3;
	}

	@Override
	public void onValuesChanged(int identitiy, int before, int current, int tag) {
		if (tag != 0) {
			// For example, with before 3, tag 5 sends 1, which hides the image, and tag 3 sends 2,
			// which shows it.
			if (tag - before > 0) {
				owner.rulerHandler.sendEmptyMessage(1);
			} else {
				owner.rulerHandler.sendEmptyMessage(2);
			}
		}

	}
}
