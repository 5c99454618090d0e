/*
 * Shows a list of service packages and opens a description screen when one is tapped. onCreate
 * sets the title from the intent and attaches the adapter. onStart registers with EventBus and
 * reads the account and service id. It then either fills the adapter with
 * ServicePackageRepository.buildPackageList() or calls fetchPackageStatus. A List<ServiceSummary>
 * event replaces the items and installs the click listener, and onDestroy unregisters.
 */
package com.sellarel.service;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.sellarel.component.ItemListener;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.service.adapter.MembershipServiceAdapter;
import com.sellarel.service.databinding.MembershipServiceBinding;
import com.sellarel.service.model.ServiceSummary;
import com.sellarel.service.order.ServicePackageRepository;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会员服务界面。
 */
public class MembershipServiceActivity extends BaseActivity implements View.OnClickListener {

    private MembershipServiceAdapter adapter;
    Account account;
    int serviceId;
    private ServicePackageRepository serviceLoader;
    private MembershipServiceBinding binding;

    /**
     * Extra keys must match those read in onCreate and onStart; the account travels as a
     * Serializable extra.
     */
    public static void startForService(Context context, Account account, int serviceId, String serviceName) {
        Intent starter = new Intent(context, MembershipServiceActivity.class);
        starter.putExtra("Account:current_account", (Serializable) account);
        starter.putExtra("key:service_id", serviceId);
        starter.putExtra("key:title", serviceName);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    /**
     * Passes no account or service id, so onStart falls back to the built package list.
     */
    public static void startWithTitle(Context context, String title) {
        Intent starter = new Intent(context, MembershipServiceActivity.class);
        starter.putExtra("key:title", title);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_membership_service);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        binding.tvTitle.setText(getIntent().hasExtra("key:title") ? getIntent().getStringExtra("key:title") : "");
        binding.rvServices.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        binding.actionbarLeft.setOnClickListener(this);
        binding.actionbarLeft.setImageResource(ResourceUtils.getDrawableId(getBaseContext(), "selector_public_ic_back"));
        // The adapter is created only once and reused.
        if (adapter == null) {
            adapter = new MembershipServiceAdapter(this);
        }
        binding.rvServices.setAdapter(adapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(List<ServiceSummary> summaries) {
        adapter.setItems(summaries);
        adapter.setListener(new ItemListener() {
            @Override
            public void onItemClick(Object item) {
                if (item != null && item instanceof ServiceSummary) {
                    ServiceSummary summary = (ServiceSummary) item;
                    ServiceDescriptionActivity.start(MembershipServiceActivity.this, summary, account, serviceId);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getViewId(getBaseContext(), "actionbar_left")) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Guards against registering twice, since onStart runs on every restart while
        // unregistering only happens in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        account = getIntent() == null ? null : (Account) getIntent().getSerializableExtra("Account:current_account");
        // Defaults to 0 when the extra is missing.
        serviceId = getIntent() == null ? 0 : getIntent().getIntExtra("key:service_id", 0);
        serviceLoader = new ServicePackageRepository();
        // Without an account or a service id extra, the locally built list is shown; otherwise the
        // package status is fetched for that account and service.
        if(account == null || ! getIntent().hasExtra("key:service_id")) {
            adapter.setItems(ServicePackageRepository.buildPackageList());
        } else {
            serviceLoader.fetchPackageStatus(account.getAccessToken(), serviceId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
