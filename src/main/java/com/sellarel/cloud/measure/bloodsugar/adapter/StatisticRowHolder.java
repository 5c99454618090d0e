/*
 * Holds the views of one daily row in the blood sugar history table and fills them from a row map.
 * initViews registers the row's own scroll view, through a ScrollSyncListener, on the table scroll
 * view found in the adapter's view. bindStatistics first moves the row to the first holder's
 * horizontal offset. It then writes the date and eight reading slots, each with a color chosen
 * from its abnormal flag and a click listener carrying its measurement UID.
 */
package com.sellarel.cloud.measure.bloodsugar.adapter;

import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.sellarel.component.CustomHorizalScrollView;

import java.util.Map;
import com.sellarel.pregnancy.R;

class StatisticRowHolder {

    /**
     * Supplies view, whose table scroll view drives the rows, and holders, whose first entry gives
     * the offset each bind copies.
     */
    final BloodSugarHistoryAdapter adapter;

    TextView afterBreakfastView, // 餐前血糖
            afterBreakfastLabel,// 餐后血糖
            beforeLunchView,// 餐前血糖
            afterLunchView,// 餐后血糖
            beforeDinnerView,// 餐前血糖
            afterDinnerView,// 餐后血糖
            beforeSleepView,// 睡前血糖
            beforeDawnView;// 凌晨血糖

    TextView dateView;// 日期视图
    View monthMarkerView;// 月份

    /**
     * Scroll view inside this row's own layout; the first holder's one is read as the reference
     * offset, and ScrollSyncListener scrolls it.
     */
    CustomHorizalScrollView headerScrollView;
    /**
     * Found by the same id but in the adapter's view rather than the row, so every holder built
     * from one adapter view gets the same table scroll view.
     */
    CustomHorizalScrollView rowScrollView;

    public StatisticRowHolder(BloodSugarHistoryAdapter adapter, View view) {
        super();
        this.adapter = adapter;
        // Must run after adapter is set, since initViews reads adapter.view.
        this.initViews(view);
    }

    /**
     * 初始化控件
     */
    private void initViews(View view) {
        headerScrollView = (CustomHorizalScrollView) view.findViewById(R.id.bs_table_scroll);

        afterBreakfastView = (TextView) view.findViewById(R.id.bs_row_after_breakfast);
        afterBreakfastLabel = (TextView) view.findViewById(R.id.bs_row_after_breakfast_label);

        beforeLunchView = (TextView) view.findViewById(R.id.bs_row_before_lunch);
        afterLunchView = (TextView) view.findViewById(R.id.bs_row_after_lunch);

        beforeDinnerView = (TextView) view.findViewById(R.id.bs_row_before_dinner);
        afterDinnerView = (TextView) view.findViewById(R.id.bs_row_after_dinner);

        beforeSleepView = (TextView) view.findViewById(R.id.bs_row_before_sleep);
        beforeDawnView = (TextView) view.findViewById(R.id.bs_row_before_dawn);

        dateView = (TextView) view.findViewById(R.id.record_date_text);
        monthMarkerView = view.findViewById(R.id.bs_row_month_marker);

        rowScrollView = (CustomHorizalScrollView) adapter.view.findViewById(R.id.bs_table_scroll);
        // Scroll changes reported by the table scroll view reach this row's headerScrollView as a
        // posted smoothScrollTo.
        rowScrollView.setOnRectChangeListener(new ScrollSyncListener(adapter, headerScrollView));

    }

