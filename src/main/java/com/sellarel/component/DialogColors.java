/*
 * Fixed color constants for dialogs, parsed from hex strings once at class load, and the style
 * resource id used as the dialog theme. Several constants hold identical values.
 */
package com.sellarel.component;

import android.graphics.Color;

public class DialogColors {
	public static final int COLOR_WHITE = Color.parseColor("#ffffff");
	public static final int COLOR_PINK_PRIMARY = Color.parseColor("#F36C8D");
	public static final int COLOR_PINK_SECONDARY = Color.parseColor("#F36C8D");
	public static final int COLOR_PINK_TERTIARY = Color.parseColor("#F36C8D");
	public static final int COLOR_WHITE_TEXT = Color.parseColor("#ffffff");
	public static final int COLOR_WHITE_ALT = Color.parseColor("#ffffff");
	public static final int COLOR_PINK_ALT = Color.parseColor("#F36C8D");

	public static final int getDialogTheme() {
		return R.style.app_dialog_theme;
	}

}
