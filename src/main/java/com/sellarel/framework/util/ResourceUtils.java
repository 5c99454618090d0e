package com.sellarel.framework.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

/**
 * Resource ids looked up by name in the application's package; 0 when no such resource exists.
 */
public final class ResourceUtils {

	private ResourceUtils() {
	}

	public static int getViewId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	public static int getStringId(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	public static int getDimenId(Context context, String name) {
		return getIdentifier(context, name, "dimen");
	}

	public static int getStyleId(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	/** The string named name, or null when there is none. */
	public static String getString(Context context, String name) {
		int id = getStringId(context, name);
		return id == 0 ? null : context.getString(id);
	}

	/** An android.resource:// URI of a resource of this package. */
	public static Uri getResourceUri(Context context, int resId) {
		return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resId);
	}

	private static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
