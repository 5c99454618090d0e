/*
 * Hosts the menu for one service group. onCreate reads the account and the group from the
 * launching intent, binds the group to the header and puts a ServiceMenuFragment2 built for both
 * into the fragment container. The header's back icon closes the screen, and its item row opens
 * ServiceIntroActivity1 for the same account and group.
 */
package com.sellarel.service;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.service.consult.ServiceMenuFragment2;
import com.sellarel.service.databinding.ActivityServiceMenuBinding;
import com.sellarel.service.model.ConsultService;
import com.sellarel.service.provider.ServiceIdProvider;

public class ServiceMenuActivity extends BaseActivity implements View.OnClickListener, ServiceIdProvider {
    private ActivityServiceMenuBinding binding;
    private ConsultService serviceGroup;
    private Account account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_service_menu);
        // The transaction is begun here but committed only after the fragment has been built from
        // the intent extras.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        initToolbar();
        account = (Account) getIntent().getSerializableExtra(Account.TAG);
        // Both extras are read without checks, so a missing one is null in the header and in the
        // fragment.
        serviceGroup = (ConsultService) getIntent().getSerializableExtra("ServiceGroup");
        binding.setService(serviceGroup);
        ServiceMenuFragment2 f2 = (ServiceMenuFragment2) ServiceMenuFragment2.newInstance(serviceGroup, account);
        transaction.replace(R.id.fragment, f2).commit();
    }

    private void initToolbar() {
        binding.iconImage.setImageResource(ResourceUtils.getDrawableId(getBaseContext(), "selector_public_ic_back"));
        binding.arrowImage.setImageResource(ResourceUtils.getDrawableId(getBaseContext(),"nav_ic_teamintroduction"));
        binding.labelText.setText("团队介绍");
        binding.iconImage.setOnClickListener(this);
        binding.itemLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_service_menu_icon) {
            finish();
        } else if (v.getId() == R.id.itemLayout) {
            ServiceIntroActivity1.start(getBaseContext(), account, serviceGroup);
        }
    }

    @Override
    public Integer getServiceId() {
        // Always null, so this activity provides no service id to anything that asks it as a
        // ServiceIdProvider.
        return null;
    }
}
