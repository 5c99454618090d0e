/*
 * Shows one service message and its feedback history. The detail is loaded through a
 * MessageDataLoader, whose results arrive in onLoadComplete and handleLoadResult. onViewCreated
 * creates the loader, so onStart, startLoading and onDestroy depend on it having run first. On
 * result code 0 the JSON is written into the same message object, the header and title are
 * refreshed and a ServiceListRefreshEvent is posted. The countdown, the ServiceOptions posted at
 * destroy time and the handler teardown follow the same pattern as MessageDetailFragment, using
 * CountdownRunnable.
 */
package com.sellarel.service;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.component.pulltorefresh.PullMode;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.service.adapter.ServiceFeedbackAdapter;
import com.sellarel.service.databinding.MessageProcessBinding;
import com.sellarel.service.model.ServiceMessage;
import com.sellarel.service.model2.MessageClosedEvent;
import com.sellarel.service.model2.ServiceListRefreshEvent;
import com.sellarel.service.model2.ServiceOptions;
import com.sellarel.service.request.MessageDataLoader;
import com.sellarel.service.widget.DocumentEvent;
import com.sellarel.service.widget.PdfDownloader;
import com.sellarel.service.widget.PriceUrlBuilder;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 服务历程
 */
@Deprecated
public class MessageProcessFragment extends BaseFragment implements Loader.OnLoadCompleteListener {
    MessageProcessBinding binding;
    boolean autoRefresh = false;
    ServiceMessage message;
    private ServiceFeedbackAdapter adapter;
    /**
     * Built in initLoader with listener id 6 for the current account token and message id.
     */
    private MessageDataLoader loader;
    /**
     * Becomes true only through setAutoRefresh, whatever value that call is given. Document events
     * are ignored until then.
     */
    @Deprecated
    private boolean autoRefreshSet = false;
    /**
     * onDestroy nulls this field, which the countdown task can use as its stop signal.
     */
    SoftReference<Handler> handlerRef = new SoftReference<>(new Handler());
    Runnable refreshTask = new CountdownRunnable(this);
    //上次刷新的时间，用于校对倒计时
    long lastRefreshTime = 0;

    @Override
    public void onLoadComplete(Loader loader, Object result) {
        // The raw result is cast to StatusInfo here, and handleLoadResult then treats it as a
        // JsonResponse.
        handleLoadResult(loader, (StatusInfo) result);
    }

    public static MessageProcessFragment newInstance(Account account, ServiceMessage message) {
        MessageProcessFragment fragment = new MessageProcessFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Account:current_account", account);
        bundle.putSerializable("key:message", message);
        fragment.setArguments(bundle);
        return fragment;
    }

    public MessageProcessFragment setAutoRefresh(boolean autoRefresh) {
        autoRefreshSet = true;
        this.autoRefresh = autoRefresh;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout params declared on the root of message_process are not
        // applied.
        return inflater.inflate(R.layout.message_process, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The argument copy is used only when no message is held yet, so a re-created view keeps
        // the updated instance.
        if (message == null && getArguments().containsKey("key:message")) {
            message = (ServiceMessage) getArguments().getSerializable("key:message");
        }

        binding = DataBindingUtil.bind(view);

        binding.recyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.recyclerView.setMode(PullMode.PULL_FROM_START);
        binding.recyclerView.getRefreshableView().setHasFixedSize(false);
        binding.recyclerView.setOnRefreshListener(new PullRefreshListener(this));

        if (adapter == null) {
            adapter = new ServiceFeedbackAdapter(getArguments() == null ? null : (Account) getArguments().getSerializable("Account:current_account"));
        }
        binding.recyclerView.getRefreshableView().setAdapter(adapter);

        // Must come after message is set, because the loader takes the message id at construction.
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

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Assumes onViewCreated has already created the loader.
        loader.startLoading();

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

    public void initLoader() {
        Account account = getArguments() == null ? null : (Account) getArguments().getSerializable("Account:current_account");
        int messageId = (message == null ? -1 : message.getMessageId());
        // A missing account gives an empty token, and a missing message gives id -1.
        loader = new MessageDataLoader(getActivity(), account == null ? "" : account.getAccessToken(), messageId);
        loader.registerListener(6, this);
    }

    /**
     * 处理加载结果，供内部使用。
     */
    public void handleLoadResult(Loader<StatusInfo> loader, StatusInfo data) {

        // Results that arrive after the fragment is detached are dropped.
        if (isDetached())
            return;

        // A null result only shows a short notice, and only if the view still exists.
        if (data == null) {
            if (binding != null)
                Snackbar.make(binding.getRoot(), "没有数据", Snackbar.LENGTH_SHORT).show();
            return;
        }

        JsonResponse jsonResponse = (JsonResponse) data;
        switch (jsonResponse.getCode()) {

            case 0:
                // Filling the existing object means the countdown and the ServiceOptions posted at
                // destroy time see the new values.
                ServiceMessage.fillFromJson(jsonResponse.getJson(), message);
                //提前更新文字
                message.updateDisplayText(getActivity());
                adapter.setHeaderMessage(message);

                notifyMessageChanged();

                // Passing the item count as the target scrolls to the last row.
                binding.recyclerView.getRefreshableView().smoothScrollToPosition(adapter.getItemCount());

                //刷新服务列表的按钮状态
                EventBus.getDefault().post(new ServiceListRefreshEvent());

                break;
            default:
                // The error text is shown only if the activity has a focused view to anchor the
                // Snackbar and the text is not empty.
                if (getActivity().getCurrentFocus() != null) {
                    if (!TextUtils.isEmpty(jsonResponse.getMessage()))
                        Snackbar.make(getActivity().getCurrentFocus(), "" + jsonResponse.getMessage(), Snackbar.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().post(new ServiceOptions().setEnabled(false).setTarget(message));
        // Detaching this listener stops further results from being delivered to the destroyed
        // fragment.
        loader.unregisterListener(this);

        handlerRef.clear();
        handlerRef = null;
    }

    /**
     * Loads again with the loader built in initLoader, so the same token and message id are
     * reused.
     */
    public void startLoading() {
        loader.startLoading();
    }

    private void notifyMessageChanged() {
        if (getActivity() instanceof MessageDetailActivity1) {
            ((MessageDetailActivity1) getActivity()).setTitle(message.getTypeName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DocumentEvent e) {
        // A null event is dropped, and so is every event until setAutoRefresh has been called.
        if (e == null || (!autoRefreshSet))
            return;

        //获取二级文档链接，如果不是，那么跳转到webview
        if (e.url == null || e.url.endsWith(".pdf")) {
            PdfDownloader pdfDownloader = new PdfDownloader(new ProgressDialog(getActivity()), e.url, e.title);
            pdfDownloader.download("文件下载中...");

        } else {
            Account account = getArguments() == null ? null : (Account) getArguments().getSerializable("Account:current_account");
            // Links that do not end in .pdf open in WebViewActivity, with the URL and title
            // carried by a PriceUrlBuilder.
            WebViewActivity.start(getActivity(), account, new PriceUrlBuilder().setUrl(e.url).setTitle(e.title));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageClosedEvent event) {
        // Redraws the header from the same message object after the countdown closes it.
        adapter.setHeaderMessage(message);
    }

}
