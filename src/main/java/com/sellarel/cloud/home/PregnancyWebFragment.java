/*
 * Shows a web page for one contact in a toolbar screen and offers adding a measurement. The URL
 * comes from PregnancyService through RequestFactory using the sync id and url arguments set by
 * newInstance. The right toolbar button starts MeasureActivity for the measure type whose key
 * matches the url argument, and an EventBus subscription reloads the page when data of that type
 * is uploaded while the fragment is visible.
 */
package com.sellarel.cloud.home;

import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.base.DataUploadEvent;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.pregnancy.PregnancyService;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.view.NormalToolBarEventListener;
import com.sellarel.framework.view.NormalToolBarViewListener;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.pregnancy.databinding.FragmentPeekCurveMainBinding;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PregnancyWebFragment extends BaseFragment implements
        NormalToolBarEventListener {

    private FragmentPeekCurveMainBinding binding;
    private View rootView;

    public static PregnancyWebFragment newInstance(int contactPersonID, String url, String title, String name) {
        Bundle bundle = new Bundle();
        bundle.putInt("key:syncid", contactPersonID);
        bundle.putString("key:url", url);
        bundle.putString("key:title", title);
        bundle.putString("key:name", name);
        PregnancyWebFragment homeFragment = new PregnancyWebFragment();
        homeFragment.setArguments(bundle);
        return homeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept and returned on later calls, so a recreated view reuses the
        // same view tree.
        rootView = (rootView == null) ? inflater.inflate(R.layout.fragment_peek_curve_main,
                container, false) : rootView;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding = DataBindingUtil.bind(view);
        // Without arguments no listeners are set, nothing loads and the fragment never registers
        // with EventBus.
        if (getArguments() != null) {

            binding.setEventListener(this);
            // The cast requires this fragment's type to implement NormalToolBarViewListener.
            binding.setViewListener((NormalToolBarViewListener) this);

            // The url argument is passed to getPeekCurve together with the sync id rather than
            // loaded directly.
            binding.webView.loadUrl(RequestFactory.obtain(PregnancyService.class).getPeekCurve(getArguments().getInt("key:syncid"), getArguments().getString("key:url")));
            // The check prevents a second registration when onViewCreated runs again on the kept
            // root view.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }


    }


    @Override
    public String getTitle() {
        return getArguments() != null ? getArguments().getString("key:title") : null;
    }

    @Override
    public void onLeftClick(View view) {
        getActivity().finish();
    }

    @Override
    public void onTitleClick(View view) {
    }

    @Override
    public void onRightClick(View view) {
        if (getArguments() != null) {
            // The url argument doubles as the MeasureType key; with no matching type the button
            // does nothing.
            MeasureType type = MeasureType.findByKey(getArguments().getString("key:url"));
            if (type != null) {
                AbstractMeasureProxy proxy = MeasureModuleHelper.getModule(type).getMeasureFragmentProxy();
                proxy.putExtra("key_is_supplement_measurement_data", true);
                proxy.putExtra("key_is_input_entry", false);
                proxy.putExtra("ear_is_show_section_selector", true);
                proxy.putExtra("key_measure_entry", "temperature");
                proxy.setSelfEnter(true);
                // The sync id serves both as the proxy index and as the contact id, and the name
                // argument becomes the contact's nickname.
                proxy.setIndex(getArguments().getInt("key:syncid"));
                ContactPerson contact = new ContactPerson();
                contact.setContactPersonID(getArguments().getInt("key:syncid"));
                contact.setNickname(getArguments().getString("key:name"));
                proxy.setContact(contact);
                MeasureActivity.start(getActivity(), proxy);
            }
        }
    }

    @Override
    public Drawable getRightDrawable() {
        return ContextCompat.getDrawable(getActivity(), R.drawable.add_icon_lack);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dataUploadSuccess(DataUploadEvent event) {
        // getArguments is not null here because the fragment registers only when arguments exist.
        MeasureType measureType = MeasureType.findByKey(getArguments().getString("key:url"));
        if (isVisible()) {
            if (binding != null && binding.webView != null) {
                // Reloads only for an upload whose measure type equals the one derived from the
                // url argument; when no type matches that argument, no event reloads the page.
                if (event != null && event.measureType != null && event.measureType == measureType) {
                    binding.webView.reload();
                }
            }
        }
    }
}
