/*
 * A two-page pager with two tab views. Page 0 is the data center entrance and page 1 is the list
 * of active events. Clicking a tab view moves the pager to that tab's page, and selecting a page
 * updates the enabled state of the two tabs and the tab background. The root view and binding
 * survive view recreation, so the setup runs only once until onDestroy clears them. The tab's
 * active flag is copied from ActivityMain's red dot state, but only when setup runs.
 */
package com.sellarel.cloud.home;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.datacenter.FragmentDataCenterEntrance;
import com.sellarel.mcloud.base.ui.SimpleFragment;
import com.sellarel.pregnancy.R;
import com.sellarel.pregnancy.databinding.FragmentDatasourceBinding;

public class TabsFragment extends SimpleFragment implements View.OnClickListener {

    FragmentDatasourceBinding binding;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = rootView == null ? inflater.inflate(R.layout.fragment_datasource, container, false) : rootView;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This guard keeps the listeners and adapter from being attached again when the cached
        // root comes back.
        if (binding == null) {
            binding = DataBindingUtil.bind(view);
            binding.tabTitleView.setOnClickListener(this);
            binding.tabSubtitleView.setOnClickListener(this);
            // The child fragment manager ties both pages to this fragment.
            binding.viewPager.setAdapter(new FragmentArrayAdapter(getChildFragmentManager(), createFragments()));
            binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The tab for the selected page is disabled and the other tab is enabled. The
                    // background switches between its right and left variants; for example, page 0
                    // leaves the subtitle tab enabled and uses the right-hand background.
                    if (position == 0) {
                        binding.tabTitleView.setEnabled(false);
                        binding.tabSubtitleView.setEnabled(true);
                        binding.tabLayout.setBackgroundResource(R.drawable.common_home_circle_bg_right);
                    } else {
                        binding.tabTitleView.setEnabled(true);
                        binding.tabSubtitleView.setEnabled(false);
                        binding.tabLayout.setBackgroundResource(R.drawable.common_home_circle_bg_left);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Runs only during setup, so later changes to the red dot are not reflected here.
            updateTabIndicator();
        }
    }

    @Override
    public void onClick(View v) {
        // Tab view ids map to page indices matching the order in createFragments. Clicks from any
        // other view are ignored.
        switch (v.getId()) {
            case R.id.tab_title_view:
                binding.viewPager.setCurrentItem(0);

                break;
            case R.id.tab_subtitle_view:
                binding.viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pages end with this fragment's own manager, so a later add builds the view, the
        // binding and the pager again.
        rootView = null;
        binding = null;
    }

    /**
     * The array order fixes the page indices that onClick and onPageSelected rely on.
     */
    private Fragment[] createFragments() {
        return new Fragment[]{new FragmentDataCenterEntrance(), new FragmentListActiveEvent()};
    }

    private void updateTabIndicator() {
        // When hosted by any other activity, the active flag is left at its binding default.
        if (getActivity() instanceof ActivityMain) {
            binding.setActive(((ActivityMain) getActivity()).getRedDotVisible().get());
        }
    }
}
