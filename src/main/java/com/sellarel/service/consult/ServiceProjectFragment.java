/*
 * Shows the products of one consultation service group in a vertical list and opens the tapped
 * product. newInstance stores the account and the group in the arguments, and onViewCreated reads
 * them back and binds the view. onActivityCreated wires the list and its adapter. onStart binds
 * the group to the layout and, when the group is not verified, loads its products through
 * ServiceRepository as a subscription that onDestroyView releases.
 */
package com.sellarel.service.consult;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import rx.Observable;

import com.sellarel.component.FullyLinearLayoutManager;
import android.support.v7.widget.DividerItemDecoration;
import com.sellarel.component.recyclerview.ItemClickListener;
import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.rx.ProgressSubScribe;
import com.sellarel.service.R;
import com.sellarel.service.adapter.ServiceBindAdapter;
import com.sellarel.service.databinding.FragmentServiceProjectBinding;
import com.sellarel.service.model.ConsultService;
import com.sellarel.service.model.Product;
import com.sellarel.service.order.ServiceLauncher;
import com.sellarel.service.order.ServiceRepository;

import java.util.List;

/**
 * 项目服务页
 */

public class ServiceProjectFragment extends BaseFragment {

    /**
     * Bound in onViewCreated, so it is null before then; onActivityCreated and onStart depend on
     * that call order.
     */
    FragmentServiceProjectBinding binding;

    /**
     * Created once per fragment instance because of the null check in onActivityCreated, so a
     * recreated view gets the same adapter back, with the items it already holds.
     */
    ServiceBindAdapter adapter;
    /**
     * def : Account The Current Account.
     */
    Account account;

    ConsultService serviceGroup;

    private ServiceRepository consultApi;

    /**
     * The argument keys here must match the ones read in onViewCreated, and both values must be
     * Serializable for putSerializable.
     */
    public static ServiceProjectFragment newInstance(Account account, ConsultService serviceGroup) {
        ServiceProjectFragment fragment = new ServiceProjectFragment();
        Bundle bundle = new Bundle(2);
        bundle.putSerializable("Account:current_account", account);// 携带当前用户
        bundle.putSerializable("ServiceGroup", serviceGroup);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_service_project, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        account = (Account) getArguments().getSerializable("Account:current_account");
        serviceGroup = (ConsultService) getArguments().getSerializable("ServiceGroup");
        consultApi = new ServiceRepository();
        binding = DataBindingUtil.bind(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setLayoutManager(new FullyLinearLayoutManager(getActivity(), FullyLinearLayoutManager.VERTICAL, false));
        if (adapter == null) {
            adapter = new ServiceBindAdapter(R.layout.item_service_project);
            adapter.setClickListeners(new ItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // The click position indexes adapter.getItems() directly, so it assumes the
                    // shown rows and getItems() are the same list.
                    Product item = adapter.getItems().get(position);
                    ServiceLauncher.openServiceItem(account, getActivity(), item);
                }
            });
        }
        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        binding.setUser(serviceGroup);
        // A verified group fetches nothing and keeps whatever the adapter already holds. Because
        // this runs in onStart, an unverified group is fetched again each time the fragment is
        // started.
        if (!serviceGroup.isVerified()) {
            addSubscription(consultApi.fetchDoctorList(account.getAccessToken(), serviceGroup.getServiceId())
                    .flatMap(new rx.functions.Func1<List<Product>, Observable<Product>>() {
                        @Override
                        public Observable<Product> call(List<Product> products) {
                            return Observable.from(products);
                        }
                    })
                    .map(new rx.functions.Func1<Product, Product>() {
                        @Override
                        public Product call(Product doctor) {
                            // Copies the group's service id into each product's sequence;
                            // TelConsultFragment.buildOrder later sends getSequence() as the
                            // order's service id.
                            doctor.setSequence(serviceGroup.getServiceId());
                            return doctor;
                        }
                    })
                    .toList()
                    .subscribe(new ProgressSubScribe(getActivity()) {
                        @Override
                        public void onNext(Object result) {
                            onServicesLoaded((List<Product>) result);
                        }

                        public void onServicesLoaded(List<Product> result) {
                            super.onNext(result);
                            // An empty result only shows the empty text and leaves the adapter's
                            // current items as they are. A non-empty result replaces the items and
                            // hides the empty text.
                            if (!CollectionUtils.isEmpty(result)) {
                                adapter.setItems(result);
                                binding.emptyText.setVisibility(View.GONE);
                            } else {
                                binding.emptyText.setVisibility(View.VISIBLE);
                            }
                        }
                    }));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the subscription added in onStart, so a load that finishes after the view is
        // gone does not touch binding.
        unSubscription();
    }
}
