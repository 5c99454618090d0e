package com.sellarel.component.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

/**
 * A ViewPager that animates pages with a TransitionEffect. The adapter records each page's view
 * with setItemView so that the pager can find it by position.
 */
public class AnimViewPager extends ViewPager {
	private final SparseArray<View> itemViews = new SparseArray<View>();
	private TransitionEffect effect = TransitionEffect.Standard;

	public AnimViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPageTransformer(false, new PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				if (effect == TransitionEffect.Tablet) {
					// The page turns about its vertical axis as it leaves, 30° at a full page.
					page.setPivotX(position < 0 ? page.getWidth() : 0);
					page.setPivotY(page.getHeight() / 2f);
					page.setRotationY(Math.max(-1, Math.min(1, position)) * 30f);
				} else {
					page.setRotationY(0);
				}
			}
		});
	}

	public void setTransitionEffect(TransitionEffect effect) {
		this.effect = effect;
	}

	public void setItemView(View view, int position) {
		itemViews.put(position, view);
	}

	public View getItemView(int position) {
		return itemViews.get(position);
	}
}
