/*
 * ViewPager that wraps any adapter in a LoopPagerAdapter and exposes only real positions:
 * getCurrentItem, setCurrentItem and the forwarded page callbacks all translate between the
 * wrapper's inner positions and the real adapter's positions. An internal OnPageChangeListener,
 * installed at construction, jumps without animation to the matching real position whenever the
 * pager settles on the first or last inner page, then forwards events to the listener passed to
 * setOnPageChangeListener.
 */
package com.sellarel.component;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class LoopViewPager extends ViewPager {
	public LoopViewPager(Context context) {
		super(context);
		initListener();
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListener();
	}

	LoopPagerAdapter loopAdapter;
	private boolean loopEnabled = false;

	@Override
	public void setAdapter(PagerAdapter adapter) {
		loopAdapter = new LoopPagerAdapter(adapter);
		loopAdapter.setLoopEnabled(loopEnabled);
		super.setAdapter(loopAdapter);
		// Starts on real position 0 without animation.
		setCurrentItem(0, false);
	}

	@Override
	public PagerAdapter getAdapter() {
		return loopAdapter != null ? loopAdapter.getRealAdapter() : loopAdapter;
	}

	@Override
	public int getCurrentItem() {
		return loopAdapter != null ? loopAdapter.toRealPosition(super.getCurrentItem()) : 0;
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(loopAdapter == null ? 0 : loopAdapter.toInnerPosition(item), smoothScroll);
	}

	@Override
	public void setCurrentItem(int item) {
		// Skips the call when the pager is already on the requested real page; otherwise it
		// scrolls there smoothly.
		if (getCurrentItem() != item) {
			setCurrentItem(item, true);
		}
	}

	OnPageChangeListener pageListener;

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.pageListener = listener;
	}

	private OnPageChangeListener internalListener = new OnPageChangeListener() {

		private float lastOffset = -1;
		private float lastSelected = -1;

		@Override
		public void onPageSelected(int position) {
			int p = loopAdapter.toRealPosition(position);
			// Repeated selections of the same real page are forwarded only once.
			if (lastSelected != p) {
				lastSelected = p;
				if (pageListener != null) {
					pageListener.onPageSelected(p);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			if (loopAdapter != null) {
				int p = loopAdapter.toRealPosition(position);
				// Two consecutive zero offsets at the first or last inner page mean the scroll has
				// settled there, so the pager jumps to the same real page through setCurrentItem.
				if (positionOffset == 0 && lastOffset == 0 && (position == 0 || position == loopAdapter.getCount() - 1)) {
					setCurrentItem(p, false);
				}
				position = p;
			}

			lastOffset = positionOffset;

			if (pageListener != null) {
				// On the last real page the outside listener never sees a partial offset: past
				// halfway it is told page 0, otherwise the last page, both with offset 0.
				if (position != loopAdapter.getRealCount() - 1) {
					pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				} else {
					if (positionOffset > 0.5) {
						pageListener.onPageScrolled(0, 0, 0);
					} else {
						pageListener.onPageScrolled(position, 0, 0);
					}
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (loopAdapter != null) {
				int c = LoopViewPager.super.getCurrentItem();
				int p = loopAdapter.toRealPosition(c);
				// State 0 is SCROLL_STATE_IDLE; settling at either inner end triggers the same
				// jump as in onPageScrolled.
				if (state == 0 && (c == 0 || c == loopAdapter.getCount() - 1)) {
					setCurrentItem(p, false);
				}
			}

			if (pageListener != null) {
				pageListener.onPageScrollStateChanged(state);
			}

		}
	};

	private void initListener() {
		super.setOnPageChangeListener(internalListener);
	}

}
