/*
 * Hosts two tabbed pages for one service: a FaceServiceDetailFragment and a HistoryFragment.
 * newInstance stores the account, the Product under "ServiceMenu" and the service id under
 * "key:service_id". Both pages are built from these same arguments. onViewCreated binds the
 * inflated view and sets up the pager, which the tab indicator then follows.
 */
package com.sellarel.service.consult;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.service.R;
import com.sellarel.service.adapter.Attachment;
import com.sellarel.service.adapter.FragmentPagesAdapter;
import com.sellarel.service.databinding.FragmentFaceContainerBinding;
import com.sellarel.service.model.Product;

import java.util.ArrayList;
import java.util.List;

public class ServiceMenuFragment extends BaseFragment {

    private FragmentFaceContainerBinding binding;
    private FragmentPagesAdapter adapter;

    public static ServiceMenuFragment newInstance(Account account, Product menu,int serviceId) {
        ServiceMenuFragment fragment = new ServiceMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(Account.TAG, account);
        bundle.putSerializable("ServiceMenu",menu);
        bundle.putInt("key:service_id",serviceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated plainly; the data binding is attached later, in onViewCreated, through
        // DataBindingUtil.bind.
        return inflater.inflate(R.layout.fragment_face_container, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding = DataBindingUtil.bind(view);
        setupPager();
    }

    private void setupPager() {
        // Uses the child fragment manager because the pages are nested inside this fragment.
        adapter = new FragmentPagesAdapter(getChildFragmentManager());
        adapter.setPages(buildMenuItems());
        binding.viewPager.setAdapter(adapter);
        // The indicator is attached after the pager has its adapter, then refreshed so that it
        // reflects the pages just set.
        binding.tabIndicator.setViewPager(binding.viewPager);
        binding.tabIndicator.notifyDataSetChanged();
    }

    /**
     * Page order sets tab order: the service description page comes first and history second. Each
     * Attachment takes its page fragment in media and its tab title, from a string resource, in
     * path.
     */
    private List<Attachment> buildMenuItems() {
        List<Attachment> attachments = new ArrayList<>();
        Attachment attachment = new Attachment();
        attachment.media = FaceServiceDetailFragment.newInstance(getArguments());
        attachment.path = getString(R.string.service_des);
        attachments.add(attachment);
        Attachment historyAttachment = new Attachment();
        historyAttachment.media = HistoryFragment.newInstance(getArguments());
        historyAttachment.path = getString(R.string.history_record);
        attachments.add(historyAttachment);
        return attachments;
    }
}
