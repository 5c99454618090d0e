/*
 * Shows a free-service hint built from the Product passed to newInstance. Its extension detail
 * supplies the action label, the tip and the title text, which are filled once while the view is
 * inflated.
 */
package com.sellarel.service.consult;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.service.R;
import com.sellarel.service.databinding.FragmentServiceFreeHintBinding;
import com.sellarel.service.model.Product;
import com.sellarel.service.model.ServiceDetail;

/**
 * 片段：服务免费提示
 */
public class FreeHintFragment extends BaseFragment {

    FragmentServiceFreeHintBinding binding;

    private Product serviceMenu;
    private ServiceDetail serviceItem;

    public static FreeHintFragment newInstance(Product serviceMenu) {
        FreeHintFragment freeHintFragment = new FreeHintFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ServiceMenu", serviceMenu);
        freeHintFragment.setArguments(bundle);
        return freeHintFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_service_free_hint, container, false);
        // Arguments are read here rather than in onViewCreated because fillText runs before the
        // view is returned. getExt must not return null, or fillText fails.
        serviceMenu = (Product) getArguments().getSerializable("ServiceMenu");
        serviceItem = serviceMenu.getExt();
        fillText();
        return binding.getRoot();
    }

    private void fillText() {
        // Maps the name to the action view, the tip to the hint text and the content HTML field to
        // the title.
        binding.hintAction.setText(serviceItem.getName());
        binding.hintText.setText(serviceItem.getTip());
        binding.hintTitle.setText(serviceItem.getContentHtml());
    }
}
