/*
 * Lists UseLog entries from the shared UseLogManager in a pull-to-refresh list, and shows a
 * placeholder layout instead when the cache is empty. onAttach takes the manager, and
 * onViewCreated binds the views and turns on pulling at both ends. onCloudFirstTimeLaunched binds
 * the adapter to the manager's cache and installs a PullListener. From onStart to onStop the
 * adapter observes the manager and the fragment listens on PropertyCenter, and each start reloads
 * data. Pulling down loads newer pages; pulling up loads older ones.
 */
package com.sellarel.cloud.home;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.home.adapter.AdapterListActiveEvent;
import com.sellarel.cloud.uselog.UseLogManager;
import com.sellarel.cloud.uselog.UseLogStore;
import com.sellarel.component.pulltorefresh.PullMode;
import com.sellarel.component.pulltorefresh.PullToRefreshListView;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.UseLog;
import com.sellarel.mcloud.base.ui.BaseFragment;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class FragmentListActiveEvent extends BaseFragment implements PropertyChangeListener {

    public static final String TAG = FragmentListActiveEvent.class.getCanonicalName();

    private PullToRefreshListView listView;
    private AdapterListActiveEvent adapter;
    /**
     * Set in onAttach from the shared singleton. All loading and cache reads go through it.
     */
    private UseLogManager activeEventCenter;

    private RelativeLayout emptyLayout, listLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "onAttach");
        activeEventCenter = UseLogManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view =
                inflater.inflate(R.layout.view_list_active_event, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.view_active_event_empty_content);
        listLayout = (RelativeLayout) view.findViewById(R.id.view_list_active_event_content);
        listView = (PullToRefreshListView) view.findViewById(R.id.view_list_active_event_list);
        listView.setMode(PullMode.BOTH);
        listView.postInvalidate();

        // An empty footer of home_list_footer_height adds a fixed blank space below the last row.
        LinearLayout listView_footer = new LinearLayout(
                getActivity());
        int footerHeight = (int) getActivity()
                .getResources().getDimension(R.dimen.home_list_footer_height);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, footerHeight);
        listView_footer.setLayoutParams(params);
        listView.getRefreshableView().addFooterView(listView_footer);

    }

    @Override
    protected void onCloudFirstTimeLaunched() {
        super.onCloudFirstTimeLaunched();
        // setupAdapter runs before updateEmptyView, which shows the empty layout while the adapter
        // is still null.
        setupAdapter();
        updateEmptyView();
        setupPullListener();
    }

    private long getLastUseTime() {
        // Resume point for reloadData: the time of the list's last item, or 0 when it has none.
        UseLog log = (UseLog) listView.getLastItem();
        return log != null ? log.getTime() : 0;
    }


    private void setupPullListener() {
        if (listView != null) {
            listView.setOnRefreshListener(
                    new PullListener(this));
        }
    }


    private void setupAdapter() {
        // Created once and reused. Each call rebinds it to the manager's current cache, which must
        // be a UseLogStore.
        if (adapter == null) {
            adapter = new AdapterListActiveEvent(getActivity());
        }

        adapter.setLogs((UseLogStore) activeEventCenter.getCache());
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");

        if (activeEventCenter != null) {
            // The adapter observes the manager only while the fragment is started. onStop removes
            // it and the property listener again.
            activeEventCenter.addObserver(adapter);
        }

        reloadData();

        // 监听属性变化刷新UI
        PropertyCenter.getInstance().addPropertyChangeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
        if (activeEventCenter != null) {
            activeEventCenter.deleteObserver(adapter);
        }
        PropertyCenter.getInstance().removePropertyChangeListener(this);
    }

    /**
     * Called by PullListener on pull-down. Both branches load the newer page and end the refresh.
     * Only while the fragment is attached does it also update the last-updated label and, when
     * asked, show the refreshing header.
     */
    protected void updateListData(boolean autoScrollToLastPosition) {
        if (activeEventCenter != null && listView != null) {
            if (isAdded()) {
                listView.getLoadingLayoutProxy().setLastUpdatedLabel(getLastUpdateText());
                if (autoScrollToLastPosition) {
                    listView.setRefreshing(true, true);
                }

                activeEventCenter.loadNewerPage();
                listView.onRefreshComplete();
            } else {
                activeEventCenter.loadNewerPage();
                listView.onRefreshComplete();
            }
        }
    }


    /**
     * 加载更多数据
     */
    protected void loadMoreData() {
        if (activeEventCenter != null) {
            // Keeps the view near where it was: if row 5 is first visible before loading, row 6 is
            // selected afterwards.
            int firstVisiable = listView.getRefreshableView()
                    .getFirstVisiblePosition();
            activeEventCenter.loadOlderPage();
            listView.onRefreshComplete();
            listView.getRefreshableView().setSelection(firstVisiable + 1);
        }
    }

    /**
     * 获取刷新时间。
     */
    private String getLastUpdateText() {
        StringBuilder sb = new StringBuilder();
        // The label shows the current time, not the time of any loaded entry.
        sb.append("最后更新时间：");
        sb.append(DateUtils.formatTime(System.currentTimeMillis(),
                DateUtils.TIME_PATTERN));
        return sb.toString();
    }

    private void updateEmptyView() {
        // Off the main thread this does nothing, and the layouts keep their last state.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The list shows only when the adapter and manager exist and the cache holds at least
            // one log. Otherwise the empty layout shows.
            if (adapter != null && activeEventCenter != null && ((UseLogStore) activeEventCenter.getCache()).size() > 0) {
                emptyLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
            }
        }
    }

    @Deprecated
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        Log.i(TAG, "propertyChange");
        // Only these two properties cause a reload, and only when delivered on the main thread.
        // Other events are ignored.
        if (event.getPropertyName().equals("property_refresh_my_modules") || event.getPropertyName().equals("property_refresh_history_data")) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                reloadData();
            }
        }
    }

    /**
     * 按序加载新的数据
     */
    private void reloadData() {
        if (activeEventCenter != null) {

            // When the list is empty everything is reloaded; otherwise loading resumes from
            // getLastUseTime(), which is 0 if there is no log.
            if (listView.isListEmpty()) {
                activeEventCenter.scheduleUpdate();
            } else {
                activeEventCenter.loadByTime(
                        getLastUseTime());
            }

        }
        // Runs right after a load is requested, so it reflects the cache as it stands at that
        // moment. It shows the empty layout when there is no manager.
        updateEmptyView();
    }

}
