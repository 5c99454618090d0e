/*
 * Shows blood sugar history as a list of monthly blocks, driven by a month switcher, pull-down
 * loading of earlier months and scroll tracking. Month data comes from BloodSugarMonthController
 * and is pushed into BloodSugarHistoryAdapter, which also observes the controller. The fragment
 * keeps the switcher, the adapter's key list and selectedDay in step. onCreateView must run before
 * onStart, because setupListeners uses the views, the controller and the earliest-month calendar
 * it creates. PropertyCenter events reload months already shown, and the share action turns the
 * switcher's month into a ReportEntity stored in TemporaryData.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.util.DateHelper;
import com.sellarel.cloud.comp.widget.DateSwitchView;
import com.sellarel.cloud.comp.widget.LimitEvent;
import com.sellarel.cloud.comp.widget.ValueChangeListener;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.measure.bloodsugar.adapter.BloodSugarHistoryAdapter;
import com.sellarel.cloud.measure.bloodsugar.cache.BloodSugarCache;
import com.sellarel.cloud.measure.bloodsugar.controller.BloodSugarMonthController;
import com.sellarel.cloud.measure.bloodsugar.share.external.BloodGlucoseTableShare;
import com.sellarel.cloud.share.ShareAction;
import com.sellarel.component.CustomHorizalScrollView;
import com.sellarel.component.pulltorefresh.OnRefreshListener2;
import com.sellarel.component.pulltorefresh.PullMode;
import com.sellarel.component.pulltorefresh.PullToRefreshBase;
import com.sellarel.component.pulltorefresh.PullToRefreshListView;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BloodSugarHistoryFragment2 extends BaseFragment implements
        View.OnClickListener, ShareAction, PropertyChangeListener {

    public boolean loading = false;

    RelativeLayout containerLayout;

    DateSwitchView dateSwitchView;

    PullToRefreshListView listView;

    BloodSugarMonthController dataManager;

    private ActivityMeasureData measureData;
    /**
     * Lower bound for browsing: set in onCreateView to the first measurement time, or to now when
     * there is none, and read by isDateOutOfRange.
     */
    private Calendar calendar;
    BloodSugarHistoryAdapter adapter;

    /**
     * Day of month used by execute to build the share date; onScroll rewrites it from the visible
     * list position, and it starts at 1.
     */
    int selectedDay = 1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ActivityMeasureData, or this cast throws
        // ClassCastException; it then serves as the context for the adapter, the dialogs and
        // goBack.
        measureData = (ActivityMeasureData) activity;
        PropertyCenter.getInstance().addPropertyChangeListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bloodsugar_history,
                container, false);
        containerLayout = (RelativeLayout) view
                .findViewById(R.id.swipelistview_container);
        dateSwitchView = (DateSwitchView) view.findViewById(R.id.switch2_month);
        listView = (PullToRefreshListView) view
                .findViewById(R.id.lv_bloodsugar_detail);
        // The controller must exist before getLatestCalendar on the next line, which reads the
        // first measure time from it.
        dataManager = new BloodSugarMonthController();
        calendar = getLatestCalendar();
        dateSwitchView.setMinTime(calendar.getTimeInMillis());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 设置适配器、设置Observer观察者等。
        setupListeners();

        // setupListeners has just reset the switcher to today, so a date saved by
        // onSaveInstanceState is applied afterwards to return to the month last viewed.
        if (getArguments() != null
                && getArguments().containsKey("key_last_select_date")) {
            // 将日历切换到上次记录的日期位置。
            selectDate(getArguments().getLong("key_last_select_date",
                    dateSwitchView.getCurrentTime()));
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 记录当前日历所在的日期位置。
        if (getArguments() != null) {
            // The date goes into the arguments bundle rather than outState, which is where onStart
            // looks for it.
            getArguments().putLong("key_last_select_date",
                    dateSwitchView.getCurrentTime());
        }
    }

    /**
     * 获取当前测量数据的起始时间，没有数据时为当前时间。
     */
    private Calendar getLatestCalendar() {
        Calendar calendar = Calendar.getInstance();
        // The stored time is in seconds, so it is multiplied by 1000 before use as milliseconds.
        Long endCalendar = dataManager.getFirstMeasureTime();
        if (endCalendar != null) {
            calendar.setTimeInMillis(endCalendar * 1000);
        }
        return calendar;
    }
    /**
     * 判断所传入的年月是否等于当前年月。
     */
    private boolean isCurrentYearMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        boolean yearEquals = currentYear == year;
        boolean monthEquals = currentMonth == month;
        return yearEquals && monthEquals;
    }

    /***
     * 判断时间是否早于起始月份。如果早于，则将日历切回起始月份。
     */
    private boolean isDateOutOfRange(Calendar calendar) {
        // Besides answering, this may move the switcher back to the earliest month.
        boolean result = false;
        int currentYear = this.calendar.get(Calendar.YEAR);
        int currentMonth = this.calendar.get(Calendar.MONTH);
        // When the earliest month is the current month, every date counts as out of range, so no
        // other month is loaded.
        if (!isCurrentYearMonth(currentYear, currentMonth)) {
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            // Example: earliest March 2023, given February 2023: the years match and 1 < 2, so the
            // switcher snaps to March and true is returned.
            if (currentYear > year) {
                dateSwitchView.setCurrentTime(this.calendar.getTimeInMillis());
                result = true;
            } else if (currentYear == year && month < currentMonth) {
                dateSwitchView.setCurrentTime(this.calendar.getTimeInMillis());
                result = true;
            }
        } else {
            result = true;
        }
        return result;
    }

    public void setupListeners() {
        containerLayout.setFocusable(true);
        containerLayout.setClickable(true);
        containerLayout.setOnTouchListener(touchListener);

        // onStart calls this on every start, so the previous adapter is detached from the
        // controller before it is replaced.
        if (adapter != null) {
            dataManager.deleteObserver(adapter);
        }
        adapter = new BloodSugarHistoryAdapter(measureData, containerLayout);

        // 加载当月数据
        adapter.addData(dataManager.getMonthDataByState(System
                .currentTimeMillis()), System.currentTimeMillis());
        // 同时加载上一个月的数据
        loadPreviousMonth(Calendar.getInstance());
        // The current and previous months are both added before the adapter is attached, so the
        // first layout already shows two months.
        listView.setAdapter(adapter);
        dataManager.addObserver(adapter);

        listView.getRefreshableView().setOnTouchListener(touchListener);
        // 设定结束的时间为今天
        dateSwitchView.setMaxTime(System.currentTimeMillis());
        // The switcher's upper limit and position are both set to now; the value listener is
        // attached only after this.
        dateSwitchView.setCurrentTime(System.currentTimeMillis());
        dateSwitchView.setValueListener(new ValueChangeListener() {

            @Override
            public void onLimitReached(LimitEvent limitEvent) {
            }

            @Override
            public void onValueChanged(long val) {
                selectDate(val);
            }
        });

        dateSwitchView.setOnClickListener(this);

        setupPullToRefresh();

    }

    /**
     * 刷新和加载日期。
     */
    private synchronized void selectDate(long time) {
        // Year and month are read before setTimeInMillis, so they describe today, not the
        // requested time.
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        calendar.setTimeInMillis(time);

        // Out-of-range requests show an error dialog and load nothing.
        if (isDateOutOfRange(calendar)) {
            ErrorDialogManager.showError(measureData, 13, 11401);
            return;
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);

        // The selected month is always loaded; only the scroll target depends on whether it is the
        // current month.
        adapter.addData(dataManager.getMonthDataByState(time), time);

        if (currentYear == year && currentMonth == month) {
            // 选择的当前日期。
            loadPreviousMonth(calendar);
            // For the current month the previous month is loaded too, and the list jumps to its
            // end, adapter.getCount().
            scrollToPosition(listView.getRefreshableView(), adapter.getCount());
        } else {
            // 选择的不是当前日期。
            scrollToPosition(listView.getRefreshableView(), 0);
        }
    }

    private void loadPreviousMonth(Calendar calendar) {
        // Calendar is lenient, so month - 1 rolls across years: January 2024 becomes 1 December
        // 2023; the caller's calendar is changed in place.
        calendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) - 1, 1);
        adapter.addData(
                dataManager.getMonthDataByState(calendar.getTimeInMillis()),
                calendar.getTimeInMillis());
    }

    private void scrollToPosition(final ListView listView, final int position) {
        // Posting defers the selection until the list has processed the data just added.
        listView.post(new Runnable() {

            @Override
            public void run() {
                listView.requestFocusFromTouch();
                listView.setSelection(position);
            }
        });
    }

    public void setupPullToRefresh() {
        // Only pulling from the top is enabled, so the pull-up handler is never reached.
        listView.setMode(PullMode.PULL_FROM_START);
        listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // 获取最后一个Key对应的时间。
                long time = adapter.getLastTime();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time);
                // Steps back one month from the time of the adapter's last key, to the first day
                // of that month.
                calendar.set(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) - 1, 1);
                // Past the earliest month the refresh indicator is closed and nothing is loaded.
                if (isDateOutOfRange(calendar)) {
                    listView.onRefreshComplete();
                    return;
                }
                long currentMillis = calendar.getTimeInMillis();
                // Moving the switcher first keeps its label matched to the month being added.
                dateSwitchView.setCurrentTime(currentMillis);
                adapter.addData(
                        dataManager.getMonthDataByState(currentMillis),
                        currentMillis);

                listView.onRefreshComplete();
                int daysOfMonth = DateUtils.getDaysOfMonth(currentMillis);
                // Scrolls to the index equal to the number of days in the newly loaded month, e.g.
                // 30 for a November.
                scrollToPosition(listView.getRefreshableView(), daysOfMonth);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // One calendar is reused across scroll events; only year, month and day are set, so
            // its time of day stays at creation time.
            Calendar scrollCalendar = Calendar.getInstance();

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                synchronized (Object.class) {
                    Iterator<String> iterator = adapter.getDateList().iterator();
                    // The index just past the last visible row is used to find the month being
                    // looked at.
                    int position = firstVisibleItem + visibleItemCount;
                    // Key由年月和当月天数组成，逐月扣除天数，找出可见位置所在的月份。
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // Keys are eight characters: four for year, two for a 1-based month and
                        // two for that month's day count, as built in propertyChange.
                        int days = Integer.valueOf(key.substring(6, 8));
                        int year = Integer.valueOf(key.substring(0, 4));
                        int month = Integer.valueOf(key.substring(4, 6));
                        // Example: keys March (31) then February (29), rows 30 to 34 visible:
                        // position 35 > 32, so 31 is taken off leaving 4; 4 ≤ 30, so selectedDay
                        // becomes 3 and the switcher moves to February.
                        if (position > days + 1) {
                            position -= days;
                            continue;
                        }
                        if (position >= 1) {
                            selectedDay = position - 1;
                        } else {
                            selectedDay = 1;
                        }
                        // The key month is 1-based, so 1 is taken off for Calendar's 0-based
                        // months.
                        scrollCalendar.set(year, month - 1, 1);
                        dateSwitchView.setCurrentTime(scrollCalendar.getTimeInMillis());
                        break;
                    }
                }
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_action_close:
                measureData.goBack();
                break;
            case R.id.iv_right_operation_icon:
                execute();
                break;
        }
    }

    @Override
    public void execute() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateSwitchView.getCurrentTime());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        // Day comes from selectedDay, so the share date follows the last scroll position within
        // the switcher's month.
        calendar.set(year, month, selectedDay);
        // 创建报表对象，保存当前用户正在查看的数据年月。
        ReportEntity chart = new ReportEntity();
        TemporaryData.save("share_type", 6);

        int totalCount = 0;
        int abnormalCount = 0;
        // Statistics take a 1-based month, hence the + 1.
        List<HashMap<String, String>> result = ((BloodSugarCache) dataManager
                .getCache()).readStatListByMonth(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1);

        for (HashMap<String, String> map : result) {
            // Rows without an abnormal value come as "null" and are skipped, as the statistics
            // page does.
            if ("null".equals(map.get("abnormal"))) {
                continue;
            }
            int state = Integer.valueOf(map.get("abnormal"));
            int count = Integer.valueOf(map.get("count"));
            totalCount += count;
            // Every row whose abnormal state is not 4 adds to the abnormal count; e.g. rows {4,
            // 10} and {2, 3} give total 13 and abnormal 3.
            abnormalCount = (state != 4) ? abnormalCount
                    + count : abnormalCount;
        }
        chart.totalCounts = totalCount;
        chart.abnormalCounts = abnormalCount;
        // Only the first six characters of the formatted key are kept and "01" is appended, making
        // the share start on the first of the month.
        String date = DateHelper.formatDateTimeKey(calendar.getTimeInMillis())
                .substring(0, 6);
        date = date + "01";

        chart.startShareYYYYMMDD = date;
        // Stored in seconds, matching the measure times used elsewhere.
        chart.shareDate = calendar.getTimeInMillis() / 1000;
        TemporaryData.save(ReportEntity.class.getName(), chart);
        TemporaryData.save("share:measure_type", MeasureType.BS.getKey());

        // 判断是否有数据，如果有则打开分享功能
        if (chart.totalCounts == 0) {
            // With no readings in the month the report entries are still saved, but an error
            // dialog is shown instead of sharing.
            ErrorDialogManager.showErrorCodeDialog(getActivity(), 15, 19104,
                    true);
            return;
        }

        // The share runs only after all TemporaryData entries above have been saved.
        BloodGlucoseTableShare sharedAction = new BloodGlucoseTableShare(
                getActivity());
        sharedAction.execute();
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if ("property_refresh_my_modules".equals(event.getPropertyName())) {
            final Object obj = event.getNewValue();
            // Events can still arrive after onDestroy nulls the adapter and controller; this guard
            // stops them there.
            if (isReleased())
                return;
            if (obj instanceof BloodSugar) {
                // 刷新当月记录
                BloodSugar record = (BloodSugar) obj;
                long time = record.getMeasureTime() * 1000L;
                // The key is rebuilt in the adapter's format, six characters of the measure UID
                // plus the day count, so only a month already in the list is reloaded.
                String key = record.getMeasureUID().substring(0, 6)
                        + DateUtils.getDaysOfMonth(record.getMeasureTime() * 1000L);
                LinkedList<String> keys = adapter.getDateList();
                if (null != keys && keys.contains(key)) {
                    adapter.addData(dataManager.getMonthDataByState(time), time);
                }
            }
        }
        if ("property_refresh_history_data".equals(event.getPropertyName())) {
            final String measureUid = (String) event.getNewValue();
            if (MeasureType.BS.getKey().equals(measureUid)) {
                if (isReleased())
                    return;
                // 刷新所有子部件
                LinkedList<String> keys = adapter.getDateList();
                // Every loaded month is read again and written straight into the adapter's map,
                // then a single notify redraws the list.
                Map<String, List<Map<String, String>>> dataByDate = adapter
                        .getDataByDate();

                Calendar calendar = Calendar.getInstance();
                for (String key : keys) {
                    int year = Integer.valueOf(key.substring(0, 4));
                    int month = Integer.valueOf(key.substring(4, 6));
                    calendar.set(year, month - 1, 1);
                    List<Map<String, String>> data = dataManager
                            .getMonthDataByState(calendar.getTimeInMillis());
                    dataByDate.put(key, data);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    private boolean isReleased() {
        // True once onDestroy has cleared the references or the fragment is detached; both
        // property handlers rely on it.
        return (null == dataManager) || isDetached() || null == adapter;
    }

    @Override
    public void onDestroy() {
        // The listener is removed and the adapter detached from the controller before the
        // references are nulled, so neither source can call back into a cleared adapter.
        PropertyCenter.getInstance().removePropertyChangeListener(this);
        dataManager.deleteObserver(adapter);
        adapter.getDateList().clear();
        adapter.getDataByDate().clear();
        super.onDestroy();
        adapter = null;
        dataManager = null;
    }

    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            // The scroll view is looked up on every touch rather than kept in a field.
            final CustomHorizalScrollView scrollview = (CustomHorizalScrollView) containerLayout
                    .findViewById(R.id.content_scroll_view);
            // 将触摸事件转交给横向滚动视图处理。
            final MotionEvent copy = MotionEvent.obtain(event);
            // The event is copied with MotionEvent.obtain because the original may be recycled
            // once dispatch returns, while the posted task runs later.
            scrollview.post(new Runnable() {
                @Override
                public void run() {
                    scrollview.onTouchEvent(copy);
                    // The copy is recycled only after the scroll view has used it.
                    copy.recycle();
                }
            });
            // Returning false leaves the event unconsumed, so the touched view still handles it as
            // usual.
            return false;
        }
    };
}
