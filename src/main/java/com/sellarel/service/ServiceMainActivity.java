/*
 * Hosts a service's main page as a fragment below a toolbar whose right-hand item opens the
 * service introduction. start and startWithPage pass the account and service group, and optionally
 * a starting page, which onCreate reads to choose how the fragment is created. The activity
 * registers with EventBus in onCreate and unregisters in onDestroy; while registered, any
 * ServiceStatusChangedEvent closes it. The intro screens post that event after a follow or
 * unfollow so stale main pages close.
 */
package com.sellarel.service;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.service.databinding.ActivityServiceMenuBinding;
import com.sellarel.service.consult.ServiceMainFragment;
import com.sellarel.service.event.ServiceStatusChangedEvent;
import com.sellarel.service.model.ConsultService;
import com.sellarel.service.provider.ServiceIdProvider;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceMainActivity extends BaseActivity implements View.OnClickListener, ServiceIdProvider {

    private ActivityServiceMenuBinding binding;
    private Account account;
    private ConsultService serviceGroup;
    /**
     * -1 means no page was requested; onCreate then uses the fragment factory without a page.
     */
    private int defaultPage = -1;

    /**
     * 通过服务组启动服务
     */
    public static void start(Context context, Account account, ConsultService serviceGroup) {
        Intent intent = new Intent(context, ServiceMainActivity.class);
        intent.putExtra(Account.TAG, (Serializable) account);
        intent.putExtra("ServiceGroup", serviceGroup);
        context.startActivity(intent);
    }

    /**
     * 通过服务组定位于服务的某一个页面
     */
    public static void startWithPage(Context context, Account account, ConsultService serviceGroup, int page) {
        Intent intent = new Intent(context, ServiceMainActivity.class);
        intent.putExtra(Account.TAG, (Serializable) account);
        intent.putExtra("ServiceGroup", serviceGroup);
        intent.putExtra("def_page", page);
        context.startActivity(intent);
    }


    private void bindToolbar() {
        binding.iconImage.setImageResource(ResourceUtils.getDrawableId(getBaseContext(), "selector_public_ic_back"));
        binding.arrowImage.setImageResource(ResourceUtils.getDrawableId(getBaseContext(), "nav_ic_teamintroduction"));
        binding.labelText.setText("工作室介绍");
        binding.iconImage.setOnClickListener(ServiceMainActivity.this);
        binding.itemLayout.setOnClickListener(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册广播,关闭当前页面
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_service_menu);
        // The transaction is opened here but committed only after the fragment has been chosen at
        // the end of onCreate.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        bindToolbar();
        account = (Account) getIntent().getSerializableExtra(Account.TAG);
        serviceGroup = (ConsultService) getIntent().getSerializableExtra("ServiceGroup");

        defaultPage = getIntent().getIntExtra("def_page", -1);
        binding.setService(serviceGroup);
        Fragment fragment;
        // Any page index of 0 or more, for example 2 from startWithPage, selects the
        // three-argument factory; the default -1 uses the two-argument one.
        if (defaultPage > -1) {
            fragment = ServiceMainFragment.newInstance(account, serviceGroup, defaultPage);
        } else
            fragment = ServiceMainFragment.newInstance(account, serviceGroup);
        transaction.replace(R.id.fragment, fragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back icon closes the page; the intro item opens ServiceIntroActivity1 from the base
        // context, which works because that start method adds FLAG_ACTIVITY_NEW_TASK.
        if (id == R.id.iv_service_menu_icon) {
            finish();
        } else if (id == R.id.itemLayout) {
            //启动介绍页
            ServiceIntroActivity1.start(getBaseContext(), account, serviceGroup);
        }
    }

    @Override
    public Integer getServiceId() {
        // Returns null as its answer to the ServiceIdProvider query.
        return null;
    }

    /**
     * Delivered on the main thread; the event carries no data and always closes this page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServiceStatusChangedEvent event) {
        finish();
    }
}
