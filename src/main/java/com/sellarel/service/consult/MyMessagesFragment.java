/*
 * Lists the user's messages for one service inside a pull-to-refresh scroll view that only pulls
 * from the end, and shows an empty-state text when there are none. onCreateView reads the
 * arguments. onViewCreated binds the view, registers with EventBus and sets up the adapter. Every
 * load runs through loadMessages, with the adapter supplying the end-time cursor; onStart, a
 * pull-up and the ServiceOptions event each trigger one. A ServiceOptions event either patches one
 * matching message in place or reloads the list.
 */
package com.sellarel.service.consult;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.sellarel.component.FullyLinearLayoutManager;
import com.sellarel.component.ItemListener;
import com.sellarel.component.pulltorefresh.OnRefreshListener2;
import com.sellarel.component.pulltorefresh.PullMode;
import com.sellarel.component.pulltorefresh.PullToRefreshBase;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;
import com.sellarel.service.MessageDetailActivity1;
import com.sellarel.service.R;
import com.sellarel.service.adapter.ServiceMessageListAdapter;
import com.sellarel.service.databinding.FragmentMyMsgBinding;
import com.sellarel.service.model.ConsultService;
import com.sellarel.service.model.ServiceMessage;
import com.sellarel.service.model2.ServiceOptions;
import com.sellarel.service.order.ServiceApi;
import com.sellarel.service.provider.ServiceIdProvider;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的消息
 */
public class MyMessagesFragment extends BaseFragment implements OnRefreshListener2<ScrollView> {

    FragmentMyMsgBinding binding;

    ServiceMessageListAdapter messageAdapter;

    Account        account;
    ConsultService serviceGroup;

    public static MyMessagesFragment newInstance(Account account, ConsultService group) {
        MyMessagesFragment myFragment = new MyMessagesFragment();
        Bundle b = new Bundle(2);
        b.putSerializable("Account:current_account", account);
        b.putSerializable("ServiceGroup", group);
        myFragment.setArguments(b);
        return myFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        account = (Account) getArguments().getSerializable("Account:current_account");
        serviceGroup = (ConsultService) getArguments().getSerializable("ServiceGroup");
        // Plain inflation; the data binding is attached to the resulting view in onViewCreated.
        return inflater.inflate(R.layout.fragment_my_msg, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guard is needed because onViewCreated can run again for a new view while
        // unregistering waits until onDestroy, and EventBus throws if the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        binding = (FragmentMyMsgBinding) DataBindingUtil.bind(view);
        // Only pulling up from the end is enabled, which is why onPullDownToRefresh below is left
        // empty.
        binding.pullToRefreshScrollView.setMode(PullMode.PULL_FROM_END);
        binding.pullToRefreshScrollView.setOnRefreshListener(this);
        setupRecyclerView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start fetches using the adapter's cursor for next = true.
        loadMessages(this.messageAdapter.getLastMessageId(true));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<ScrollView> refreshView) {
        // The label update is queued on the view's message queue, while the reload and the refresh
        // completion run right away.
        this.binding.recyclerView.post(new Runnable() {
            @Override
            public void run() {
                binding.pullToRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel(buildUpdateTime());
            }
        });
        reload(false);
        // Completes the pull immediately; loadMessages also ends it when data arrives if it is
        // still refreshing.
        refreshView.onRefreshComplete();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServiceOptions result) {
        // online is true only when result is non-null, not enabled and has a target. Every other
        // case, including a null event, falls through to a full reload.
        boolean online = !(result == null || result.isEnabled() || result.getTarget() == null);
        if (online) {
            for (int i = 0, size = this.messageAdapter.getMessages().size(); i < size; i++) {
                ServiceMessage target = messageAdapter.getMessages().get(i);
                // Only the first message with the same id is patched in place, copying its left
                // time, state, closed flag and commented flag; nothing changes if no message
                // matches.
                if (target.getMessageId() == result.getTarget().getMessageId()) {
                    target.setLeftTime(result.getTarget().getLeftTime());
                    target.setState(result.getTarget().getState());
                    target.setClosed(result.getTarget().isClosed());
                    target.setCommented(result.getTarget().isCommented());
                    if (AppConfig.DEBUG) {
                        // dev模式下增加剩余时间提示。
                        target.setContent(new StringBuilder().append("\nfor dev:left time：").append(target.getLeftTime()).toString());
                    }
                    // 找到消息以后，直接跳出
                    break;
                }
            }
        } else {
            // 需要同步消息列表
            reload(true);
        }
    }

    final String buildUpdateTime() {
        // Formats the current time with the shared time pattern and passes it as the format
        // argument of the last_updated string resource, which is looked up by name.
        String time = DateUtils.format(System.currentTimeMillis(), DateUtils.TIME_PATTERN);
        String lastUpdateTime = String.format(getResources().getString(ResourceUtils.getStringId(getActivity(), "last_updated")), time);
        return lastUpdateTime;
    }

    /**
     * 读取消息列表。
     */
    public void reload(boolean next) {
        // The adapter turns next into the end-time cursor that loadMessages sends.
        this.loadMessages(messageAdapter.getLastMessageId(next));
    }

    private void loadMessages(Integer endTime) {
        // -1 is sent when no group was passed. The host activity must implement ServiceIdProvider,
        // or this cast throws ClassCastException.
        int catId = serviceGroup == null ? -1 : serviceGroup.getServiceId();
        Integer msgType = ((ServiceIdProvider) getActivity()).getServiceId();
        ServiceApi.fetchDetails(account.getAccessToken(), catId, msgType, null, endTime, null).subscribe(new ResultDispatchSubscriber<List<ServiceMessage>>(getActivity()) {
            @Override
            public void onNext(List<ServiceMessage> newMessages) {
                // Ends a pull still in progress before the new messages are appended.
                if (binding.pullToRefreshScrollView.isRefreshing()) {
                    binding.pullToRefreshScrollView.onRefreshComplete();
                }
                messageAdapter.appendMessages(newMessages, new TaskCallback() {
                    @Override
                    public void onTaskEvent(int taskFlag, Object queryResult) {
                    }
                });
                // Runs after every successful load, so the empty text and the list swap as the
                // item count crosses zero.
                updateEmptyState();
            }
        });
    }

    final void updateEmptyState() {
        // Exactly one of the two views is visible: the text when the adapter has no items, the
        // scroll view otherwise.
        binding.textView.setVisibility(this.messageAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        binding.pullToRefreshScrollView.setVisibility(this.messageAdapter.getItemCount() <= 0 ? View.GONE : View.VISIBLE);
    }

    private void setupRecyclerView() {
        binding.recyclerView.setHasFixedSize(true);
        FullyLinearLayoutManager layout = new FullyLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        binding.recyclerView.setLayoutManager(layout);

        // The adapter is kept across view recreation, so later loads append to the messages it
        // already holds; only the layout and listener are set again for the new view.
        if (this.messageAdapter == null) {
            this.messageAdapter = new ServiceMessageListAdapter();
        }

        this.messageAdapter.setListener(new ItemListener() {
            @Override
            public void onItemClick(Object item) {
                if (item != null && item instanceof ServiceMessage) {
                    ServiceMessage message = (ServiceMessage) item;
                    // 设置为已读状态
                    message.setRead(true);
                    // serviceGroup must be non-null here, unlike in loadMessages, which falls back
                    // to -1 without a group.
                    MessageDetailActivity1.start(getActivity(), account, serviceGroup.getServiceId(), message);
                }
            }
        });
        binding.recyclerView.setAdapter(this.messageAdapter);
    }
}
