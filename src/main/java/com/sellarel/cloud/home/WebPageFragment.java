/*
 * Full-screen web page. The URL and the toolbar title come from the arguments written by
 * newInstance. The toolbar's left action goes back in WebView history, or closes the activity when
 * there is no history. The right action always closes it. The hardware back key is routed to the
 * left action through onKeyEvent. The root view is cached, but a new binding is made on each view
 * creation.
 */
package com.sellarel.cloud.home;

import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.framework.view.NormalToolBarEventListener;
import com.sellarel.framework.view.NormalToolBarViewListener;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.pregnancy.R;
import com.sellarel.pregnancy.databinding.FragmentDynamicWebviewBinding;

public class WebPageFragment extends BaseFragment implements KeyEventListener, NormalToolBarEventListener {
    private View rootView;
    private FragmentDynamicWebviewBinding binding;

    /**
     * The keys "key:title" and "key:url" must match the reads in getTitle and onViewCreated.
     */
    public static Fragment newInstance(String url, String name) {
        Bundle args = new Bundle();
        args.putString("key:title", name);
        args.putString("key:url", url);
        WebPageFragment fragment = new WebPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = rootView == null ? inflater.inflate(R.layout.fragment_dynamic_webview, container, false) : rootView;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding = DataBindingUtil.bind(view);
        // Without arguments, no toolbar listeners are set and nothing is loaded.
        if (getArguments() != null) {
            binding.setEventListener(this);
            binding.setViewListener((NormalToolBarViewListener) this);
            binding.webView.loadUrl(getArguments().getString("key:url"));
        }
    }

    @Override
    public String getTitle() {
        return getArguments() != null ?
                getArguments().getString("key:title") : null;
    }

    @Override
    public Drawable getRightDrawable() {
        // The right-hand toolbar icon is a cancel selector, which matches onRightClick finishing
        // the activity.
        return ContextCompat.getDrawable(getActivity(), R.drawable.normal_selector_cancel);
    }

    @Override
    public void onLeftClick(View view) {
        // For example, after following one link, the first back press returns to the first page
        // and the second closes the activity.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
        } else {
            onRightClick(view);
        }
    }

    @Override
    public void onTitleClick(View view) {

    }

    @Override
    public void onRightClick(View view) {
        getActivity().finish();
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the back key is consumed and reported as handled. Any other key returns false so
        // the caller can deal with it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onLeftClick(binding.getRoot());
            result = true;
        }
        return result;
    }
}
