package com.sellarel.component.coordinate;

import android.content.Context;

/**
 * The height of the system status bar, from the platform's dimension; 0 when it has none.
 */
public class StatusBarUtil {

	public static int getHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
