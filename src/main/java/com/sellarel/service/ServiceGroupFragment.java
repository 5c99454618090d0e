/*
 * Shows the messages of one service group in a list that loads more when pulled from the end.
 * onViewCreated reads the group from the arguments, sets up the list and creates a
 * MessageListLoader. onStart and reloadServices set the end time and message type on that loader
 * before starting it, and handleLoadResult appends the results and toggles the empty view.
 * EventBus events keep the list in step: a ServiceOptions either reloads or patches one message,
 * and a FinishEvent closes the activity. The host must be a ServiceDetailActivity, because its
 * service id is read through a cast.
 */
package com.sellarel.service;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.component.pulltorefresh.PullMode;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.service.adapter.ServiceMessageListAdapter;
import com.sellarel.service.databinding.MessageContainerBinding;
import com.sellarel.service.model.ServiceMessage;
import com.sellarel.service.model.ConsultService;
import com.sellarel.service.model2.FinishEvent;
import com.sellarel.service.model2.ServiceFlag;
import com.sellarel.service.model2.ServiceOptions;
import com.sellarel.service.request.MessageListLoader;

import java.lang.reflect.Field;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 服务历程
 */
public class ServiceGroupFragment extends BaseFragment implements Loader.OnLoadCompleteListener {

    /**
     * Set in onViewCreated; the refresh listener, runnable and scroll callback reach the list
     * through it.
     */
    MessageContainerBinding binding;
    /**
     * Read from the arguments once. It supplies the service id to the loader and to the detail
     * screen opened on a tap.
     */
    ConsultService serviceGroup;
    private ServiceMessageListAdapter adapter;
    /**
     * Built in initLoader with listener id 5. Its end time and type are set again before every
     * load.
     */
    private MessageListLoader loader;

    @Override
    public void onLoadComplete(Loader loader, Object result) {
        handleLoadResult(loader, (StatusInfo) result);
    }

    /**
     * Stores the account and group as serializable arguments, which onViewCreated and initLoader
     * read back.
     */
    public static Fragment newInstance(Account account, ConsultService service) {
        Fragment fragment = new ServiceGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Account:current_account", account);
        bundle.putSerializable("key:service_group", service);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout params declared on the root of message_container are not
        // applied.
        return inflater.inflate(R.layout.message_container, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (serviceGroup == null && getArguments().containsKey("key:service_group")) {
            serviceGroup = (ConsultService) getArguments().getSerializable("key:service_group");
        }

        binding = DataBindingUtil.bind(view);
        binding.setData(serviceGroup);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setReverseLayout(false);
        layoutManager.setStackFromEnd(false);
        // Blocks scrolling while the list is refreshing.
        binding.recyclerView.setScrollingWhileRefreshingEnabled(false);

        binding.recyclerView.getRefreshableView().setLayoutManager(layoutManager);
        // ServiceGroupRefreshListener reacts only to pulls from the end, matching this mode.
        binding.recyclerView.setMode(PullMode.PULL_FROM_END);
        binding.recyclerView.setOnRefreshListener(new ServiceGroupRefreshListener(this));

        // The adapter and its click listener are created only on the first view creation.
        if (adapter == null) {
            adapter = new ServiceMessageListAdapter();
            adapter.setListener(new ServiceMessageClickListener(this));
            binding.recyclerView.getRefreshableView().setAdapter(adapter);
        }

        initLoader();
    }

    /**
     * 格式化下拉组建正在刷新后，标题中的自动更新时间，供内部使用。
     */
    final String formatLastUpdated() {
        String dateString = DateUtils.formatDate(System.currentTimeMillis(), DateUtils.DEFAULT_FORMAT);
        final Resources resource = getResources();
        final String refreshLabel = resource.getString(ResourceUtils.getStringId(getActivity(), "last_updated"));
        return String.format(refreshLabel, dateString);
    }

    @TargetApi(19)
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // 调试模式下打开 LoaderManager 的日志
        if (AppConfig.DEBUG) {
            try {
                Field isLoggableField = getLoaderManager().getClass().getDeclaredField("DEBUG");
                isLoggableField.setAccessible(true);
                isLoggableField.setBoolean(this, true);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }

        }


        // End time and type are applied again on every start because reloadServices may have set
        // them with a different flag in the meantime.
        loader
                .setEndTime(adapter.getLastMessageId(false))
                .setMsgType(((ServiceDetailActivity) getActivity()).getServiceId())
                .startLoading();


    }

