/*
 * Hosts ChooseServiceFragment and passes it the arguments gathered by start. start packs the
 * account and the consult fields into one Bundle stored under "key:bundle". onCreate registers on
 * EventBus, marks the activity as running and adds the fragment with that bundle. An OrderInfo
 * event closes the activity, and onDestroy unregisters and clears the running flag.
 */
package com.sellarel.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.model.OrderInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceActivity extends BaseActivity {
    /**
     * Set true in onCreate and false in onDestroy. Because it is static, it reflects the most
     * recent of those calls across all instances.
     */
    public static boolean isRunning = false;


    public static void start(Context context, Account account, String url, String dataId, String content, String image, String measureType, boolean findDoctor) {
        Intent intent = new Intent(context, ServiceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("Account:current_account", account);
        bundle.putString("key:consult_data_id", dataId);
        bundle.putString("key:consult_content", content);
        bundle.putString("key:consult_url", url);
        bundle.putString("key:image", image);
        bundle.putString("key:consult_measure_type", measureType);
        bundle.putBoolean("key:consult_find_doctor", findDoctor);
        // All the values travel as one nested bundle, which initFragment passes as a whole to the
        // fragment.
        intent.putExtra("key:bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        isRunning = true;
        setContentView(R.layout.subscribe_activity_service);
        initFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        isRunning = false;
    }

    private void initFragment() {
        // Create a new Fragment to be placed in the activity layout
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = getIntent().getBundleExtra("key:bundle");
        transaction.add(R.id.container, ChooseServiceFragment.newInstance(bundle));
        transaction.disallowAddToBackStack();
        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // cost of losing it if the activity is later restored from that state.
        transaction.commitAllowingStateLoss();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderInfo o) {
        finish();
    }

}
