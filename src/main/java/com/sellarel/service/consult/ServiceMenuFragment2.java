/*
 * Shows a service's menu as a header above a list of its messages, loaded through a
 * MessageListLoader and extended by pulling up from the end. onViewCreated reads the arguments,
 * binds the view, registers with EventBus, creates the loader and requests the service detail.
 * onStart then starts the first load, whose result returns through onLoadComplete to
 * handleLoadResult. EventBus events can update the header, patch a message or reload, finish the
 * activity, or launch an ordered service item.
 */
package com.sellarel.service.consult;

import android.annotation.TargetApi;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.component.ItemListener;
import com.sellarel.component.pulltorefresh.OnRefreshListener;
import com.sellarel.component.pulltorefresh.PullMode;
import com.sellarel.component.pulltorefresh.PullRefreshState;
import com.sellarel.component.pulltorefresh.PullToRefreshBase;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.service.MessageDetailActivity1;
import com.sellarel.service.R;
import com.sellarel.service.adapter.ServiceMenuAdapter;
import com.sellarel.service.databinding.FragmentServiceMenu2Binding;
import com.sellarel.service.error.ErrorHelper;
import com.sellarel.service.model.ConsultService;
import com.sellarel.service.model.ServiceList;
import com.sellarel.service.model.ServiceMessage;
import com.sellarel.service.model2.FinishEvent;
import com.sellarel.service.model2.ServiceOptions;
import com.sellarel.service.order.ServiceLauncher;
import com.sellarel.service.provider.ServiceIdProvider;
import com.sellarel.service.request.MessageListLoader;
import com.sellarel.service.widget.ServiceOrderEvent;

import java.lang.reflect.Field;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 片段：服务条目列表。
 * <p>通过{@link ServiceOrderEvent}接收订单对象。
 */
public class ServiceMenuFragment2 extends BaseFragment implements Loader.OnLoadCompleteListener, OnRefreshListener<RecyclerView> {

    private ServiceMenuAdapter menuAdapter;

    private MessageListLoader dataLoader;

    private FragmentServiceMenu2Binding binding;

    Account       account;
    ConsultService serviceGroup;

    @Override
    public void onLoadComplete(Loader loader, Object data) {
        // The loader delivers a StatusInfo, and handleLoadResult further expects it to be a
        // JsonResponse.
        handleLoadResult(loader, (StatusInfo) data);
    }

    public static Fragment newInstance(ConsultService serviceGroup, Account account) {
        Fragment      mFragment = new ServiceMenuFragment2();
        Bundle        bundle    = new Bundle();
        // Uses Account.TAG as the account key, unlike the other service fragments; onViewCreated
        // reads it back with the same key.
        bundle.putSerializable(Account.TAG, account);
        bundle.putSerializable("ServiceGroup", serviceGroup);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service_menu_2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A group already set on the field is kept; the arguments only fill it while it is still
        // null.
        if (serviceGroup == null && getArguments().containsKey("ServiceGroup")) {
            serviceGroup = (ConsultService) getArguments().getSerializable("ServiceGroup");
        }

        account = (Account) getArguments().getSerializable(Account.TAG);

        binding = (FragmentServiceMenu2Binding) DataBindingUtil.bind(view);

        binding.refreshList.setMode(PullMode.PULL_FROM_END);
        binding.refreshList.setOnRefreshListener(this);

        setupRecyclerView();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The loader is built here so that onStart can start it. loadServiceMenu needs a non-null
        // serviceGroup at this point.
        initLoader();
        loadServiceMenu();
    }

