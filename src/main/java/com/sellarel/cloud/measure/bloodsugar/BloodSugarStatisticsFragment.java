/*
 * Hosts two BloodSugarPeriodFragment pages, one for 7 days and one for 30 days. On execute it also
 * starts a share of the statistics when any exist.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.MeasureStatisticsFragment;
import com.sellarel.cloud.measure.bloodsugar.share.external.BloodSugarStatisticsShare;
import com.sellarel.mcloud.R;

import java.util.ArrayList;
import java.util.List;

public class BloodSugarStatisticsFragment extends MeasureStatisticsFragment<BloodSugarPeriodFragment> {

    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        contentView = inflater.inflate(R.layout.measure_statistics, container, false);
        return contentView;
    }

    @Override
    public void execute() {
        // The share type and measure type are stored in TemporaryData before the share object is
        // created and run, and only when hasStatistics is true.
        super.execute();
        if (hasStatistics()) {
            TemporaryData.save("share_type", 4);
            TemporaryData.save("share:measure_type", MeasureType.BS.getKey());
            new BloodSugarStatisticsShare(getActivity()).execute();
        }
    }

    @Override
    protected List<BloodSugarPeriodFragment> loadStatistics() {
        // Page order follows list order: the "bundle_offset" 7 page comes first, then the 30 page.
        List<BloodSugarPeriodFragment> list = new ArrayList<BloodSugarPeriodFragment>(2);

        BloodSugarPeriodFragment fragment = new BloodSugarPeriodFragment();
        Bundle argument = new Bundle();
        argument.putInt("bundle_offset", 7);
        fragment.setArguments(argument);
        list.add(fragment);

        BloodSugarPeriodFragment fragment2 = new BloodSugarPeriodFragment();
        Bundle argument2 = new Bundle();
        argument2.putInt("bundle_offset", 30);
        fragment2.setArguments(argument2);
        list.add(fragment2);

        return list;
    }

}
