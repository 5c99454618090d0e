/*
 * Hosts three tabbed pages in a ViewPager: a menstrual calendar wired to its presenter and a fresh
 * view model, a basal body temperature page, and a prepregnant questionnaire with its presenter. A
 * custom toolbar supplies close, a title and a submit text. The submit text shows only while the
 * calendar is current, driven both by page changes and by the calendar's day visibility listener.
 * Submit asks the calendar to show its loading state, and returning to the calendar page refreshes
 * its selection.
 */
package com.sellarel.cloud.prepregnant;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.measure.basebodytemperature.BaseBodyTemperatureFragment;
import com.sellarel.cloud.prepregnant.adapter.TabPagerAdapter;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.pregnancy.R;

public class ActivityPrePregnantCenter extends BaseActivity implements View.OnClickListener {
    Fragment[] pages;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView actionText;

    @Override
    protected void renderActionBar(ActionBar signActionbar) {
        super.renderActionBar(signActionbar);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionbar = View.inflate(getBaseContext(), R.layout.layout_normal_toolbar_1, null);
        ImageButton actionClose = (ImageButton) actionbar.findViewById(R.id.actionClose);
        // Kept in a field because setActionVisible toggles it later from the page and day
        // callbacks.
        actionText = (TextView) actionbar.findViewById(R.id.actionSubmit);
        actionText.setOnClickListener(this);
        actionClose.setOnClickListener(this);

        TextView label = (TextView) actionbar.findViewById(R.id.actionTitle);
        label.setText(R.string.pre_pregnant_title);

        // Only debug builds make the title clickable, routing it to onClick like the other toolbar
        // views.
        if (AppConfig.DEBUG) {
            label.setOnClickListener(this);
        }
        signActionbar.setCustomView(actionbar, layoutParams);
    }

    @Override
    protected void initUI() {
        super.initUI();
        setContentView(R.layout.activity_pre_pregnant);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        initFragments();

    }

    private void initFragments() {
        // Holds three nulls; its length fixes the page count, and the adapter receives it as is.
        String[] titles = new String[3];

        pages = new Fragment[titles.length];
        MenstrualCalendarFragment calendarFragment = new MenstrualCalendarFragment();
        PrePregnantViewModel mPrePregnantCalendarViewModel = new PrePregnantViewModel();
        new PregnancyPresenter(calendarFragment, mPrePregnantCalendarViewModel
        );

        // The calendar reports its day visibility here, driving the submit text the same way page
        // changes do.
        calendarFragment.setDayListener(new VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                setActionVisible(visible);
            }
        });
        pages[0] = calendarFragment;

        pages[1] = BaseBodyTemperatureFragment.newInstance();

        PrepregnantFragment responseFragment = new PrepregnantFragment();
        PrepregnantPresenterImpl presenter = new PrepregnantPresenterImpl(responseFragment);
        responseFragment.setPresenter(presenter);
        pages[2] = responseFragment;


        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), titles, pages);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is the calendar; leaving it hides the submit text, and coming back
                // refreshes its selection.
                setActionVisible(position != 0);
                if (position == 0) {
                    ((MenstrualCalendarFragment) pages[0]).refreshSelection();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionClose:
                finish();
                break;
            case R.id.actionSubmit:
                // Submit acts only while the calendar is visible; the cast holds because
                // initFragments puts the calendar at index 0.
                if (pages != null && pages[0].isVisible()) {
                    ((MenstrualCalendarFragment) pages[0]).showLoading();
                }
                break;
        }
    }

    /**
     * The flag is inverted: true hides the submit text and false shows it, which is why
     * onPageSelected passes true for every page except the calendar.
     */
    final void setActionVisible(boolean visible) {
        actionText.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

}
