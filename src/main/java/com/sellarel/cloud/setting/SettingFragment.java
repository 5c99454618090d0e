/*
 * Hosts the settings screen: it inflates one layout, binds it to an injected presenter as click
 * handler and an injected view model as data, and keeps both in step with app-wide property
 * events. The presenter and view model must be supplied through setPresenter and setViewModel
 * before the view is created, since onViewCreated hands them to the binding and onStart calls the
 * presenter. PropertyCenter listeners are added in onActivityCreated and removed in onDestroy. An
 * account event reloads the settings, and a home-state event copies the pending count into the
 * view model.
 */
package com.sellarel.cloud.setting;

import android.databinding.BaseObservable;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.home.ActivityMain;
import com.sellarel.cloud.home.HomePresenter;
import com.sellarel.framework.presenter.BasePresenter;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.pregnancy.R;
import com.sellarel.pregnancy.databinding.SettingBinding;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class SettingFragment extends BaseFragment implements SettingView, PropertyChangeListener {

    private SettingPresenter presenter;

    private SettingViewModel viewModel;

    private SettingBinding binding;

    private View rootView;

    @Override
    public void setPresenter(SettingPresenter presenter) {
        bindPresenter(presenter);
    }

    @Override
    public void setViewModel(SettingViewModel baseObservable) {
        bindViewModel(baseObservable);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PropertyCenter.getInstance().addPropertyChangeListener("property_refresh_account", this);
        PropertyCenter.getInstance().addPropertyChangeListener("property_refresh_home_state", this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned on later calls, so when the fragment's view is
        // recreated it gets the same bound layout instead of a freshly inflated one.
        rootView = rootView == null ? inflater.inflate(R.layout.fragment_setting, container, false) : rootView;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens once: because rootView is reused, a second onViewCreated receives the
        // same view, and skipping here avoids binding it again.
        if (binding == null) {
            binding = (SettingBinding) DataBindingUtil.bind(view);
            binding.setSettingHandler(presenter);
            binding.setSettingInfo(viewModel);
            // Disables nested scrolling on the other-settings list inside this layout.
            ViewCompat.setNestedScrollingEnabled(binding.getRoot().findViewById(R.id.rv_other_setting), false);
            updateRedDot();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads settings each time the fragment starts, so setPresenter must already have been
        // called.
        presenter.loadSettings(getActivity());
    }

    public void bindViewModel(SettingViewModel model) {
        viewModel = model;
    }

    public void bindPresenter(SettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(String message) {
        // Null or empty messages are ignored, so callers may pass a looked-up text without
        // checking it first.
        if (!TextUtils.isEmpty(message)) {
            ErrorDialogManager.showMessage(getActivity(), message, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PropertyCenter.getInstance().removePropertyChangeListener("property_refresh_account", this);
        PropertyCenter.getInstance().removePropertyChangeListener("property_refresh_home_state", this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        // Events are ignored while the fragment is detached.
        if (!isDetached()) {
            if (TextUtils.equals("property_refresh_home_state", propertyChangeEvent.getPropertyName())) {
                viewModel.setPendingCount(HomePresenter.currentState);
            } else if (TextUtils.equals(propertyChangeEvent.getPropertyName(), "property_refresh_account")) {
                presenter.loadSettings(getActivity());
            }
        }
    }

    /**
     * Copies the host activity's red-dot flag into the binding once; under any other host activity
     * the switch value is left unset.
     */
    private void updateRedDot() {
        if (getActivity() instanceof ActivityMain) {
            binding.setSwitchOn(((ActivityMain) getActivity()).getRedDotVisible().get());
        }
    }

}
