package com.sellarel.component;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a PagerAdapter for LoopViewPager. With looping on and more than one page, a copy of the
 * last page stands before the first and a copy of the first after the last, so inner position 0
 * is the real last page and inner position count - 1 the real first page.
 */
class LoopPagerAdapter extends PagerAdapter {
	private final PagerAdapter adapter;
	private boolean loopEnabled;

	LoopPagerAdapter(PagerAdapter adapter) {
		this.adapter = adapter;
	}

	void setLoopEnabled(boolean loopEnabled) {
		this.loopEnabled = loopEnabled;
	}

	private boolean looping() {
		return loopEnabled && getRealCount() > 1;
	}

	PagerAdapter getRealAdapter() {
		return adapter;
	}

	int getRealCount() {
		return adapter.getCount();
	}

	int toRealPosition(int position) {
		if (!looping()) {
			return position;
		}
		int realCount = getRealCount();
		int real = (position - 1) % realCount;
		return real < 0 ? real + realCount : real;
	}

	int toInnerPosition(int realPosition) {
		return looping() ? realPosition + 1 : realPosition;
	}

	@Override
	public int getCount() {
		return looping() ? getRealCount() + 2 : getRealCount();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return adapter.instantiateItem(container, toRealPosition(position));
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		adapter.destroyItem(container, toRealPosition(position), object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return adapter.isViewFromObject(view, object);
	}

	@Override
	public void startUpdate(ViewGroup container) {
		adapter.startUpdate(container);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		adapter.finishUpdate(container);
	}

	@Override
	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
		super.notifyDataSetChanged();
	}
}
