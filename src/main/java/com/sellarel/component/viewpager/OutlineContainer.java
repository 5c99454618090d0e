package com.sellarel.component.viewpager;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A frame that an AnimViewPager may put around a page; the page is its first child.
 */
public class OutlineContainer extends FrameLayout {

	public OutlineContainer(Context context) {
		super(context);
	}
}
