/*
 * Shows the current account's non-empty measure modules in a list and lets the user open one or
 * start a measurement. onViewCreated wires the list, footer and adapter. onStart subscribes to
 * PropertyCenter and reloads the modules, and onStop unsubscribes, so updates arrive only while
 * the fragment is started. Each reload goes through the adapter, whose change notice drives the
 * observer that swaps the list and the empty view. The adapter outlives the view, while its
 * observer is registered per view and dropped in onDestroyView.
 */
package com.sellarel.cloud.datacenter;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.page.DataFilterType;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.comp.detect.ActivityDetectionCentre;
import com.sellarel.cloud.datacenter.adapter.AdapterDataCenterEntrance;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.ui.BaseFragment;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class FragmentDataCenterEntrance extends BaseFragment implements View.OnClickListener, PropertyChangeListener {

    public static final String TAG = FragmentDataCenterEntrance.class.getSimpleName();

    View emptyView;

    ListView listView;

    AdapterDataCenterEntrance adapter;

    /**
     * Shows the list when the adapter has any module and the empty view otherwise; the footer is
     * not counted, so zero modules hides the footer as well.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            super.onChanged();
            if (adapter.getCount() > 0) {
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page_datacenter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.lv_module_list);
        emptyView = view.findViewById(R.id.empty_config);
        view.findViewById(R.id.ibtn_measure).setOnClickListener(this);
        // Kept across view recreation, so modules loaded earlier stay until the next refresh.
        if (adapter == null) {
            adapter = new AdapterDataCenterEntrance(getActivity());
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MeasureModule item = (MeasureModule) adapter.getItem(position);
                openModule(item);
            }
        });

        // The footer goes in before setAdapter, which ListView requires on platform versions
        // before 4.4.
        addFooter();
        listView.setAdapter(adapter);
        // Registered once per view; onDestroyView unregisters it, since registering the same
        // observer twice throws IllegalStateException.
        adapter.registerDataSetObserver(dataSetObserver);
    }

    @Override
    public void onStart() {
        super.onStart();
        PropertyCenter.getInstance().addPropertyChangeListener(this);
        // Reloads on every start, which also fires the observer and so sets the first visibility
        // of the list and the empty view.
        refreshModules();
    }

    @Override
    public void onStop() {
        super.onStop();
        PropertyCenter.getInstance().removePropertyChangeListener(this);
    }

    private void addFooter() {
        // This guard keeps a second footer from being stacked if this runs again on the same list.
        if (listView.getFooterViewsCount() > 0) {
            return;
        }
        View view = View.inflate(getActivity(), R.layout.listview_footer_view, null);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_module_footer_item);
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ActivityDetectionCentre.class));
            }
        });
        listView.addFooterView(view);
    }

    private void refreshModules() {
        Account target = AccountProxy.getInstance().getCurrentAccount();
        // With no current account, the adapter keeps whatever list it already had.
        if (target != null) {
            adapter.setModules(CloudMeasureModuleCentreRoot.getInstance().filter(target, DataFilterType.FILTER_NOT_EMPTY));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter.unregisterDataSetObserver(dataSetObserver);
    }

    /**
     * Public modules open their own data screen; any other module shows a not-implemented toast.
     */
    final void openModule(MeasureModule<?> bean) {
        if (bean.isPublic()) {
            bean.toDataCenter(getActivity());
        } else {
            ToastUtils.show(getActivity(), getActivity().getString(R.string.error_not_implemented));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_measure:
                startActivity(new Intent(getActivity(), ActivityDetectionCentre.class));
                break;
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Only this property name triggers a reload; other events from PropertyCenter are ignored.
        if (event.getPropertyName().equals("property_refresh_my_modules")) {
            refreshModules();
        }
    }
}
