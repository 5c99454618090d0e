/*
 * Shows a list of SubscribeRecord entries for one account and service. The account and service id
 * come from the arguments under Account.TAG and "key:service_id", the same keys
 * ServiceMenuFragment writes. setupRecycler builds the list once in onViewCreated. Each onStart
 * reruns loadHistory, which fetches through ServiceRepository and replaces the adapter's items.
 * Pulling is disabled on the refresh view, so onStart is the only reload path in this fragment.
 */
package com.sellarel.service.consult;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.component.pulltorefresh.PullMode;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;
import com.sellarel.service.R;
import com.sellarel.service.adapter.FaceHistoryAdapter1;
import com.sellarel.service.databinding.FragmentFaceHistoryBinding;
import com.sellarel.service.model.SubscribeRecord;
import com.sellarel.service.order.ServiceRepository;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class HistoryFragment extends BaseFragment {

    FragmentFaceHistoryBinding binding;
    FaceHistoryAdapter1 adapter;
    private RecyclerView recyclerView;
    private Account account;
    /**
     * Read with getInt, so an absent key yields 0.
     */
    private int serviceId;

    public static HistoryFragment newInstance(Bundle args) {
        HistoryFragment member = new HistoryFragment();
        member.setArguments(args);
        return member;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_face_history, container, false);
        binding = DataBindingUtil.bind(v);
        // Read in onCreateView so that both values exist before onStart triggers loadHistory.
        account = (Account) getArguments().getSerializable(Account.TAG);
        serviceId=getArguments().getInt("key:service_id");
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        return binding.getRoot();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecycler();
    }

    @Override
    public void onStart() {
        super.onStart();
        loadHistory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the default EventBus when the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void loadHistory() {
        // A missing account sends an empty access token instead of failing. The subscription is
        // handed to addSubscription from BaseFragment.
        addSubscription(ServiceRepository.fetchMembers(account == null ? "" : account.getAccessToken(), serviceId).subscribe(new ResultDispatchSubscriber(getContext()) {
            @Override
            public void onNext(Object result) {
                onRecords((List<SubscribeRecord>) result);
            }

            public void onRecords(List<SubscribeRecord> result) {
                // The refresh indicator is stopped before the result is handled, and the error
                // path below stops it the same way.
                if (binding.pullToRefreshRecyclerView.isRefreshing()) {
                    binding.pullToRefreshRecyclerView.onRefreshComplete();
                }
                // A null result shows a short Snackbar and keeps the current items. An empty list
                // goes to the adapter like any other list.
                if (null == result) {
                    if (binding != null) {
                        Snackbar.make(binding.getRoot(), "没有数据", Snackbar.LENGTH_SHORT).show();
                    }
                    return;
                }
                adapter.setItems(result);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                if (binding.pullToRefreshRecyclerView.isRefreshing()) {
                    binding.pullToRefreshRecyclerView.onRefreshComplete();
                }
            }
        }));
    }

    private void setupRecycler() {
        recyclerView = binding.pullToRefreshRecyclerView.getRefreshableView();
        // With pulling disabled, the refresh indicator changes only through code.
        binding.pullToRefreshRecyclerView.setMode(PullMode.DISABLED);
        adapter = new FaceHistoryAdapter1(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }
}
