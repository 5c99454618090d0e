/*
 * Wraps the design library's app bar so that listeners of this package's OnOffsetChangedListener
 * type can register. Each one is paired with a library listener that forwards the offset and gives
 * this layout as the source. The pairs are kept in a map so that removal can find the wrapper.
 * Before measuring, the layout may copy its first child's minimum height onto itself.
 */
package com.sellarel.component.coordinate;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.Map;

/**
 * The design library's AppBarLayout (its scrolling behaviour included), telling this package's
 * OnOffsetChangedListeners of its offset. With auto minimum height on, its minimum height follows
 * the minimum height of its first child, so that child stays visible when collapsed.
 */
public class AppBarLayout extends android.support.design.widget.AppBarLayout {
	/**
	 * Maps each of this package's listeners to its wrapper; the key's equals decides whether a
	 * listener counts as a duplicate.
	 */
	private final Map<com.sellarel.component.coordinate.OnOffsetChangedListener, android.support.design.widget.AppBarLayout.OnOffsetChangedListener> listeners =
			new HashMap<com.sellarel.component.coordinate.OnOffsetChangedListener, android.support.design.widget.AppBarLayout.OnOffsetChangedListener>();
	private boolean autoMinimumHeight = true;

	public AppBarLayout(Context context) {
		super(context);
	}

	public AppBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addOnOffsetChangedListener(final com.sellarel.component.coordinate.OnOffsetChangedListener listener) {
		// Null listeners and listeners already registered are ignored, so each listener is told at
		// most once per change.
		if (listener == null || listeners.containsKey(listener)) {
			return;
		}
		android.support.design.widget.AppBarLayout.OnOffsetChangedListener wrapper =
				new android.support.design.widget.AppBarLayout.OnOffsetChangedListener() {
					@Override
					public void onOffsetChanged(android.support.design.widget.AppBarLayout layout, int verticalOffset) {
						listener.onOffsetChanged(AppBarLayout.this, verticalOffset);
					}
				};
		listeners.put(listener, wrapper);
		// Resolves to the library overload, because the wrapper has the library's listener type.
		addOnOffsetChangedListener(wrapper);
	}

	public void removeOnOffsetChangedListener(com.sellarel.component.coordinate.OnOffsetChangedListener listener) {
		android.support.design.widget.AppBarLayout.OnOffsetChangedListener wrapper = listeners.remove(listener);
		if (wrapper != null) {
			// A null or unknown listener yields no wrapper, so nothing is removed.
			removeOnOffsetChangedListener(wrapper);
		}
	}

	public void setAutoMinimumHeight(boolean auto) {
		autoMinimumHeight = auto;
		// Asks for a new layout so that onMeasure applies the new setting.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (autoMinimumHeight && getChildCount() > 0) {
			int minimum = ViewCompat.getMinimumHeight(getChildAt(0));
			// Sets the height only when it differs, because setMinimumHeight itself asks for
			// another layout.
			if (minimum != ViewCompat.getMinimumHeight(this)) {
				setMinimumHeight(minimum);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
