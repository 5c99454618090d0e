/*
 * Hosts a tabbed coupon pager for an account, optionally limited to one service, and keeps the tab
 * counts current from EventBus events. start and startForService put the service id and account
 * into the intent. preInitUI registers with EventBus and reads those values back. postInitUI then
 * builds the CouponPagerAdapter from them and ties the tab indicator to the pager. setCouponCount
 * receives each ServiceEvent on the main thread, and onDestroy drops the registration.
 */
package com.sellarel.service;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.view.View;

import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.service.adapter.CouponPagerAdapter;
import com.sellarel.service.databinding.ActivityCouponsBinding;
import com.sellarel.service.model2.ServiceEvent;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CouponsActivity extends BaseActivity {

    ActivityCouponsBinding binding;

    int serviceId = -1;

    Account account;

    CouponPagerAdapter adapter;

    /**
     * Passes -1, the same value preInitUI falls back to when the extra is missing, so both mean no
     * specific service.
     */
    public static void start(Context context, Account account) {
        startForService(context, account, -1);
    }

    public static void startForService(Context context, Account account, int serviceId) {
        Intent intent = new Intent(context, CouponsActivity.class);
        intent.putExtra("service_id", serviceId);
        // The cast selects the Serializable overload of putExtra, which preInitUI reads back with
        // getSerializableExtra.
        intent.putExtra(Account.TAG, (Serializable) account);
        context.startActivity(intent);
    }

    @Override
    protected void preInitUI() {
        super.preInitUI();

        // EventBus throws if the same subscriber registers twice, so the check guards repeated
        // calls.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        serviceId = getIntent().getIntExtra("service_id", -1);
        account = (Account) getIntent().getSerializableExtra(Account.TAG);
    }

    @Override
    protected void initUI() {
        super.initUI();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_coupons);
        initBackButton();
    }

    private void initBackButton() {
        binding.image.setImageResource(R.drawable.selector_public_ic_back);
        binding.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void postInitUI() {
        super.postInitUI();
        // Built here rather than in preInitUI because it needs the service id and account read
        // there, and setCouponCount later writes counts into it.
        adapter = new CouponPagerAdapter(this, getSupportFragmentManager(), account, serviceId);
        binding.viewPager.setAdapter(adapter);
        binding.tabIndicator.setViewPager(binding.viewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCouponCount(ServiceEvent event) {
        // The flag picks the tab: true updates the used count and false the unused one, so a false
        // event with count 3 sets the unused count to 3.
        if (event.getFlag()) {
            adapter.setUsedCount(event.getCount());
        } else {
            adapter.setUnusedCount(event.getCount());
        }
        // Refreshes the indicator so the tab titles show the new count.
        binding.tabIndicator.notifyDataSetChanged();
    }
}
