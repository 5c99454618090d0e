/*
 * Shows the account's consult services in a recycler list, under a title bar whose add button
 * opens the service search. The account comes from the fragment arguments in onViewCreated.
 * onStart and every RefreshServicesEvent reload the list through ServiceRepository, and a
 * ServiceConfig event can replace it from a framework JSON response. Each successful load fills
 * the one shared SubscribeServiceAdapter and posts a ServiceFlag saying whether any service has
 * unread messages. The fragment registers on the default EventBus when its view is created and
 * unregisters in onDestroy.
 */
package com.sellarel.service;

import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.component.ItemListener;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.statistic.StatisticManager;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.service.adapter.SubscribeServiceAdapter;
import com.sellarel.service.databinding.MainFragmentBinding;
import com.sellarel.service.model.ConsultService;
import com.sellarel.service.model.ServiceMessage;
import com.sellarel.service.model.SimpleItem;
import com.sellarel.service.model2.RefreshServicesEvent;
import com.sellarel.service.model2.ServiceConfig;
import com.sellarel.service.model2.ServiceFlag;
import com.sellarel.service.order.ServiceRepository;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SubscribeFragment extends BaseFragment implements View.OnClickListener {

    private MainFragmentBinding binding;

    /**
     * Created once in the first onViewCreated and reused when the view is created again, so its
     * items and listener outlive the view.
     */
    SubscribeServiceAdapter adapter;
    /**
     * Stays null unless the arguments carry "Account:current_account"; loadServices reads its
     * access token.
     */
    Account account;
    /**
     * Created lazily, before a load, in onStart or on a refresh event.
     */
    private ServiceRepository serviceLoader;

    /**
     * Put the account in args under "Account:current_account", or account stays null and
     * loadServices has no token to read.
     */
    public static SubscribeFragment newInstance(Bundle args) {
        SubscribeFragment fragment = new SubscribeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads binding, so it only works after onViewCreated has bound the view. The back arrow is
     * hidden, the share slot shows the add icon, and all three views send clicks to onClick.
     */
    @Override
    protected void renderActionBar() {
        super.renderActionBar();
        binding.titleText.setText(ResourceUtils.getString(getActivity(), "indicator_ask_doctor"));
        binding.titleText.setOnClickListener(this);

        binding.imageBack.setOnClickListener(this);
        binding.imageBack.setVisibility(View.GONE);
        binding.imageBack.setOnClickListener(this);
        binding.imageShare.setImageResource(ResourceUtils.getDrawableId(getActivity(), "serviceview_ic_add"));
        binding.imageShare.setVisibility(View.VISIBLE);
        binding.imageShare.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout params of the XML root are not applied against a container.
        return inflater.inflate(R.layout.subscribe_fragment_main, null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Everything below, and the event handlers, use binding, so it has to be set first.
        binding = DataBindingUtil.bind(view);

        // The same fragment instance can get a new view (for example from the back stack), and
        // EventBus throws if a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (getArguments() != null && getArguments().containsKey("Account:current_account")) {
            account = (Account) getArguments().getSerializable("Account:current_account");
        }
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The listener is set only here, so a reused adapter keeps the listener built for the
        // first view.
        if (adapter == null) {
            adapter = new SubscribeServiceAdapter(false);
            adapter.setListener(new ItemListener<ConsultService>() {
                @Override
                public void onDetailClick(ConsultService service) {
                    ServiceDetailActivity.start(getActivity(), account, service);
                }

                // Single and price services open the billing dialog. Any other type opens the
                // service page only if it has unread messages or is subscribed; otherwise the tap
                // does nothing.
                @Override
                public void onItemClick(ConsultService service) {
                    String type = service.getType();
                    if (type.equals(ServiceMessage.TYPE_SINGLE) || type.equals(ServiceMessage.TYPE_PRICE)) {
                        BillingFragment.newInstance(account, service.getServiceId()).show(getFragmentManager(), "register");
                    } else if ((service.getUnread() > 0) || service.isSubscribed()) {
                        ServiceMainActivity.start(getActivity(), account, service);
                    }
                }

                // Opens the same help page whichever service row was tapped.
                @Override
                public void onCountClick(ConsultService service) {
                    webViewStart(getString(R.string.fm_subscribe_statement_help_me_help), ApiServiceUrlManager.getPlanServiceBoy());
                }

            });
        }
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setHasFixedSize(true);
        // The list does not take part in nested scrolling with its parents.
        ViewCompat.setNestedScrollingEnabled(binding.recyclerView, false);
        // The reused adapter may already hold items, so the new view is redrawn from them at once.
        adapter.notifyDataSetChanged();
        updateRedDot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Runs each time the fragment becomes visible, so the list is refetched on every return to it.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (serviceLoader == null) {
            serviceLoader = new ServiceRepository();
        }
        loadServices();
        StatisticManager.clearPages();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServiceConfig config) {
        if (config != null && config.getFramework() != null && config.getService() == null) {
            binding.recyclerView.setVisibility(View.VISIBLE);
            JsonResponse jsonResponse = config.getFramework();
            switch (jsonResponse.getCode()) {
                case 0:
                    List<ConsultService> list = ConsultService.parseList(jsonResponse.getJson());
                    adapter.setItems(list);
                    // ServiceFlag is true when at least one service has unread messages.
                    EventBus.getDefault().post(new ServiceFlag(hasServices(list)));
                    break;
                default:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // View ids are looked up by resource name on each click. A click on any view other than
        // image_share or image_back does nothing.
        int id = v.getId();
        if (id == ResourceUtils.getViewId(getActivity(), "image_share")) {
            SearchServiceActivity.start(getActivity(), account);

        } else if (id == ResourceUtils.getViewId(getActivity(), "image_back")) {
            getActivity().finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshServicesEvent event) {
        if (serviceLoader == null) {
            serviceLoader = new ServiceRepository();
        }
        loadServices();
    }

    /**
     * Pairs with the registration in onViewCreated, so the subscription lasts for the fragment's
     * whole life and not just its view's.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns true as soon as one service has an unread count above zero; null or empty gives
     * false. Example: unread counts 0, 3, 0 give true.
     */
    private boolean hasServices(List<ConsultService> data) {
        boolean hasNewMessage = false;
        if (data != null && data.size() != 0) {
            for (ConsultService consultSercie : data) {
                hasNewMessage |= consultSercie.getUnread() > 0;
            }
        }
        return hasNewMessage;
    }

    // The host activity exposes its red dot state through a getter found by reflection.
    private void updateRedDot() {
        if (getActivity() != null) {
            ObservableBoolean boolean_;
            try {
                // getMethod finds only public methods. If the activity lacks one, or it returns
                // some other type, the exception is printed and the selected state is left as it
                // was.
                boolean_ = (ObservableBoolean) getActivity().getClass().getMethod("getRedDotVisible").invoke(getActivity());
                binding.setSelected(boolean_.get());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the page at url in the in-app web page under the given title.
     */
    private void webViewStart(String title, String url) {
        WebViewActivity.start(getActivity(), account, SimpleItem.of(title, url));
    }

    /**
     * Needs account to be set, since its token is read first. On failure or a null list the
     * current items stay; on success the adapter is refilled and the unread flag posted.
     */
    private void loadServices() {
        ServiceRepository.fetchCategoryList(account.getAccessToken()).subscribe(new HttpSubscriber<List<ConsultService>>() {
            @Override
            public void onSubscribeFinished(boolean success, List<ConsultService> option) {
                if (success && option != null) {
                    adapter.setItems(option);
                    EventBus.getDefault().post(new ServiceFlag(hasServices(option)));
                }
            }
        });
    }
}
