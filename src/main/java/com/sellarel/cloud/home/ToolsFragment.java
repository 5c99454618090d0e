/*
 * Tools screen with two four-column grids. The "more tools" grid lists measure modules filtered
 * for the current account. The "record tools" grid holds one fixed entry that opens the archive.
 * Both adapters outlive view recreation, and the root view is cached. onViewCreated finds and
 * configures the lists, and onActivityCreated attaches and fills the adapters, so the lists must
 * already be found before the adapters are set.
 */
package com.sellarel.cloud.home;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.page.DataFilterType;
import com.sellarel.cloud.home.adapter.MoreToolsRecyclerViewAdapter;
import com.sellarel.cloud.home.adapter.RecordTool;
import com.sellarel.cloud.home.adapter.RecordToolsRecyclerViewAdapter;
import com.sellarel.cloud.home.provider.ArchiveFragmentProvider;
import com.sellarel.component.WrapperGridLayoutManager;
import com.sellarel.framework.statistic.StatisticManager;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.pregnancy.R;

import java.util.ArrayList;

public class ToolsFragment extends BaseFragment {

    private RecyclerView recordToolsList;

    private RecyclerView moreToolsList;
    private MoreToolsRecyclerViewAdapter moreToolsAdapter;
    private RecordToolsRecyclerViewAdapter recordToolsAdapter;

    private View rootView;

    public ToolsFragment() {
        // Required empty public constructor
    }

    /**
     * This reads rootView, so onCreateView must already have run. The back button finishes the
     * whole host activity.
     */
    @Override
    protected void renderActionBar() {
        super.renderActionBar();
        rootView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = rootView == null ? inflater.inflate(R.layout.fragment_tools, container, false) : rootView;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is created once and reused when the view is recreated.
        if (moreToolsAdapter == null) {
            moreToolsAdapter = new MoreToolsRecyclerViewAdapter(getActivity());
        }
        moreToolsList = (RecyclerView) view.findViewById(R.id.moreToolsList);
        moreToolsList.setHasFixedSize(true);
        // Nested scrolling is turned off so these lists do not take part in nested scrolling
        // themselves.
        moreToolsList.setNestedScrollingEnabled(false);
        moreToolsList.setLayoutManager(new WrapperGridLayoutManager(getActivity(), 4));

        if (recordToolsAdapter == null) {
            recordToolsAdapter = new RecordToolsRecyclerViewAdapter(getActivity());
        }

        recordToolsList = (RecyclerView) view.findViewById(R.id.recordToolsList);
        recordToolsList.setHasFixedSize(true);
        recordToolsList.setNestedScrollingEnabled(false);
        recordToolsList.setLayoutManager(new WrapperGridLayoutManager(getActivity(), 4));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        moreToolsList.setAdapter(moreToolsAdapter);
        // The module list is filtered again for the current account each time the activity is
        // created.
        moreToolsAdapter.setItems(CloudMeasureModuleCentreRoot.getInstance().
                filter(AccountProxy.getInstance().getCurrentAccount(), DataFilterType.FILTER_NONE_INTERNAL));

        // The single record entry counts a "check" statistics event and then opens the archive
        // page through DynamicActivity.
        RecordTool item = new RecordTool("报告单", R.drawable.icon_time,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticManager.countEvent("check");
                        DynamicActivity.start(v.getContext(), new ArchiveFragmentProvider());
                    }
                });
        ArrayList<RecordTool> list = new ArrayList<>();
        list.add(item);
        recordToolsAdapter.setItems(list);
        recordToolsList.setAdapter(recordToolsAdapter);

    }

}
