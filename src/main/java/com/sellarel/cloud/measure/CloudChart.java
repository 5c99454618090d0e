/*
 * Base for time-based measurement charts: subclasses build the view, wire a paging cache
 * controller and fill allData, which maps each point's x value (a time in milliseconds, as a
 * double) to its record. setInterval moves the renderer's x window to one day, one week, two weeks
 * or a month. convertChoosedEvent passes the records inside that window to the registered
 * listener, once in full and once filtered to records whose isHealthState is false. release
 * unregisters the controller and drops the context and the data.
 */
package com.sellarel.cloud.measure;

import android.content.Context;
import android.util.Log;

import com.sellarel.cloud.base.controller.PagingCacheController;
import com.sellarel.component.chart.ChartView;
import com.sellarel.component.chart.renderer.ChartRenderer;
import com.sellarel.component.chart.util.ChartInterval;
import com.sellarel.component.chart.util.ChartMath;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.data.controller.ControllerCenter;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class CloudChart<T extends BaseMeasureData> {

    protected Context mContext;

    protected ChartRenderer renderer;

    protected PagingCacheController<T, ?, ?> controller;

    /**
     * 默认的轴边距
     */
    protected static final long PADDING_TIME = 5 * 60 * 1000;

    /**
     * 一天的毫秒数
     */
    protected static final long INTERVAL_FOR_DAY = 24 * 60 * 60 * 1000;

    public MeasureDataListener iConvertDataListener;

    public Map<Double, T> allData = new HashMap<Double, T>();

    public CloudChart(Context context) {
        mContext = context;
        // Called from the constructor, so a subclass override runs before that subclass's own
        // field initializers.
        initController();
    }

    /**
     * 需要初始化自己的本地数据源工具类
     */
    protected abstract void initController();

    public abstract ChartView getView(int mSelectIndex, long currentDate);

    public abstract void removePoint(double mDeletePoint);

    /**
     * After this, getDimension returns 0 because mContext is null; renderer is left as it is.
     */
    public void release() {
        if (controller != null) {
            ControllerCenter.getInstance().unregister(controller);
            controller = null;
        }
        this.mContext = null;
        if (allData != null) {
            allData.clear();
        }
    }

    /**
     * Extra margin added outside the window on both sides and to the right pan limit; 0 here, and
     * subclasses can override it.
     */
    protected long getPaddingTime(ChartInterval interval) {
        return 0;
    }

    public void setiSelectedPointListener(MeasureDataListener iConvertDataListener) {
        this.iConvertDataListener = iConvertDataListener;
    }

    protected float getDimension(int dimension) {
        return mContext == null ? 0 : mContext.getResources().getDimension(dimension);
    }

    /**
     * 设置为选定的时间间隔<br>
     * 精确显示选定时间以内的数据<br>
     */
    public void setInterval(ChartInterval interval) {
        long interval_for_value = INTERVAL_FOR_DAY;
        // Centre of the current window; the new window keeps this centre when it can.
        double showxValue = (renderer.getXAxisMin() + renderer.getXAxisMax()) / 2;
        switch (interval) {
            case Day:
                interval_for_value = INTERVAL_FOR_DAY;
                renderer.setXLabelStep(4.0 * 60 * 60 * 1000);
                break;
            case Week_two:
                interval_for_value = INTERVAL_FOR_DAY * 14;
                renderer.setXLabelStep(2.0 * 24 * 60 * 60 * 1000);
                break;
            case Month:
                interval_for_value = INTERVAL_FOR_DAY * 30;
                renderer.setXLabelStep(5.0 * 24 * 60 * 60 * 1000);
                break;
            case Week:
                interval_for_value = INTERVAL_FOR_DAY * 7;
                renderer.setXLabelStep(1.0 * 24 * 60 * 60 * 1000);
                break;
            // Any other interval keeps the one-day width and leaves the label step unchanged.
            default:
                break;
        }

        // Example: Week with the centre ten days ago puts the right edge 3.5 days ago, still in
        // the past, so the window stays centred; with the centre one day ago the right edge would
        // pass now, so the window is instead pinned to end now and start seven days earlier.
        if (showxValue + interval_for_value / 2 <= ChartMath.currentTimeMillis()) {
            renderer.setXAxisMin(showxValue - interval_for_value / 2 - getPaddingTime(interval));
            renderer.setXAxisMax(showxValue + interval_for_value / 2 + getPaddingTime(interval));
        } else {
            renderer.setXAxisMax(ChartMath.currentTimeMillis() + getPaddingTime(interval));
            renderer.setXAxisMin(ChartMath.currentTimeMillis() - interval_for_value - getPaddingTime(interval));
        }

        Log.d("seriesRange",
                ">>>" + "renderer min:" + DateUtils.format((long) renderer.getXAxisMin()) + ",max:"
                        + DateUtils.format((long) renderer.getXAxisMax()));

        // 向左不限制平移，向右最多平移到最大时间
        renderer.setPanLimits(new double[]{Long.MIN_VALUE, ChartMath.currentTimeMillis() + getPaddingTime(interval), 0, 0});
    }

    /**
     * 把选中范围内的全部数据和异常数据通知给监听器。
     */
    public void convertChoosedEvent() {
        // The first list holds only abnormal records and the second holds every record; the
        // listener receives the full list first.
        List<BaseMeasureData> mMeasureDatas = getSpecialRangeList(renderer.getXAxisMin(), renderer.getXAxisMax(),
                false);
        List<BaseMeasureData> all = getSpecialRangeList(renderer.getXAxisMin(), renderer.getXAxisMax(), true);

        if (iConvertDataListener != null) {
            iConvertDataListener.onMeasureDataList(all, mMeasureDatas);
        }
    }

    /**
     * Only re-sends the current window's lists to the listener.
     */
    protected void uploadDataIfNecessary() {
        convertChoosedEvent();
    }

    /**
     * 获取所选定时间范围内的全部或者异常数据列表。
     *
     * @param startExclusive
     *         时间起点
     * @param endExclusive
     *         时间终点
     * @param allBounds
     *         true为全部数据，false为异常数据列表
     */
    public List<BaseMeasureData> getSpecialRangeList(double startExclusive, double endExclusive,
                                                     boolean allBounds) {
        List<BaseMeasureData> mMeasureDatas = new ArrayList<BaseMeasureData>();
        Iterator<Map.Entry<Double, T>> iterator = allData.entrySet().iterator();
        Map.Entry<Double, T> entry;
        double currentKey;
        // Iterates in HashMap order, so the returned list is not sorted by time.
        while (iterator.hasNext()) {
            entry = iterator.next();
            currentKey = entry.getKey();
            // Both bounds are exclusive: a point exactly on a window edge is left out.
            if (currentKey > startExclusive && currentKey < endExclusive) {
                BaseMeasureData mMeasureData = entry.getValue();
                if (allBounds) {
                    mMeasureDatas.add(mMeasureData);
                } else {
                    if (!mMeasureData.isHealthState()) {
                        mMeasureDatas.add(mMeasureData);
                    }
                }
            }
        }

        return mMeasureDatas;
    }

    public long getXMin() {
        // Truncates the double axis bound toward zero.
        return (long) renderer.getXAxisMin();
    }

    public long getXMax() {
        return (long) renderer.getXAxisMax();
    }

    /**
     * 当前所选区间内，最后一次的测量值。<br>
     * 返回null表示没有测量记录
     *
     * @param startTime
     * @param endTime
     */
    protected T getLastDataFromSpecifiedRange(double startTime, double endTime) {
        // Picks the largest key in the range, with both ends inclusive unlike getSpecialRangeList,
        // and looks it up. Example: keys 100, 250 and 400 with range 200 to 300 leave x at 250. x
        // starts at startTime, so with no key in range the lookup is for startTime itself, which
        // finds nothing and yields null.
        T data = null;
        if (allData != null && allData.size() != 0) {
            Iterator<Map.Entry<Double, T>> iterator = allData.entrySet().iterator();
            Map.Entry<Double, T> entry;
            double x = startTime;
            while (iterator.hasNext()) {
                entry = iterator.next();
                x = entry.getKey() >= startTime && entry.getKey() <= endTime
                        && entry.getKey() >= x ? entry.getKey() : x;
            }
            data = allData.get(x);
        }
        return data;
    }
}
