/*
 * Resolves resource ids by name at runtime through Resources.getIdentifier. It searches the
 * context's own package under the layout, drawable, style or id type. getIdentifier returns 0 when
 * nothing matches, so callers must treat 0 as not found.
 */
package com.sellarel.component.util;

import android.content.Context;

/**
 * 资源查找器，按资源名称查找当前包中的资源id。
 */
public class ResourceLookup {

	public static int getLayoutId(Context context, String resourceName) {
		return context.getResources().getIdentifier(resourceName, "layout", context.getPackageName());
	}

	public static int getDrawableId(Context context, String resourceName) {
		return context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
	}

	public static int getStyleId(Context context, String resourceName) {
		return context.getResources().getIdentifier(resourceName, "style", context.getPackageName());
	}

	public static int getViewId(Context context, String resourceName) {
		return context.getResources().getIdentifier(resourceName, "id", context.getPackageName());
	}
}