    private void initLoader() {
        Account account = getArguments() == null ? null : (Account) getArguments().getSerializable("Account:current_account");
        int serviceId = (serviceGroup == null ? -1 : serviceGroup.getServiceId());
        // The host must be a ServiceDetailActivity; its service id is passed as the message type.
        Integer msgType = ((ServiceDetailActivity) getActivity()).getServiceId();
        loader = new MessageListLoader(getActivity(), account == null ? "" : account.getAccessToken(), serviceId, msgType);
        loader.registerListener(5, this);
    }

    /**
     * 处理加载结果，供内部使用。
     */
    public void handleLoadResult(Loader<StatusInfo> loader, StatusInfo data) {
        // Results that arrive after the fragment is detached are dropped without updating the
        // empty view.
        if (isDetached())
            return;

        // A null result only shows a short notice, and only if the view exists.
        if (data == null) {
            if (binding != null)
                Snackbar.make(binding.getRoot(), "没有数据", Snackbar.LENGTH_SHORT).show();
            return;
        }

        JsonResponse jsonResponse = (JsonResponse) data;
        switch (jsonResponse.getCode()) {

            case 0:
                // A ServiceFlag with no arguments is posted on every successful response, before
                // parsing.
                EventBus.getDefault().post(new ServiceFlag());
                List<ServiceMessage> list = ServiceMessage.listFromJson(jsonResponse.getJson());
                // New messages are appended, and the adapter is handed a ScrollToTopCallback that
                // jumps to the first row.
                adapter.appendMessages(list, new ScrollToTopCallback(this));
                break;
            default:
                if (getActivity().getCurrentFocus() != null) {
                    Snackbar.make(getActivity().getCurrentFocus(), "" + jsonResponse.getMessage(), Snackbar.LENGTH_SHORT).show();
                }
                break;
        }

        // Runs for both success and error codes, so the empty text shows whenever the adapter
        // holds no items.
        updateEmptyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Detaching this listener stops further results from being delivered to the destroyed
        // fragment.
        loader.unregisterListener(this);
    }

    /**
     * 服务队列内部的消息列表需要在某些情况下更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServiceOptions e) {

        //直接刷新服务列表
        if (!(e != null && (!e.isEnabled()) && e.getTarget() != null)) {
            // A null event, an enabled one or one without a target reloads with all set to true.
            // Only a disabled event with a target, such as the detail screens post on destroy,
            // patches a single message.
            reloadServices(true);
            return;
        }
        // Messages are matched by id and the first match is updated. The list is redrawn even when
        // nothing matches.
        for (ServiceMessage sm : adapter.getMessages()) {
            if (sm.getMessageId() == e.getTarget().getMessageId()) {
                sm.setLeftTime(e.getTarget().getLeftTime());
                sm.setClosed(e.getTarget().isClosed());
                // In debug builds the matched message's content is replaced with its left time.
                if (AppConfig.DEBUG)
                    sm.setContent("\nfor dev:left time：" + sm.getLeftTime());
                break;
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishEvent event) {
        // Closes the host activity whenever any FinishEvent is posted.
        getActivity().finish();
    }

    /**
     * 刷新服务详情
     */
    public void reloadServices(boolean all) {
        // The all flag goes to getLastMessageId to choose the end time. ServiceOptions reloads
        // pass true, and a pull from the end passes false.
        loader
                .setEndTime(adapter.getLastMessageId(all))
                .setMsgType(((ServiceDetailActivity) getActivity()).getServiceId())
                .startLoading();
    }

    /**
     * 初始化空的view状态
     */
    private void updateEmptyView() {
        // Shows the list when the adapter has any item and the empty text otherwise, never both.
        if (adapter.getItemCount() > 0) {
            binding.recyclerView.setVisibility(View.VISIBLE);
            binding.emptyText.setVisibility(View.GONE);
        } else {
            binding.recyclerView.setVisibility(View.GONE);
            binding.emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns early on a null or empty list. Otherwise it sets the read flag of the first message
     * with this id to false, without notifying the adapter.
     */
    public void markItemRead(int messageId) {
        if (adapter.getMessages() == null || adapter.getMessages().size() == 0)
            return;
        for (ServiceMessage msg : adapter.getMessages()) {
            if (msg.getMessageId() != messageId)
                continue;
            msg.setRead(false);
            break;
        }
    }
}
