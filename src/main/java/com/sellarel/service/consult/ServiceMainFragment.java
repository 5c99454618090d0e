/*
 * Hosts three swipeable tabs (service items, my messages and doctor talk), each built from the
 * same account and service group. onCreateView reads the arguments and onViewCreated finds the
 * views. onActivityCreated builds the pages, attaches the indicator and picks the starting tab.
 */
package com.sellarel.service.consult;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.component.viewpager.PageEnableViewPager;
import com.sellarel.component.viewpager.PageIndicator;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.service.R;
import com.sellarel.service.adapter.ServicePagerAdapter;
import com.sellarel.service.model.ConsultService;

import java.util.ArrayList;

/**
 * 片段：服务主页面，包括服务项目、我的消息和医生说
 */
public class ServiceMainFragment extends BaseFragment {

    private PageEnableViewPager pager;
    private PageIndicator tabIndicator;

    private ConsultService serviceGroup;
    private Account account;

    private ServicePagerAdapter pagerAdapter;
    private Fragment[]          fragments;

    /**
     * -1 means no page was requested, and any value outside 0 to 2 is treated the same way.
     */
    private int defaultPage = -1;

    public static ServiceMainFragment newInstance(Account account, ConsultService group) {
        ServiceMainFragment myFragment = new ServiceMainFragment();

        Bundle b = new Bundle(2);
        b.putSerializable("Account:current_account", account);
        b.putSerializable("ServiceGroup", group);
        myFragment.setArguments(b);

        return myFragment;
    }

    /**
     * Adds def_page to the arguments; the other factory leaves it out, so it reads back as -1.
     */
    public static ServiceMainFragment newInstance(Account account, ConsultService group, int defaultPage) {
        ServiceMainFragment myFragment = new ServiceMainFragment();

        Bundle b = new Bundle(2);
        b.putSerializable("Account:current_account", account);
        b.putSerializable("ServiceGroup", group);
        b.putInt("def_page", defaultPage);
        myFragment.setArguments(b);

        return myFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        account = (Account) getArguments().getSerializable("Account:current_account");
        serviceGroup = (ConsultService) getArguments().getSerializable("ServiceGroup");
        defaultPage = getArguments().getInt("def_page", -1);

        View view = inflater.inflate(R.layout.fragment_service_main, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = (PageEnableViewPager) view.findViewById(R.id.pevp_fsm_pager);
        tabIndicator = (PageIndicator) view.findViewById(R.id.tpri_fsm_indicator);
        pager.setPagingEnabled(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter and its titles are created once, while the three fragments are rebuilt on
        // every call and handed to it. The titles must stay in the same order as the fragments
        // array.
        if (pagerAdapter == null) {
            ArrayList<String> titles = new ArrayList<String>(3);
            titles.add("服务项目");
            titles.add("我的消息");
            titles.add("医生说");

            pagerAdapter = new ServicePagerAdapter(getActivity(), getChildFragmentManager(), titles);
        }

        fragments = new Fragment[3];
        fragments[0] = ServiceProjectFragment.newInstance(account, serviceGroup);
        fragments[1] = MyMessagesFragment.newInstance(account, serviceGroup);
        fragments[2] = DoctorTalkFragment.newInstance(account, serviceGroup);

        pagerAdapter.setFragments(fragments);
        pager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(pager);

        // A valid requested page wins; otherwise the messages tab opens when the group has
        // messages, so serviceGroup must be non-null. For example, def_page 5 is out of range, so
        // a group with messages opens tab 1 and a group without opens tab 0.
        if (defaultPage >= 0 && defaultPage < fragments.length) {
            tabIndicator.setCurrentItem(defaultPage);
        } else {
            tabIndicator.setCurrentItem(serviceGroup.isMessageExist() ? 1 : 0);
        }

        tabIndicator.notifyDataSetChanged();
    }

}
