/*
 * Forwards a click to the fragment's saveMeasurement, which grades, shows and stores the typed-in
 * values.
 */
package com.sellarel.cloud.measure.weight;

import android.view.View;

class SaveClickListener implements View.OnClickListener {

	final WeightSupplementFragment fragment;

	SaveClickListener(WeightSupplementFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.saveMeasurement();
	}

}
