/*
 * Shows one product by hosting ServiceMenuFragment, built from the account, the product and the
 * product's sequence passed in the intent. start() stores both extras. onCreate reads them, sets
 * the toolbar title to the product name with a back icon that finishes, and then commits the
 * fragment.
 */
package com.sellarel.service;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.service.consult.ServiceMenuFragment;
import com.sellarel.service.databinding.ActivityServiceDes2Binding;
import com.sellarel.service.model.Product;

import java.io.Serializable;

public class ServiceFaceActivity extends BaseActivity implements View.OnClickListener {

    private ActivityServiceDes2Binding binding;
    private Product serviceMenu;

    public static void start(Context context, Account account, Product serviceMenu) {
        Intent intent = new Intent(context, ServiceFaceActivity.class);
        intent.putExtra("ServiceMenu", serviceMenu);
        intent.putExtra(Account.TAG, (Serializable) account);
        context.startActivity(intent);
    }

    private void setupToolbar() {
        binding.toolbar.backIcon.setImageResource(ResourceUtils.getDrawableId(getBaseContext(), "selector_public_ic_back"));
        // The title is set only when a product is present, but the fragment creation below calls
        // serviceMenu.getSequence(), so the ServiceMenu extra is required.
        if (serviceMenu != null)
            binding.toolbar.titleText.setText(serviceMenu.getName());
        binding.toolbar.backIcon.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        binding = DataBindingUtil.setContentView(this, R.layout.activity_service_des_2);

        Intent intent = getIntent();
        // A null intent shows an error toast and returns before any extra is read.
        if (intent == null) {
            Toast.makeText(this, "parameter is error", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        Account account = (Account) intent.getSerializableExtra(Account.TAG);
        serviceMenu = (Product) intent.getSerializableExtra("ServiceMenu");

        setupToolbar();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.service_fragment, ServiceMenuFragment.newInstance(account, serviceMenu, serviceMenu.getSequence()))
                .commit();
    }

    @Override
    public void onClick(View v) {
        // The back icon is matched against R.id.actionbar_left.
        if (v.getId() == R.id.actionbar_left) {
            finish();
        }
    }
}
