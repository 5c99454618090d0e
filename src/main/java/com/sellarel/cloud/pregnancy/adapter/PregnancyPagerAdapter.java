/*
 * Pages a list of questionnaire fragments in a ViewPager. setPages copies the given fragments into
 * the adapter's own list and refreshes, and getItem hands out the fragment at each position.
 */
package com.sellarel.cloud.pregnancy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sellarel.cloud.pregnancy.BaseQuestionnaireFragment;
import com.sellarel.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class PregnancyPagerAdapter extends FragmentPagerAdapter {

	private List<BaseQuestionnaireFragment> pages = new ArrayList<BaseQuestionnaireFragment>();

	public PregnancyPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return getPage(position);
	}

	public void setPages(List<BaseQuestionnaireFragment> testpages) {
		// A null or empty argument is ignored and the current pages stay, so this method cannot be
		// used to clear the pager.
		if (CollectionUtils.isEmpty(testpages)) {
			return;
		}
		pages.clear();
		pages.addAll(testpages);
		notifyDataSetChanged();
	}

	public List<BaseQuestionnaireFragment> getPages() {
		// Returns the internal list itself, so changes made through it bypass
		// notifyDataSetChanged.
		return pages;
	}

	public BaseQuestionnaireFragment getPage(int position) {
		return pages.get(position);
	}

	@Override
	public int getCount() {
		return pages.size();
	}

}
