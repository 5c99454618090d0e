/*
 * Supplies one blood-sugar statistics page for its base class. It hands the base a cache bound to
 * the account and fills pie colours and labels from paired resource arrays. It gives bar text
 * colours per state, with index 4 as the only normal state, and draws two legend-based chart sets
 * or their empty prompts. getHeaderView inflates the header once and then refills it from
 * currentRecord and previousRecord on every call.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.datacenter.statistics.LegendItem;
import com.sellarel.cloud.datacenter.statistics.StatisticsFragment;
import com.sellarel.cloud.datacenter.statistics.StatisticsSource;
import com.sellarel.cloud.measure.bloodsugar.cache.BloodSugarCache;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;

import java.util.List;

public class BloodSugarPeriodFragment extends StatisticsFragment<StatisticsSource<BloodSugar>, BloodSugar> {
    /**
     * Inflated on the first getHeaderView call and reused afterwards; the six TextViews below are
     * looked up only during that inflation, so bindHeader needs getHeaderView to have run at least
     * once.
     */
    private View headerView;
    private TextView time1Text;
    private TextView state1Text;
    private TextView sugar1Text;
    private TextView time2Text;
    private TextView state2Text;
    private TextView sugar2Text;

    @Override
    public StatisticsSource getStatisticsSource() {
        // Each call builds a fresh cache through createCache, so no source instance is shared
        // between requests.
        return createCache();
    }

    @Override
    public void loadColors() {
        // The names and colours arrays are paired by position, and colors must have at least as
        // many entries as names or colors[i] throws; Color.parseColor throws on an entry it cannot
        // parse.
        String[] names = getResources().getStringArray(R.array.sugar_stat_names);
        String[] colors = getResources().getStringArray(R.array.sugar_stat_colors);
        // 默认获取正常值颜色。
        boolean isDiabetesState = BloodSugarModule.getIsDiabetes();

        // Keys start at 1, so array slot i becomes legend key i + 1; for example slot 0 is stored
        // under key 1.
        for (int i = 0; i < names.length; i++) {
            pieColors.append(i + 1, Color.parseColor(colors[i]));
            pieLabels.append(i + 1, names[i]);
        }
        // Colours states 1 to 7 with state 4 as the normal one, matching isAbnormalType.
        setDayColors(7, 4);
    }

    /**
     * Walks indices 1 through count and stores the normal colour only at index normal; with (7,
     * 4), indices 1, 2, 3, 5, 6 and 7 get the "above" colour and 4 gets the normal colour.
     */
    private void setDayColors(int count, int normal) {
        for (int i = 1; i <= count; i++) {
            if (i == normal)
                stateColors.put(normal, getResources().getColor(R.color.statistics_bar_text_color_normal));
            else
                stateColors.put(i, getResources().getColor(R.color.statistics_bar_text_color_above));
        }
    }

    /**
     * Attaches the fragment's account so the cache reads records for that account.
     */
    public BloodSugarCache createCache() {
        BloodSugarCache cache = new BloodSugarCache();
        cache.setAccountAttached(account);
        return cache;
    }

    @Override
    public boolean isAbnormalType(int index) {
        // Only index 4 counts as normal; every other value, including 0 and values past 7, reports
        // abnormal.
        return index != 4;
    }

    @Override
    protected void updateContent() {
        chartContainer.setVisibility(View.VISIBLE);
        // The first legend set feeds both day charts; when all its counts are zero, the prompt is
        // formatted with dayCount and the day label instead.
        List<LegendItem> legendList = loadLegendItems(1);
        if (!isEmpty(legendList)) {
            emptyContainer.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            drawChart(legendList, dayChartView);
            drawChart(legendList, dayChart);
        } else {
            emptyContainer.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(String.format(getString(R.string.statistics_empty_prompt), dayCount,
                    getString(R.string.statistics_point_day)));
        }

        // The second legend set feeds both week charts and sets chartContainer's final visibility,
        // overriding the VISIBLE set at the top of the method.
        List<LegendItem> legendListSecond = loadLegendItems(2);
        if (!isEmpty(legendListSecond)) {
            drawChart(legendListSecond, weekChart);
            drawChart(legendListSecond, weekChartView);
            chartContainer.setVisibility(View.VISIBLE);
            emptyTextSecond.setVisibility(View.GONE);

        } else {
            emptyTextSecond.setVisibility(View.VISIBLE);
            chartContainer.setVisibility(View.GONE);
            emptyTextSecond.setText(String.format(getString(R.string.statistics_empty_prompt), dayCount,
                    getString(R.string.statistics_point_time)));
        }
    }

    /**
     * Sums the counts of every item and reports empty only when the total is zero; an empty list
     * also sums to 0. Counts 0, 0, 3 total 3, so that list is not empty.
     */
    private boolean isEmpty(List<LegendItem> list) {
        int result = 0;
        for (LegendItem item : list) {
            result += item.getCount();
        }
        return result == 0;
    }

    @Override
    public View getHeaderView() {
        if (headerView == null) {
            headerView = LayoutInflater.from(getActivity()).inflate(R.layout.history_tab_header, null);
            headerView.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.first_row).setVisibility(View.VISIBLE);
            time1Text = (TextView) headerView.findViewById(R.id.measure_simple_other_recent_time);
            state1Text = (TextView) headerView.findViewById(R.id.measure_simple_state_one);
            sugar1Text = (TextView) headerView.findViewById(R.id.measure_simple_value_one);

            time2Text = (TextView) headerView.findViewById(R.id.measure_simple_other_second_time);
            state2Text = (TextView) headerView.findViewById(R.id.measure_simple_state_other);
            sugar2Text = (TextView) headerView.findViewById(R.id.measure_simple_value_other);
        }
        // Runs on every call, not only after inflation, so the header always shows the latest
        // records.
        bindHeader();
        return headerView;
    }

    /**
     * When currentRecord has a measure time, row one shows it and row two shows previousRecord;
     * otherwise all six fields show "--".
     */
    private void bindHeader() {
        firstRow.setVisibility(View.VISIBLE);
        secondRow.setVisibility(View.VISIBLE);
        if (currentRecord != null && currentRecord.getMeasureTime() != null) {
            time1Text.setText(DateUtils.formatTime(currentRecord.getMeasureTime()));
            time2Text.setText(DateUtils.formatTime(previousRecord.getMeasureTime()));
            state1Text.setText(currentRecord.getMeasureStateDisplay());
            // Concatenating with "" turns the display value into a String for setText.
            sugar1Text.setText("" + currentRecord.getSugarDisplay());
            state2Text.setText(previousRecord.getMeasureStateDisplay());
            sugar2Text.setText("" + previousRecord.getSugarDisplay());
        } else {
            time1Text.setText("--");
            time2Text.setText("--");
            state1Text.setText("--");
            sugar1Text.setText("--");
            state2Text.setText("--");
            sugar2Text.setText("--");
        }
    }

    @Override
    public void bindEmptyText(TextView textView) {
        textView.setText(loadString(R.string.statistics_empty_bloodsugar));
    }
}
