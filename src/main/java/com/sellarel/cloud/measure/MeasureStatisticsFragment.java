/*
 * Base fragment that hosts two statistics child fragments in view1 and view2 and reports on them.
 * Subclasses supply the pair through loadStatistics, and the fragment later finds them as child
 * fragments 0 and 1. It listens to PropertyCenter from onAttach to onDestroy and refreshes both
 * children on refresh events. It hides the first child whenever the second has no records. execute
 * builds a ReportEntity from both children's counts.
 */
package com.sellarel.cloud.measure;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.datacenter.statistics.StatisticsFragment;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.share.ShareAction;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.List;

public abstract class MeasureStatisticsFragment<T extends StatisticsFragment<?, ?>> extends BaseFragment
		implements ShareAction, PropertyChangeListener {

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

    @SuppressWarnings("unchecked")
    private StatisticsFragment<?, ?> findStatisticsFragment(int index) {
		List<Fragment> list = getChildFragmentManager().getFragments();
		StatisticsFragment<?, ?> fragment = null;
        if (list == null || list.size() != 2) {
            Log.d("AllBpStatFragment", "checkHideIfNecessary-->尝试从缓存中恢复数据");
        } else {
			try {
                if (index == 1)
                    return (StatisticsFragment<?, ?>) list
                            .get(0);
                else if (index == 2)
                    return (StatisticsFragment<?, ?>) list
                            .get(1);

            } catch (Exception e) {
                Log.d("AllBpStatFragment", "checkHideIfNecessary-->尝试从堆栈中获取数据失败");
            }
        }
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Children are added only on a fresh start; after a restore, the fragment manager brings
		// the earlier children back itself. A list that does not hold exactly two fragments is
		// ignored, and nothing is placed.
		if (savedInstanceState == null) {
			List<T> list = loadStatistics();
			if (list != null && list.size() == 2) {
				getChildFragmentManager().beginTransaction().replace(R.id.view1, list.get(0)).commit();
				getChildFragmentManager().beginTransaction().replace(R.id.view2, list.get(1)).commit();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		updateTabVisibility();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PropertyCenter.getInstance().removePropertyChangeListener(this);
	}

	public StatisticsFragment<?, ?> getFirstStatistics() {
		return findStatisticsFragment(1);
	}

	public StatisticsFragment<?, ?> getSecondStatistics() {
		return findStatisticsFragment(2);
	}

	@SuppressWarnings("unchecked")
    protected abstract List<T> loadStatistics();

	/**
	 * Nothing happens until both children exist. For example, if the second child reports 0 total
	 * records, the first is hidden; any other count shows it. commitAllowingStateLoss lets this
	 * run from onStart and from property events even after state has been saved.
	 */
	protected void updateTabVisibility() {
		if (getSecondStatistics() != null && getFirstStatistics() != null) {
			if (getSecondStatistics().getTotalCount() == 0) {
				// first statistics should be invisible
				getChildFragmentManager().beginTransaction().hide(getFirstStatistics()).commitAllowingStateLoss();
			} else {
				// first statistics should be visible
				getChildFragmentManager().beginTransaction().show(getFirstStatistics()).commitAllowingStateLoss();
			}
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
        // Only these two property names trigger a refresh. Both children are refreshed before
        // visibility is checked again, so the hide decision uses the refreshed count.
        if ("property_refresh_my_modules".equals(evt.getPropertyName())
                || "property_refresh_history_data".equals(evt.getPropertyName())) {
			Log.d(getClass().getSimpleName(), "收到删除数据的通知,请求刷新统计碎片");
			Log.v("debug", "7天");
			if (getFirstStatistics() != null) {
				getFirstStatistics().refresh();
			}
			Log.v("debug", "30天");
			if (getSecondStatistics() != null) {
				getSecondStatistics().refresh();
			}
			updateTabVisibility();
		}
	}

	@Override
	public void execute() {
        if (getFirstStatistics() == null || getSecondStatistics() == null) {
            return;
        }
        ReportEntity report = new ReportEntity();
        report.totalCounts = (int) getFirstStatistics().getTotalCount();
        report.abnormalCounts = (int) getFirstStatistics().getAbnormalCount();
        report.monthTotalCounts = (int) getSecondStatistics().getTotalCount();
        report.monthAbnormalCounts = (int) getSecondStatistics().getAbnormalCount();
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1. Month index 2 gives "03" appended after the
        // year.
        report.curYearMonth = calendar.get(Calendar.YEAR) + String.format("%02d",
                calendar.get(Calendar.MONTH) + 1);

        // With no records in the second child, an error dialog is shown and no report is saved.
        if (report.monthTotalCounts == 0) {
            ErrorDialogManager.showErrorCodeDialog(getActivity(), 15,
                    19104, true);
            return;
        }

        TemporaryData.save(ReportEntity.class.getName(), report);
    }

	protected boolean hasStatistics() {
		// True only when the second child exists and reports a non-zero total.
		return getSecondStatistics() != null && (int) getSecondStatistics().getTotalCount() != 0;
	}
}
