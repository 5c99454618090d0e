/*
 * Screen that shows menstruation statistics. onViewCreated binds six text views and sets up the
 * chart, and onStart asks the presenter to load the data; the presenter then calls showStatistics
 * or showError. setPresenter must run before onStart, because onStart uses the presenter without
 * checking it for null.
 */
package com.sellarel.cloud.prepregnant;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.prepregnant.widget.StatisticScrollView;
import com.sellarel.mcloud.base.ui.BaseFragment;

public class PrepregnantFragment extends BaseFragment implements PrepregnantView {

    private PrepregnantPresenter presenter;
    private TextView lengthAvgText, cycleAvgText;
    private TextView lengthMaxText, cycleMaxText;
    private TextView lengthMinText, cycleMinText;
    private StatisticScrollView chartView;

    @Override
    public void setPresenter(PrepregnantPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.loadStatistics(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_prepregnant, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.lengthAvgText = (TextView) view
                .findViewById(R.id.tv_average_length);
        this.cycleAvgText = (TextView) view
                .findViewById(R.id.tv_average_period);
        this.lengthMaxText = (TextView) view.findViewById(R.id.tv_max_length);
        this.cycleMaxText = (TextView) view.findViewById(R.id.tv_max_period);
        this.lengthMinText = (TextView) view.findViewById(R.id.tv_min_length);
        this.cycleMinText = (TextView) view.findViewById(R.id.tv_min_period);

        this.chartView = (StatisticScrollView) view
                .findViewById(R.id.chart_view);

        // The labels and colors pair up by position, so both arrays must keep the same length and
        // order.
        this.chartView.setLabelsAndColors(new String[]{"经期", "非经期", "预测"},
                new int[]{Color.parseColor("#f46a8c"),
                        Color.parseColor("#fae8ed"), Color.parseColor("#eceaea")});
        // Fixes the chart's value axis to run from 0 to 60, with labels at 15, 30, 45 and 60.
        this.chartView.setMaxValue(60);
        this.chartView.setMinValue(0);
        this.chartView.setGridCount(12);
        this.chartView.setSkipValues(new int[]{15, 30, 45, 60});
        this.chartView.setBarGap(0);

        this.chartView.setSecondaryColor(60);
        // postInvalidate queues a redraw so the new settings take effect.
        this.chartView.postInvalidate();

        // The back tab closes the whole host activity, not just this fragment.
        view.findViewById(R.id.tab_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void showError(String message) {
        ErrorDialogManager.showMessage(getActivity(), message, true);
    }

    @Override
    public void showStatistics(MenstruationStatistics statistics) {
        // A null result is ignored, so the text views and the chart keep whatever they showed
        // before.
        if (statistics != null) {
            chartView.setItems(statistics.getCharts());

            lengthAvgText.setText(statistics.getLengthAvg());
            cycleAvgText.setText(statistics.getCycleAvg());
            lengthMaxText.setText(statistics.getLengthMax());
            cycleMaxText.setText(statistics.getCycleMax());
            lengthMinText.setText(statistics.getLengthMin());
            cycleMinText.setText(statistics.getCycleMin());
        }
    }
}
