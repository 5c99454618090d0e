/*
 * Reports tab changes to BloodOxygenTabsFragment. Only page selection is handled: it stores the
 * new index in currentPage, which shareCurrentPage uses to pick the tab.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import android.support.v4.view.ViewPager;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {

	final BloodOxygenTabsFragment owner;

	TabPageChangeListener(BloodOxygenTabsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int pageNum) {
		owner.currentPage = pageNum;
	}
	
}
