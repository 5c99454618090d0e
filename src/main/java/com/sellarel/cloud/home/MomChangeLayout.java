/*
 * A ViewPager with tablet page transitions whose adapter and page-change listener are each created
 * once and handed this layout. setItems keeps the string list in items and then tells the adapter
 * its data changed.
 */
package com.sellarel.cloud.home;

import android.content.Context;
import android.util.AttributeSet;

import com.sellarel.component.viewpager.AnimViewPager;
import com.sellarel.component.viewpager.TransitionEffect;

import java.util.List;

public class MomChangeLayout extends AnimViewPager {

	// 数据源
	List<String> items;

	private final MomChangePagerAdapter pagerAdapter = new MomChangePagerAdapter(
			this);

	OnChangeListener pageListener;

	public MomChangeLayout(Context context) {
		this(context, null);
	}

	public MomChangeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(pagerAdapter);
		setTransitionEffect(TransitionEffect.Tablet);
		addOnPageChangeListener(new MomChangePageListener(this));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * 选择要显示的页（页码从 1 开始）
	 * 
	 * @param page
	 */
	public void selectPage(int page) {
		// Pages are 1-based. With 3 pages, page 5 gives index 4 and selects the last item (2),
		// page 0 gives -1 and selects the first, and asking for the current page changes nothing.
		final int index = page - 1;
		if (index != getCurrentItem()) {
			if (index < 0 || index == getCurrentItem()) {
				setCurrentItem(0);
			} else {
				if (pagerAdapter.getCount() <= index) {
					setCurrentItem(pagerAdapter.getCount() - 1);
				} else {
					setCurrentItem(index);
				}
			}
		} else {
			// not change
		}
	}

	/**
	 * 设置数据并刷新
	 * 
	 * @param list
	 */
	public void setItems(List<String> list) {
		this.items = list;
		pagerAdapter.notifyDataSetChanged();
	}

	public void setPageListener(OnChangeListener listener) {
		this.pageListener = listener;
	}

}
