/*
 * Loads a list of Notice items for one account and service and shows it either as a list or as an
 * empty-state layout. onViewCreated reads the account, service id and history flag from the
 * arguments, then loadCoupons fetches them through DoctorQuery and hands the result to
 * showCoupons. showCoupons posts a ServiceEvent with the item count and the history flag on the
 * default EventBus, and reuses one adapter across loads.
 */
package com.sellarel.service.consult;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;
import com.sellarel.service.R;
import com.sellarel.service.adapter.CouponListAdapter;
import com.sellarel.service.databinding.FragmentCouponsBinding;
import com.sellarel.service.model.Notice;
import com.sellarel.service.model2.ServiceEvent;
import com.sellarel.service.order.DoctorQuery;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CouponsFragment extends BaseFragment {


    Account account;
    boolean isHistory;
    FragmentCouponsBinding binding;
    /**
     * Holds -1 until it is read from the arguments; -1 is also the value when "service_id" is
     * absent.
     */
    private int serviceId = -1;
    List<Notice> coupons = new ArrayList<>();
    CouponListAdapter adapter;

    public static CouponsFragment newInstance(Bundle args) {
        CouponsFragment couponsFragment = new CouponsFragment();
        couponsFragment.setArguments(args);
        return couponsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_coupons, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be set, as newInstance does. The account under Account.TAG must be
        // non-null, since loadCoupons calls getAccessToken on it.
        isHistory = getArguments().getBoolean("isHistory",false);
        serviceId = getArguments().getInt("service_id", -1);
        account=(Account)getArguments().getSerializable(Account.TAG);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        loadCoupons(account,isHistory,serviceId);
    }

    private void loadCoupons(Account account, boolean isHistory,int serviceId) {
       // The subscriber's result is cast unchecked to List<Notice>, so a different element type
       // only fails later, when items are read.
       DoctorQuery.fetchDoctors(account.getAccessToken(),serviceId,isHistory).subscribe(new ResultDispatchSubscriber(getActivity()){
           @Override
           public void onNext(Object result) {
               onLoaded((List<Notice>) result);
           }

           public void onLoaded(List<Notice> result) {
               coupons = result;
               showCoupons(coupons);
           }
       });
    }

    private void showCoupons(List<Notice> coupons) {
        // An empty or null list posts a count of 0, shows the empty layout and hides the list. For
        // example, three items with isHistory false post ServiceEvent(3, false).
        if (CollectionUtils.isEmpty(coupons)) {
            EventBus.getDefault().post(new ServiceEvent(0,isHistory));
            binding.linearLayout.setVisibility(View.VISIBLE);
            binding.recyclerView.setVisibility(View.GONE);
        } else {
            EventBus.getDefault().post(new ServiceEvent(coupons.size(),isHistory));
            binding.linearLayout.setVisibility(View.GONE);
            binding.recyclerView.setVisibility(View.VISIBLE);
            // The first non-empty load creates and attaches the adapter. Later loads only swap its
            // data, so the RecyclerView keeps the same adapter.
            if(adapter==null) {
                adapter = new CouponListAdapter(coupons,serviceId);
                binding.recyclerView.setAdapter(adapter);
            }
            else {
                adapter.setCoupons(coupons);
            }
        }
    }
}
