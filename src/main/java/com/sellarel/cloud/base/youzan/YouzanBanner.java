/*
 * A YouzanBrowser whose content never scrolls. Over-scroll is reported as handled, and every
 * scroll request is replaced by a scroll to the origin, so the banner stays fixed however the
 * surrounding layout moves.
 */
package com.sellarel.cloud.base.youzan;

import android.content.Context;
import android.util.AttributeSet;

import com.youzan.androidsdk.basic.YouzanBrowser;

/**
 * 对于banner来说，无论怎么滚动排布，都应该是固定的。需要自己控制其粘性。
 */
public class YouzanBanner extends YouzanBrowser {

	public YouzanBanner(Context context) {
		super(context);
	}

	public YouzanBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YouzanBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	@Override
	public boolean overScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Skipping the base implementation means over-scroll never changes the scroll position.
		return  true;
	}
	
	@Override
	public void scrollTo(int x, int y) {
		// The requested target is ignored and the content is pinned at (0, 0).
		super.scrollTo(0, 0);
	}
	
	@Override
	public void scrollBy(int x, int y) {
		// A zero delta leaves the position unchanged whatever offset was asked for.
		super.scrollBy(0, 0);
	}

}
