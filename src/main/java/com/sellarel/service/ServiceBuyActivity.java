/*
 * Shows the purchase or description page for one service product. start passes the Product and the
 * account. onCreate reads the product and finishes at once if it has no ServiceDetail extension.
 * Otherwise it sets the toolbar title from the product type and places the fragment chosen by
 * createFragment. Visit and phone-consult types each get their own fragment; other products go to
 * ServiceBuyFragment when their charge parses above zero, and to FreeHintFragment otherwise.
 */
package com.sellarel.service;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.service.consult.ServiceBuyFragment;
import com.sellarel.service.consult.FreeHintFragment;
import com.sellarel.service.consult.TelConsultFragment;
import com.sellarel.service.consult.VisitFragment;
import com.sellarel.service.databinding.ActivityServiceBuyBinding;
import com.sellarel.service.model.Product;
import com.sellarel.service.model.ServiceDetail;

import java.io.Serializable;

public class ServiceBuyActivity extends BaseActivity implements View.OnClickListener {
    ServiceDetail service;
    Product menu;
    private ActivityServiceBuyBinding binding;

    public static void start(Context context, Product menu, Account account) {
        Intent intent = new Intent(context, ServiceBuyActivity.class);
        // The product is read back with getSerializableExtra under this same "ServiceMenu" key.
        intent.putExtra("ServiceMenu", menu);
        intent.putExtra(Account.TAG, (Serializable) account);
        context.startActivity(intent);
    }

    private void initView() {
        binding.toolbar.backIcon.setImageResource(R.drawable.selector_public_ic_back);
        binding.toolbar.backIcon.setOnClickListener(this);
        if (TextUtils.equals(menu.getType(), Product.visitType)) {
            binding.toolbar.titleText.setText("诊后指导");
        } else if (TextUtils.equals(menu.getType(), Product.telConsultType)) {
            binding.toolbar.titleText.setText("电话咨询");
        } else {
            binding.toolbar.titleText.setText("服务说明");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_service_buy);

        menu = (Product) getIntent().getSerializableExtra("ServiceMenu");
        service = menu.getExt();
        // The return skips initView and the fragment transaction, both of which use the product
        // and its detail.
        if (service == null) {
            finish();
            return;
        }
        initView();
        // replace swaps whatever is in the fragment container for the chosen fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, createFragment()).commit();
    }

    private BaseFragment createFragment() {
        Account account = (Account) getIntent().getSerializableExtra(Account.TAG);
        // Selection order: visit type, then phone consult, then by charge. Only a charge that
        // parses above 0 gives ServiceBuyFragment.
        if (TextUtils.equals(menu.getType(), Product.visitType)) {
            return VisitFragment.newInstance(menu, account);
        } else if (TextUtils.equals(menu.getType(), Product.telConsultType)) {
            return TelConsultFragment.newInstance(menu, account);
        }
        try {
            // A charge of "19.9" gives ServiceBuyFragment. "0.00", a negative value, or text that
            // fails to parse such as "free" all fall through to FreeHintFragment.
            float price = Float.valueOf(service.getCharge());
            if (price > 0) {
                return ServiceBuyFragment.newInstance(menu, account);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the product is passed here; this fragment gets no account.
        return FreeHintFragment.newInstance(menu);
    }

    @Override
    public void onClick(View v) {
        // Closes only when the clicked view's id is actionbar_left; clicks from any other id are
        // ignored.
        if (v.getId() == R.id.actionbar_left) {
            finish();
        }
    }

}