    /**
     * 读取服务。
     */
    private void loadServiceMenu() {
        // Requests the service detail for this group. The menu list itself is applied in
        // showServiceMenuList when a ServiceList event is posted.
        ServiceLauncher.openServiceDetail(getActivity(), account.getAccessToken(), serviceGroup.getServiceId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showServiceMenuList(ServiceList serviceMenuWrapper) {
        // A null or empty list leaves the current header in place rather than clearing it.
        if (serviceMenuWrapper != null && serviceMenuWrapper.items != null && !serviceMenuWrapper.items.isEmpty()) {
            menuAdapter.setHeaderData(serviceMenuWrapper.items);
        }
    }

    private void setupRecyclerView() {
        LinearLayoutManager layout = new LinearLayoutManager(getActivity());
        binding.refreshList.getRefreshableView().setLayoutManager(layout);

        // The adapter, its click listener and its attachment to the list are set up only the first
        // time this runs.
        if (menuAdapter == null) {
            menuAdapter = new ServiceMenuAdapter();
            menuAdapter.setListener(new ItemListener() {
                @Override
                public void onItemClick(Object item) {
                    if (item != null && item instanceof ServiceMessage) {
                        ServiceMessage message = (ServiceMessage) item;
                        // 设置为已读状态
                        message.setRead(true);

                        MessageDetailActivity1.start(getActivity(), account, serviceGroup.getServiceId(), message);
                    }
                }
            });
            binding.refreshList.getRefreshableView().setAdapter(menuAdapter);
        }
    }

    private String buildUpdateTime() {
        String time = DateUtils.format(System.currentTimeMillis(), DateUtils.TIME_PATTERN);
        String lastUpdateTime = String.format(getResources().getString(ResourceUtils.getStringId(getActivity(), "last_updated")), time);
        return lastUpdateTime;
    }

    @Override
    @TargetApi(19)
    public void onStart() {
        super.onStart();
        if (AppConfig.DEBUG) {
            try {
                Field field = getLoaderManager().getClass().getDeclaredField("DEBUG");
                field.setAccessible(true);
                field.setBoolean(this, true);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Starts a load with the adapter's cursor for next = false and the service id from the
        // host activity, which must implement ServiceIdProvider.
        dataLoader
                .setEndTime(menuAdapter.getLastMessageId(false))
                .setMsgType(((ServiceIdProvider) getActivity()).getServiceId())
                .startLoading();
    }

    private void initLoader() {
        // -1 and an empty token are used when the group or the account is missing, so the loader
        // is always built.
        int serviceType = serviceGroup == null ? -1 : serviceGroup.getServiceId();
        Integer msgType = ((ServiceIdProvider) getActivity()).getServiceId();
        String token = account == null ? "" : account.getAccessToken();

        dataLoader = new MessageListLoader(getActivity(), token, serviceType, msgType);
        // Registered under loader id 5; results arrive through onLoadComplete.
        dataLoader.registerListener(5, this);
    }

    public void handleLoadResult(Loader<StatusInfo> loader, StatusInfo data) {
        // Results that arrive after the fragment is detached are ignored.
        if (isDetached()) {
            return;
        }

        if (binding.refreshList.isRefreshing()) {
            binding.refreshList.onRefreshComplete();
        }

        // A null result shows a no-data snackbar. Otherwise code 0 parses the JSON into messages
        // and appends them. Any other code shows the mapped error message, but only when some view
        // in the activity holds focus to anchor the snackbar.
        if (data == null) {
            if (binding != null) {
                Snackbar.make(binding.getRoot(), "没有数据", Snackbar.LENGTH_SHORT).show();
            }
        } else {
            JsonResponse response = (JsonResponse) data;
            switch (response.getCode()) {
                case 0:
                    List<ServiceMessage> newMessageSet = ServiceMessage.listFromJson(response.getJson());
                    menuAdapter.appendMessages(newMessageSet, new TaskCallback() {
                        @Override
                        public void onTaskEvent(int taskFlag, Object queryResult) {

                        }
                    });
                    break;
                default:
                    if (getActivity().getCurrentFocus() != null) {
                        Snackbar.make(getActivity().getCurrentFocus(), ErrorHelper.getErrorMessage(getActivity(), response.getCode(), response.getMessage()), Snackbar.LENGTH_SHORT).show();
                    }
                    break;
            }

            // Header visibility is recomputed after every non-null result, whether it succeeded or
            // failed.
            menuAdapter.updateHeaderVisibility();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the two registrations made in onViewCreated and initLoader.
        EventBus.getDefault().unregister(this);
        dataLoader.unregisterListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServiceOptions result) {
        // The service menu is requested again on every options event, before the message list is
        // handled.
        loadServiceMenu();
        // For a non-null, disabled result with a target, only the left time and closed state of
        // the first message with that id are patched. Any other result, including null, reloads
        // with next = true.
        if (result != null && !result.isEnabled() && result.getTarget() != null) {
            for (ServiceMessage i : menuAdapter.getMessages()) {
                if (i.getMessageId() == result.getTarget().getMessageId()) {
                    i.setLeftTime(result.getTarget().getLeftTime());
                    i.setClosed(result.getTarget().isClosed());
                    break;
                }
            }
        } else {
            // 更新消息List
            reload(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishEvent effect) {
        // Any FinishEvent closes the host activity.
        getActivity().finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServiceOrderEvent order) {
        if (order != null && order.getOrder() != null) {
            // The order's sequence is overwritten with the service id before the item is launched.
            order.getOrder().setSequence(serviceGroup.getServiceId());
            ServiceLauncher.openServiceItem(account, getActivity(), order.getOrder());
        }
    }

    /**
     * Makes the same loader request as onStart, except that next picks the adapter cursor. The
     * loader keeps the token and service type set in initLoader.
     */
    public void reload(boolean next) {
        dataLoader
                .setEndTime(menuAdapter.getLastMessageId(next))
                .setMsgType(((ServiceIdProvider) getActivity()).getServiceId())
                .startLoading();
    }

    @Override
    public void onPullEvent(PullToRefreshBase<RecyclerView> refreshView, PullRefreshState state, PullMode direction) {
        // Only a reset that follows a pull from the end relabels the header and reloads with next
        // = false. onRefreshComplete below still runs for every event.
        if (state == PullRefreshState.RESET) {
            if (direction == PullMode.PULL_FROM_END) {
                binding.refreshList.getLoadingLayoutProxy().setLastUpdatedLabel(buildUpdateTime());
                reload(false);
                refreshView.onRefreshComplete();
            }
        }
        refreshView.onRefreshComplete();
    }

}
