/*
 * Supplies the gallery pager with page fragments built ahead of time, one GalleryPageFragment per
 * asset path. Each call to updateNames replaces both the name list and the pages. The page count
 * always equals the number of pages built.
 */
package com.sellarel.cloud.pregnancy.cover;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

class GalleryPagerAdapter extends FragmentPagerAdapter {

	final GalleryFragment gallery;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private List<String> names;

	public GalleryPagerAdapter(GalleryFragment gallery, FragmentManager fm) {
		super(fm);
		this.gallery = gallery;
	}

	protected List<String> getNames() {
		return names;
	}

	public void updateNames(List<String> items) {
		// Keeps the reference as given, possibly null; getCurrentPath indexes into it by pager
		// position.
		this.names = items;
		fragments.clear();
		// A null or empty list leaves zero pages.
		if (items != null && items.size() > 0) {
			for (String item : items) {
				GalleryPageFragment newInstance = GalleryPageFragment
						.newInstance(item);
				fragments.add(newInstance);
			}
		}
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the instance built in updateNames rather than making a new one.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
