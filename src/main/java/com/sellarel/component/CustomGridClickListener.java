/*
 * Click listener that passes CheckBox clicks to CustomGridView.handleCheckBoxClick together with
 * its grid. Clicks on views of any other type are ignored.
 */
package com.sellarel.component;

import android.view.View;
import android.widget.CheckBox;

class CustomGridClickListener implements View.OnClickListener {
	final CustomGridView mGridView;
	CustomGridClickListener(CustomGridView customGridView) {
		mGridView = customGridView;
	}

	@Override
	public void onClick(View v) {
		if (v instanceof CheckBox) CustomGridView.handleCheckBoxClick(mGridView,(CheckBox)v);
	}
}
