/*
 * Abstract base for number-pick pages: a DialogPage fixed to Integer values through
 * NumberPickPage, so setRange takes Integer bounds.
 */
package com.sellarel.cloud.dialog.numberpick;

import android.content.Context;

import com.sellarel.cloud.dialog.DialogPage;

/**
 * NumberPick Page,每一个Page对应一个NumberPick的实现。
 * 
 */
public abstract class CloudNumberPickDialogPage extends DialogPage implements
		NumberPickPage<Integer> {

	public CloudNumberPickDialogPage(Context context) {
		super(context);
	}

}
