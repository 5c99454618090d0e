/*
 * Shows a contact's data as one tab per measure module, each tab being a paging list fragment.
 * onCreate takes the ContactPerson from TemporaryData on a fresh start, or from the saved bundle
 * under "key_contact" after recreation, and finishes at once if there is none. checkAccount then
 * fills the parallel title and fragment lists. For each module, createModuleFragment gives its
 * PagingCacheController the contact, module and account and starts its loads. The lists go to a
 * ContactPagerAdapter that backs both the ViewPager and the tab indicator.
 */
package com.sellarel.cloud.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.PagingListFragment;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.PagingCacheController;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.contact.adapter.ContactPagerAdapter;
import com.sellarel.component.pulltorefresh.PullMode;
import com.sellarel.component.viewpager.TabPageIndicator;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览好友Gegua数据
 *
 */
public class ActivityViewFriendGeguaData extends BasePermissionActivity implements View.OnClickListener {

    /**
     * Read once when the activity instance is built, so a later change of current account is not
     * reflected here; every module's cache controller receives this same value.
     */
    private Account account = AccountProxy.getInstance().getCurrentAccount();

    /**
     * Applied to every tab's list fragment in createModuleFragment.
     */
    private PullMode refreshMode = PullMode.PULL_FROM_END;
    /**
     * tabTitles and tabFragments are parallel, so index i of each describes the same tab; the
     * adapter is given these same list objects.
     */
    private List<String> tabTitles = new ArrayList<>();
    private List<Fragment> tabFragments = new ArrayList<>();

    private ContactPagerAdapter pagerAdapter;
    private TabPageIndicator tabIndicator;
    private ViewPager viewPager;

    private ContactPerson contactPerson;

    /**
     * No contact travels in the intent, so a caller must first save a ContactPerson in
     * TemporaryData under ContactPerson.class.getName(); otherwise onCreate finishes straight
     * away.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityViewFriendGeguaData.class);
        context.startActivity(intent);
    }

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);

        ActionBar.LayoutParams xx = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View mActionBarView = LayoutInflater.from(this).inflate(R.layout.layout_actionbar, null);
        TextView title = (TextView) mActionBarView.findViewById(R.id.txtTitle);
        title.setText(R.string.ui_data);

        ImageButton homeImageButton = (ImageButton) mActionBarView.findViewById(R.id.homeImageButton);
        homeImageButton.setImageResource(R.drawable.actionbar_back);
        homeImageButton.setOnClickListener(this);

        actionBar.setCustomView(mActionBarView, xx);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start reads the shared TemporaryData store keyed by the class name, while
        // recreation reads the bundle written by onSaveInstanceState.
        if (savedInstanceState == null) {
            if (TemporaryData.containsKey(ContactPerson.class.getName()))
                contactPerson = (ContactPerson) TemporaryData.get(ContactPerson.class.getName());
        } else {
            contactPerson = savedInstanceState.getParcelable("key_contact");
        }

        // Finishing here skips setContentView, so the view, pager and adapter fields stay null for
        // this instance.
        if (contactPerson == null) {
            finish();
        } else {
            setContentView(R.layout.activity_view_friend_data);

            tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
            viewPager = (ViewPager) findViewById(R.id.view_pager);

            // Must run before the adapter is built so that tabTitles and tabFragments already hold
            // every tab.
            checkAccount();

            pagerAdapter = new ContactPagerAdapter(getSupportFragmentManager());
            pagerAdapter.setData(tabTitles, tabFragments);
            viewPager.setAdapter(pagerAdapter);
            // The indicator is attached only after the pager has its adapter.
            tabIndicator.setViewPager(viewPager);
            tabIndicator.setBackgroundResource(R.drawable.pre_bg);
        }
    }

    /**
     * 配置各Fragment
     */
    private void checkAccount() {
        // The raw list is cast unchecked to MeasureModule entries in the loop below.
        List moduleList = CloudMeasureModuleCentreRoot.getInstance().obtainGeguaModules();
        // Clearing both lists together keeps titles and fragments aligned if this runs again.
        tabFragments.clear();
        tabTitles.clear();
        for (MeasureModule<?> basemodule : (List<MeasureModule<?>>) moduleList) {
            tabFragments.add(createModuleFragment(basemodule));
            // A module whose name contains the R.string.title_actionbar_vita text is titled with
            // R.string.ui_gegua instead, and every other module keeps its own name.
            if (basemodule.getName().contains(getString(R.string.title_actionbar_vita))) {
                tabTitles.add(getString(R.string.ui_gegua));
            } else {
                tabTitles.add(basemodule.getName());
            }
        }
    }

    private Fragment createModuleFragment(MeasureModule<?> module) {
        // Assumes each module's cache controller is a PagingCacheController; any other type throws
        // ClassCastException.
        PagingCacheController cacheController = (PagingCacheController) module.getCacheController();
        // The contact, module and account are handed over before initQuery and the page loads
        // that follow.
        cacheController.setContactPerson(contactPerson);
        cacheController.setModule(module);
        cacheController.setAccount(account);

        // The refresh with all-null arguments and both page loads are started before the fragment
        // is fetched, so the list fragment shares a controller that is already loading.
        cacheController.refresh(null, null, null);
        cacheController.loadOlderPage();
        cacheController.loadNewerPage();
        // The result is cast to PagingListFragment so that the shared refresh mode can be set on
        // it.
        PagingListFragment listFragment = (PagingListFragment) cacheController.getFragment(4097, false);
        listFragment.setRefreshMode(refreshMode);
        return listFragment;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreate reads when savedInstanceState is not null.
        outState.putParcelable("key_contact", contactPerson);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Only the back button is handled; clicks from other views fall through and do nothing.
        switch (viewId) {
            case R.id.homeImageButton:
                finish();
                break;
        }
    }
}
