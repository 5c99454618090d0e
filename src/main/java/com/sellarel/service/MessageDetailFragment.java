/*
 * Shows one service message and its feedback history in a pull-to-refresh list. onViewCreated
 * reads the message and account from the arguments and sets up the adapter. Every onStart
 * registers for EventBus and fetches the detail through ServiceApi, whose MessageDetailSubscriber
 * updates the header. onStart may also start the countdown task. onDestroy posts a ServiceOptions
 * carrying the message so the group list can copy its remaining time, then clears handlerRef,
 * which stops the countdown.
 */
package com.sellarel.service;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.component.pulltorefresh.PullMode;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.service.adapter.ServiceFeedbackAdapter;
import com.sellarel.service.databinding.MessageProcessBinding;
import com.sellarel.service.model.ServiceMessage;
import com.sellarel.service.model2.MessageClosedEvent;
import com.sellarel.service.model2.ServiceOptions;
import com.sellarel.service.order.ServiceApi;
import com.sellarel.service.widget.DocumentEvent;
import com.sellarel.service.widget.PdfDownloader;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 服务历程（点击从服务历程进入的）
 */
public class MessageDetailFragment extends BaseFragment {
    /**
     * Set in onViewCreated; the refresh listener, runnable and subscriber all reach the list
     * through it.
     */
    MessageProcessBinding binding;
    /**
     * Only when true does onStart start the countdown, and it ends as soon as this is false. Set
     * it with setAutoRefresh before the fragment starts.
     */
    boolean autoRefresh = false;
    /**
     * Read from the arguments once, then changed in place: the countdown updates left time and
     * closed, and the subscriber updates state.
     */
    ServiceMessage message;
    ServiceFeedbackAdapter adapter;

    /**
     * Holds the handler that runs refreshTask. onDestroy clears and nulls this field, which is how
     * the countdown knows to stop.
     */
    SoftReference<Handler> handlerRef = new SoftReference<>(new Handler());
    Runnable refreshTask = new MessageDetailCountdownRunnable(this);
    //上次刷新的时间，用于校对倒计时
    long lastRefreshTime = 0;

    /**
     * Account and message are stored as serializable arguments, which are kept when the system
     * re-creates the fragment. onViewCreated and requestMessageDetail read them back.
     */
    public static MessageDetailFragment newInstance(Account account, ServiceMessage message) {
        MessageDetailFragment fragment = new MessageDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Account:current_account", account);
        bundle.putSerializable("key:message", message);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns this so the call can be chained onto newInstance.
     */
    public MessageDetailFragment setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the container to the fragment manager.
        return inflater.inflate(R.layout.message_process, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The argument copy is used only when no message is held yet, so a re-created view keeps
        // the instance's updated message.
        if (message == null && getArguments().containsKey("key:message")) {
            message = (ServiceMessage) getArguments().getSerializable("key:message");
        }

        binding = DataBindingUtil.bind(view);

        binding.recyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.recyclerView.setMode(PullMode.PULL_FROM_START);
        binding.recyclerView.getRefreshableView().setHasFixedSize(false);
        binding.recyclerView.setOnRefreshListener(new MessageDetailRefreshListener(this));

        Account account  = getArguments() == null ? null : (Account) getArguments().getSerializable("Account:current_account");
        // Reusing an existing adapter keeps its contents when the view is created again.
        if (adapter == null) {
            adapter = new ServiceFeedbackAdapter(account);
        }
        binding.recyclerView.getRefreshableView().setAdapter(adapter);

    }

    /**
     * 格式化下拉组建正在刷新后，标题中的自动更新时间，供内部使用。
     */
    final String formatLastUpdated() {
        String dateString = DateUtils.formatDate(System.currentTimeMillis(), DateUtils.DEFAULT_FORMAT);
        final Resources resource = getResources();
        // The label is looked up by resource name and must contain one format placeholder that
        // receives the date text.
        final String refreshLabel = resource.getString(ResourceUtils.getStringId(getActivity(), "last_updated"));
        return String.format(refreshLabel, dateString);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The detail is requested on every start, so coming back to the screen refreshes it.
        requestMessageDetail();

        //如果正在刷新，那么重置倒计时
        if (handlerRef.get() != null && message.getMsgType() == 8 && message.getLeftTime() > 0) {
            if (autoRefresh) {
                // Stamping now makes the first tick count one second instead of the time spent
                // stopped.
                lastRefreshTime = System.currentTimeMillis();
                handlerRef.get().postDelayed(refreshTask, 1000);
            }

        }
    }

    private void requestMessageDetail() {

        Account account = getArguments() == null ? null : (Account) getArguments().getSerializable("Account:current_account");
        // When no message is held, -1 is sent as the id.
        int messageId = (message == null ? -1 : message.getMessageId());
        // The result arrives in MessageDetailSubscriber.onNext as a ServiceMessage.
        ServiceApi.fetchDetail(account.getAccessToken(), messageId)
                .subscribe(new MessageDetailSubscriber(this, getContext()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // A disabled ServiceOptions with this message as target makes ServiceGroupFragment copy
        // left time and closed state into its matching list item.
        EventBus.getDefault().post(new ServiceOptions().setEnabled(false).setTarget(message));

        // Any countdown run still queued will find handlerRef null and return.
        handlerRef.clear();
        handlerRef = null;
    }

    /**
     * Public entry for fetching the detail again with the same account and message id.
     */
    public void reload() {
        requestMessageDetail();
    }

    final void notifyMessageChanged() {
        // The title changes only when the host is MessageDetailActivity1.
        if (getActivity() instanceof MessageDetailActivity1) {
            ((MessageDetailActivity1) getActivity()).setTitle(message.getTypeName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DocumentEvent e) {
        if (e == null)
            return;

        //获取二级文档链接，如果不是，那么跳转到webview
        if (e.url == null || e.url.endsWith(".pdf")) {
            PdfDownloader pdfDownloader = new PdfDownloader(new ProgressDialog(getContext()), e.url, e.title);
            pdfDownloader.download("文件下载中...");

        } else {
            Account account = getArguments() == null ? null : (Account) getArguments().getSerializable("Account:current_account");
            // Links that do not end in .pdf open in MsgWebActivity together with the account.
            MsgWebActivity.start(getContext(), account, e.url, e.title);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageClosedEvent event) {
        // Sets the header again with the same message object, which the countdown has already
        // marked closed, so the header redraws.
        adapter.setHeaderMessage(message);
    }

}
