/*
 * Shows the consult services available to an account and turns a tap into either the search screen
 * or a time-limited order passed to LaunchInquireActivity. The account and the consult data come
 * from the fragment arguments. The list is requested through ServiceRepository.queryWithAccount in
 * onStart and again whenever a ServiceListChangedEvent arrives; the reply comes back over EventBus
 * as a ServiceConfig and fills the adapter on the main thread. serviceApi is created in
 * onActivityCreated and first used in onStart, and the event handlers rely on the binding and
 * adapter set up in onViewCreated.
 */
package com.sellarel.service;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.component.ItemListener;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.view.NormalToolBarEventListener;
import com.sellarel.framework.view.NormalToolBarViewListener;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.service.adapter.SubscribeServiceAdapter;
import com.sellarel.service.databinding.ChooseMainFragmentBinding;
import com.sellarel.service.model.ConsultService;
import com.sellarel.service.event.ServiceListChangedEvent;
import com.sellarel.service.model2.ServiceConfig;
import com.sellarel.service.order.ServiceRepository;
import com.sellarel.service.request.ServiceType;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseServiceFragment extends BaseFragment implements View.OnClickListener, NormalToolBarEventListener, NormalToolBarViewListener {
    private ChooseMainFragmentBinding binding;
    private ServiceRepository serviceApi;

    private SubscribeServiceAdapter serviceAdapter;
    /**
     * Null when the arguments lack the "Account:current_account" key; it is used for the service
     * query, the search screen and the order's sync id and token.
     */
    Account account;

    public static ChooseServiceFragment newInstance(Bundle args) {

        ChooseServiceFragment fragment = new ChooseServiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the data binding is attached to this view later in
        // onViewCreated.
        return inflater.inflate(R.layout.subscribe_fragment_choose_main, null);
    }

    @Override
    public void onViewCreated(View view, @android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding = DataBindingUtil.bind(view);
        binding.setListener(this);
        // The check keeps a recreated view from registering the same fragment twice; registration
        // lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Without arguments the method returns before the list gets a layout manager or an
        // adapter.
        if (getArguments() == null) {
            return;
        }

        if (getArguments().containsKey("Account:current_account")) {
            account = (Account) getArguments().getSerializable("Account:current_account");
        }

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is built once per fragment instance and reused when the view is recreated,
        // so its items carry over.
        if (serviceAdapter == null) {
            serviceAdapter = new SubscribeServiceAdapter(false);
            serviceAdapter.setListener(new ItemListener() {
                @Override
                public void onItemClick(Object t) {
                    if (t == null) {
                        return;
                    }
                    if (t instanceof ConsultService) {

                        ConsultService service = (ConsultService) t;

                        if (service.getServiceId() == -17) {
                            SearchServiceActivity.start(getActivity(), account);
                            return;
                        }

                        // Any other service becomes an order with the service id, the account id
                        // as sync id and the access token, plus data id, content, image and
                        // consult URL from the arguments (null for any absent key); the measure
                        // type and the find-doctor flag, false by default, go to the launch call.
                        Order order = new Order().setServiceId(service
                                .getServiceId()).setSyncId(account.getId());
                        order.setAccessToken(account.getAccessToken());
                        order.setDataId(getArguments().getString("key:consult_data_id"));
                        order.setContent(getArguments().getString("key:consult_content"));
                        order.setImageUrl(getArguments().getString("key:image"));
                        order.setConsultUrl(getArguments().getString("key:consult_url"));
                        order.setDesc("普通咨询");
                        order.setType(Order.OrderType.TimeLimit);
                        LaunchInquireActivity.startForMeasure(getActivity(),
                                account, order, getArguments().getString("key:consult_measure_type"), getArguments().getBoolean("key:consult_find_doctor", false));

                    }

                }
            });
        }

        serviceAdapter.setShowDiscount(true);
        binding.recyclerView.setAdapter(serviceAdapter);
        binding.recyclerView.setHasFixedSize(true);
        ViewCompat.setNestedScrollingEnabled(binding.recyclerView, false);
        serviceAdapter.notifyDataSetChanged();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created only once, so the same repository serves every later onStart and list-change
        // query.
        if (serviceApi == null) {
            serviceApi = new ServiceRepository();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen reloads the list; the reply arrives in
        // the ServiceConfig handler.
        serviceApi.queryWithAccount(account, ServiceType.normal);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServiceConfig event) {
        // Replies without a response body are ignored, and so are replies for any service type
        // other than normal.
        if (event == null || event.getFramework() == null) {
            return;
        }

        if (event.getService() == ServiceType.normal) {
            binding.recyclerView.setVisibility(View.VISIBLE);
            JsonResponse framework = event.getFramework();
            // Status 0 replaces the adapter items with the parsed list. Any other status
            // refreshes the adapter.
            switch (framework.getCode()) {
                case 0:
                    List<ConsultService> items = ConsultService.parseList(framework.getJson());
                    serviceAdapter.setItems(items, true);
                    break;
                default:
                    serviceAdapter.notifyDataSetChanged();
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The ids are looked up by resource name at runtime: the right action opens search and the
        // left one closes the activity, as onLeftClick also does.
        int id = v.getId();
        if (id == ResourceUtils.getViewId(getActivity(), "actionbar_right")) {
            SearchServiceActivity.start(getActivity(), account);
        } else if (id == ResourceUtils.getViewId(getActivity(), "actionbar_left")) {
            getActivity().finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServiceListChangedEvent event) {
        Log.d("robot"," choose service fragment list change,refresh services");
        // Reruns the normal query so the refreshed list reaches the adapter through the
        // ServiceConfig handler.
        serviceApi.queryWithAccount(account, ServiceType.normal);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded registration in onViewCreated.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public String getTitle() {
        return getString(R.string.select_service);
    }

    @Override
    public void onLeftClick(View v) {
        getActivity().finish();
    }

    @Override
    public void onTitleClick(View v) {

    }

    @Override
    public void onRightClick(View v) {

    }


}
