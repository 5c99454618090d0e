package com.sellarel.testing;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * What a screen shows: its visible views, one line each, with their id and the text they show.
 */
public final class Screen {
	private Screen() {
	}

	public static String of(Activity activity) {
		StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
		dump(activity.getWindow().getDecorView(), 0, out);
		return out.toString();
	}

	/** All the texts the screen shows, in order. */
	public static String texts(Activity activity) {
		StringBuilder out = new StringBuilder();
		texts(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	/** The page a web view shows (Robolectric's web view loads nothing): its last address, fetched. */
	public static String page(android.webkit.WebView web) throws java.io.IOException {
		try (java.io.InputStream in = new java.net.URL(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl()).openStream()) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	/**
	 * Taps view as a finger would, at a phone's size: the window is laid out at 360x640 px, the view
	 * is scrolled into sight, must show a word (a text, a hint or a shown picture, its own or a
	 * child's) and measure more than 0 px, and the touch goes to whatever lies at its centre.
	 */
	public static void tap(Activity activity, View view) {
		tap(activity.getWindow().getDecorView(), view);
	}

	/** Taps view in a dialog as a finger would (see tap(Activity, View)). */
	public static void tap(android.app.Dialog dialog, View view) {
		tap(dialog.getWindow().getDecorView(), view);
	}

	private static void tap(View root, View view) {
		layOut(root);
		view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
		layOut(root);
		int id = view.getId();
		if (id == View.NO_ID) {
			// TapTargets names a view by its id: a view with none gets one while it is looked at
			view.setId(View.generateViewId());
		}
		String name;
		try {
			name = view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			name = "(id " + Integer.toHexString(view.getId()) + ")";
		}
		String blind = look.TapTargets.blind(root);
		view.setId(id);
		if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0 || ("\n" + blind).contains("\n" + name + " " + view.getClass().getSimpleName() + " ")) {
			throw new AssertionError("a finger can't tap " + name + " (" + view.getWidth() + "x" + view.getHeight() + "):\n" + blind);
		}
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long now = android.os.SystemClock.uptimeMillis();
		for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
			android.view.MotionEvent e = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
			root.dispatchTouchEvent(e);
			e.recycle();
		}
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Turns a picker column of a dialog to value as a finger does, laid out as tap(Dialog, View) lays
	 * it: swipes over the column's middle where it shows (up: the next values), held still before
	 * the finger lifts (no fling), until the column shows the value.
	 */
	public static void pick(android.app.Dialog dialog, android.widget.NumberPicker column, int value) {
		View root = dialog.getWindow().getDecorView();
		layOut(root);
		if (!column.isShown() || column.getWidth() == 0 || column.getHeight() == 0) {
			throw new AssertionError("a finger can't turn the column (" + column.getWidth() + "x" + column.getHeight() + ")");
		}
		int[] at = new int[2];
		column.getLocationInWindow(at);
		for (int tries = 0; tries < 100 && column.getValue() != value; tries++) {
			float x = at[0] + column.getWidth() / 2f, y = at[1] + column.getHeight() / 2f, step = value > column.getValue() ? -4 : 4;
			long t = android.os.SystemClock.uptimeMillis(), time = t;
			root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
			for (int i = 0; i < 20 && column.getValue() != value; i++) {
				root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, time += 10, android.view.MotionEvent.ACTION_MOVE, x, y += step, 0));
			}
			root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, time + 400, android.view.MotionEvent.ACTION_UP, x, y, 0));
		}
	}

	/** Lays the window out in a 360x640 px screen as its window asks: the whole screen, or (a floating dialog) its wrapped box. */
	private static void layOut(View root) {
		ViewGroup.LayoutParams window = root.getLayoutParams();
		root.measure(spec(360, window == null ? ViewGroup.LayoutParams.MATCH_PARENT : window.width),
				spec(640, window == null ? ViewGroup.LayoutParams.MATCH_PARENT : window.height));
		root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
	}

	/** A size the window asks for in px (Window.setLayout) is its size, within the screen. */
	private static int spec(int screen, int wanted) {
		return View.MeasureSpec.makeMeasureSpec(wanted >= 0 ? Math.min(wanted, screen) : screen,
				wanted == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY);
	}

	/** The size a dialog's window takes on a 360x640 px screen, laid out as tap(Dialog, View) lays it. */
	public static android.graphics.Point box(android.app.Dialog dialog) {
		View root = dialog.getWindow().getDecorView();
		layOut(root);
		return new android.graphics.Point(root.getWidth(), root.getHeight());
	}

	/** The size an activity's window takes on a 360x640 px screen (shown as a dialog: its wrapped box). */
	public static android.graphics.Point box(Activity activity) {
		View root = activity.getWindow().getDecorView();
		layOut(root);
		return new android.graphics.Point(root.getWidth(), root.getHeight());
	}

	/** The first view of that kind in the tree under view (itself included), or null. */
	public static <T extends View> T find(View view, Class<T> kind) {
		if (kind.isInstance(view)) {
			return kind.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), kind);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void texts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private static void dump(View v, int depth, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = "";
		if (v.getId() != View.NO_ID) {
			try {
				id = " #" + v.getResources().getResourceEntryName(v.getId());
			} catch (Resources.NotFoundException e) {
				id = "";
			}
		}
		boolean shown = v instanceof TextView && ((TextView) v).getText().length() > 0;
		if (shown || !id.isEmpty()) {
			for (int i = 0; i < depth; i++) {
				out.append("  ");
			}
			out.append(v.getClass().getSimpleName()).append(id);
			if (shown) {
				out.append(" \"").append(((TextView) v).getText()).append('"');
			}
			out.append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				dump(((ViewGroup) v).getChildAt(i), depth + 1, out);
			}
		}
	}
}
