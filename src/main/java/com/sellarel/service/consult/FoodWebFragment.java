/*
 * Shows a service message's detail page in a web view. It fetches the detail by message id with
 * the account's token, loads the returned URL, updates the message's display text and posts
 * ServiceRefreshEvent. The fetch runs once from onCreateView and again on every onStart. Back
 * navigation walks the web history before finishing the activity.
 */
package com.sellarel.service.consult;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;
import com.sellarel.service.R;
import com.sellarel.service.databinding.FragmentFoodWebBinding;
import com.sellarel.service.model.ServiceMessage;
import com.sellarel.service.model2.ServiceRefreshEvent;
import com.sellarel.service.order.ServiceApi;

import org.greenrobot.eventbus.EventBus;

public class FoodWebFragment extends BaseFragment {

    FragmentFoodWebBinding binding;
    private Account account;
    private ServiceMessage message;

    public static FoodWebFragment newInstance(Account account, ServiceMessage message) {
        FoodWebFragment fragment = new FoodWebFragment();
        Bundle args = new Bundle();
        args.putSerializable(Account.TAG, account);
        args.putSerializable(ServiceMessage.TAG, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_food_web, container, false);
        account = (Account) getArguments().getSerializable(Account.TAG);
        message = (ServiceMessage) getArguments().getSerializable(ServiceMessage.TAG);
        // The web view is given the account before any URL is loaded.
        binding.webView.setAccount(account);
        loadDetail();
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        loadDetail();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void loadDetail() {
        // A missing message falls back to id -1.
        int id = message == null ? -1 : message.getMessageId();
        addSubscription(ServiceApi.fetchDetail(account.getAccessToken(), id).subscribe(new ResultDispatchSubscriber(getContext()) {
            @Override
            public void onNext(Object result) {
                // The result is cast to ServiceMessage and handed to onDetailLoaded.
                onDetailLoaded((ServiceMessage) result);
            }
        }));
    }

    /**
     * The parameter shadows the field, so the fetched message is used here while the field keeps
     * the one from the arguments.
     */
    public void onDetailLoaded(ServiceMessage message) {
        binding.webView.loadUrl(message.getUrl());
        message.updateDisplayText(getActivity());

        EventBus.getDefault().post(new ServiceRefreshEvent());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web view is destroyed in onDestroy, after the view has already been torn down.
        if (binding.webView != null) {
            binding.webView.destroy();
        }
    }

    @Override
    public void popBack() {

        // Back steps through the web view's own history first, and finishes the activity only when
        // there is none left.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
        } else {
            getActivity().finish();
        }


    }
}
