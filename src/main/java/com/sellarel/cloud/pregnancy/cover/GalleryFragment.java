/*
 * Hosts a ViewPager with one GalleryPageFragment per asset path. The adapter is built from the
 * arguments ActivityViewGallery set. The action bar title shows a "current/total" page counter,
 * and a page change asks for an action bar refresh. updateAlbum lets the host push a restored list
 * back in. getCurrentPath maps the visible page to its full-size asset path for the selection
 * result.
 */
package com.sellarel.cloud.pregnancy.cover;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends BaseFragment {

	private GalleryPagerAdapter pagerAdapter;
	private ViewPager viewPager;

	private String getPageIndicatorText() {
		// Integer addition happens before concatenation: page index 0 of 40 pages gives "1/40".
		return viewPager.getCurrentItem() + 1 + "/" + pagerAdapter.getCount();
	}

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);
		ActionBar.LayoutParams layoutMiddle = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.action_bar_layout_center, null);
		TextView tvAppName = (TextView) v
				.findViewById(R.id.tv_action_bar_title);
		ImageButton btnIsAnywhere = (ImageButton) v
				.findViewById(R.id.btn_action_bar_go_back);
		tvAppName.setText(getPageIndicatorText());
		btnIsAnywhere.setImageResource(R.drawable.icon_back);
		// The host must be ActivityViewGallery; its onClick handles the back button id.
		btnIsAnywhere
				.setOnClickListener((ActivityViewGallery) getActivity());
		actionBar.setCustomView(v, layoutMiddle);
		// Replaces all display flags with custom view only, so no default title or icon shows
		// beside the counter.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_gallery, null);
		viewPager = (ViewPager) rootView.findViewById(R.id.pager);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Built for each new pager view, from the arguments ActivityViewGallery set, so a
		// recreated screen gets its pages and page counter again.
		if (viewPager.getAdapter() == null) {
			Bundle bundle = getArguments();
			ArrayList<String> internalAssets = bundle
					.getStringArrayList("key_album_list");
			int currentItem = bundle.getInt("key_album_list_position");
			// Uses the fragment manager this fragment belongs to, so page fragments are added
			// there rather than to a child manager.
			pagerAdapter = new GalleryPagerAdapter(this, getFragmentManager());
			pagerAdapter.updateNames(internalAssets);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(currentItem);
			viewPager.setOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// Called for each newly selected page, so the counter from
					// getPageIndicatorText can be redrawn.
					updateActionBar();
				}

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		}
	}

	public void updateAlbum(List<String> internalAssets, int newItem) {
		// Does nothing until onActivityCreated has built the adapter.
		if (pagerAdapter != null) {
			pagerAdapter.updateNames(internalAssets);
			pagerAdapter.notifyDataSetChanged();
			viewPager.setCurrentItem(newItem);
		}
	}

	static String stripThumbnailSuffix(String thumbnail) {
		// The pattern has no regex metacharacters: "defAlbum/home_3_thumbnail.png" becomes
		// "defAlbum/home_3.png".
		return thumbnail.replaceAll("_thumbnail", "");
	}

	public String getCurrentPath() {
		String filename = "";
		try {
			int currentItem = viewPager.getCurrentItem();
			filename = pagerAdapter.getNames().get(currentItem);
			filename = stripThumbnailSuffix(filename);
		} catch (Exception e) {
			e.printStackTrace();
			filename = "";
		}
		return filename;
	}
}
