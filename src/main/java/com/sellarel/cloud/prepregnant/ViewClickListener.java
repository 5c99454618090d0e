/*
 * Click callback that extends Serializable, so its implementations can be serialized.
 */
package com.sellarel.cloud.prepregnant;

import android.view.View;

import java.io.Serializable;

public interface ViewClickListener extends Serializable {

	public void onViewClick(View v);

}