    /**
     * 调整滚动轴并填充统计数据
     */
    public void bindStatistics(Object m) {

        // With an empty holders list or a null first entry, the row is filled without realigning
        // its scroll.
        if (adapter.holders.size() > 0 && adapter.holders.get(0) != null) {

            // getDrawingRect gives the visible area in content coordinates, so rect.left is the
            // first row's current horizontal offset, e.g. 240 after scrolling 240 px.
            Rect rect = new Rect();
            adapter.holders.get(0).headerScrollView.getDrawingRect(rect);
            // Calls the listener held by rowScrollView directly with that offset; a
            // ScrollSyncListener ignores the old coordinates passed as 0 and smooth-scrolls its
            // own view there.
            rowScrollView.onRectChangeListener.onRectChanged(rect.left, rect.top, 0, 0);

            Log.d("tableRange", ">>>view:" + rect.left + "," + rect.top);
        }

        @SuppressWarnings("rawtypes")
        Map map = (Map) m;

        if (map != null) {
            int size = map.size();
            // An empty map returns early and leaves every text, color and listener as an earlier
            // bind set them.
            if (size <= 0) {
                return;
            }

            // 正常标记值为 4
            int normalColor = Color.parseColor("#525F79"), abnormalColor = Color.parseColor("#fa8b28");
            // The date entry must be a non-null String: a missing one throws NullPointerException
            // at contains, another type ClassCastException at the cast.
            String date = (String) map.get("name_statistic_date");
            // Date text containing the character 月 shows the month marker; any other date hides it
            // with GONE, so it takes no space.
            if (date.contains("月")) {
                monthMarkerView.setVisibility(View.VISIBLE);
            } else {
                monthMarkerView.setVisibility(View.GONE);
            }

            dateView.setText(date);

            // Each slot reads three keys: the value under name_statistic_X, the flag under
            // "abnormal" + that key, and the UID under "measureUID" + that key. Only a flag equal
            // to "4" (normal) selects normalColor. Any other flag, a missing one included, gets
            // abnormalColor; an empty slot has no text to show it.
            CharSequence beforeDawnStr = (CharSequence) map.get("name_statistic_before_dawn");
            // A missing value is shown as empty text.
            beforeDawnView.setText(beforeDawnStr);
            // TextUtils.equals compares by content and accepts null, but the flag must be a
            // CharSequence or the cast throws, so an Integer 4 would fail the cast rather than
            // match.
            beforeDawnView.setTextColor(TextUtils.equals((CharSequence) map.get("abnormalname_statistic_before_dawn"), String.valueOf(4)) ? normalColor : abnormalColor);
            // Each bind sets a new listener over the earlier one, so the cell carries the UID of
            // the current map; a missing UID is passed as null.
            beforeDawnView.setOnClickListener(new MeasureClickListener(StatisticRowHolder.this,
                    (String) map.get("measureUIDname_statistic_before_dawn")));

            CharSequence beforeBreakfestStr = (CharSequence) map.get("name_statistic_before_breakfast");
            // afterBreakfastView receives the before-breakfast value.
            afterBreakfastView.setText(beforeBreakfestStr);
            afterBreakfastView.setTextColor(TextUtils.equals((CharSequence) map.get("abnormalname_statistic_before_breakfast"), String.valueOf(4)) ? normalColor : abnormalColor);
            afterBreakfastView.setOnClickListener(new MeasureClickListener(StatisticRowHolder.this,
                    (String) map.get("measureUIDname_statistic_before_breakfast")));

            CharSequence afterBreakfastStr = (CharSequence) map.get("name_statistic_after_breakfast");
            // The after-breakfast value goes to afterBreakfastLabel.
            afterBreakfastLabel.setText(afterBreakfastStr);
            afterBreakfastLabel.setTextColor(TextUtils.equals((CharSequence) map.get("abnormalname_statistic_after_breakfast"), String.valueOf(4)) ? normalColor : abnormalColor);
            afterBreakfastLabel.setOnClickListener(new MeasureClickListener(StatisticRowHolder.this,
                    (String) map.get("measureUIDname_statistic_after_breakfast")));

            CharSequence beforeLunch = (CharSequence) map.get("name_statistic_before_lunch");
            beforeLunchView.setText(beforeLunch);
            beforeLunchView.setTextColor(TextUtils.equals((CharSequence) map.get("abnormalname_statistic_before_lunch"), String.valueOf(4)) ? normalColor : abnormalColor);
            beforeLunchView.setOnClickListener(new MeasureClickListener(StatisticRowHolder.this,
                    (String) map.get("measureUIDname_statistic_before_lunch")));

            CharSequence afterLunch = (CharSequence) map.get("name_statistic_after_lunch");
            afterLunchView.setText(afterLunch);
            afterLunchView.setTextColor(TextUtils.equals((CharSequence) map.get("abnormalname_statistic_after_lunch"), String.valueOf(4)) ? normalColor : abnormalColor);
            afterLunchView.setOnClickListener(new MeasureClickListener(StatisticRowHolder.this,
                    (String) map.get("measureUIDname_statistic_after_lunch")));

            CharSequence beforeDinner = (CharSequence) map.get("name_statistic_before_dinner");
            beforeDinnerView.setText(beforeDinner);
            beforeDinnerView.setTextColor(TextUtils.equals((CharSequence) map.get("abnormalname_statistic_before_dinner"), String.valueOf(4)) ? normalColor : abnormalColor);
            beforeDinnerView.setOnClickListener(new MeasureClickListener(StatisticRowHolder.this,
                    (String) map.get("measureUIDname_statistic_before_dinner")));

            CharSequence afterDinner = (CharSequence) map.get("name_statistic_after_dinner");
            afterDinnerView.setText(afterDinner);
            afterDinnerView.setTextColor(TextUtils.equals((CharSequence) map.get("abnormalname_statistic_after_dinner"), String.valueOf(4)) ? normalColor : abnormalColor);
            afterDinnerView.setOnClickListener(new MeasureClickListener(StatisticRowHolder.this,
                    (String) map.get("measureUIDname_statistic_after_dinner")));

            CharSequence beforeSleep = (CharSequence) map.get("name_statistic_before_sleep");
            beforeSleepView.setText(beforeSleep);
            beforeSleepView.setTextColor(TextUtils.equals((CharSequence) map.get("abnormalname_statistic_before_sleep"), String.valueOf(4)) ? normalColor : abnormalColor);
            beforeSleepView.setOnClickListener(new MeasureClickListener(StatisticRowHolder.this,
                    (String) map.get("measureUIDname_statistic_before_sleep")));
        }
    }

}
