/*
 * Draws a recorded fetal heart-rate curve with an optional draggable cursor and reports what lies
 * under it. Samples enter through setValues, which fills the series plus two time-keyed maps
 * (clamped for drawing, raw for the listener), or through loadSeries, which fills only the series.
 * createChart then builds the dataset, renderer and view. When plain is false, panning or scrollTo
 * moves a vertical line and dot to the window centre, looks up the nearest earlier sample and
 * notifies the CursorListener. x is time divided by 6, so time 60 sits at x 10, under the "1min"
 * label.
 */
package com.sellarel.cloud.measure.fetalheart.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.sellarel.component.chart.ChartBuilder;
import com.sellarel.component.chart.ChartView;
import com.sellarel.component.chart.model.ChartSeriesGroup;
import com.sellarel.component.chart.model.ChartSeries;
import com.sellarel.component.chart.renderer.ChartRenderer;
import com.sellarel.component.chart.renderer.ChartOrientation;
import com.sellarel.component.chart.renderer.ChartPointStyle;
import com.sellarel.component.chart.controller.BaseChartController;
import com.sellarel.component.chart.style.PointShape;
import com.sellarel.component.chart.tools.PanListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FetalHeartRateDetailsChart extends BaseChartController {

    private Context context;

    private ChartSeries fetalHeartSeries = new ChartSeries("fetalHeart");
    private ChartSeries verticalLineSeries = new ChartSeries("verticalLineSeries");// cursor:竖线
    private ChartSeries pointSeries = new ChartSeries("point");// cursor:点

    private ChartSeriesGroup dataset = new ChartSeriesGroup();

    private ChartView chart;
    private ChartRenderer renderer;
    public CursorListener listener;

    /**
     * Must be set before createChart: in plain mode only the curve series exists, and no cursor is
     * drawn or updated.
     */
    boolean plain = true;// 当前是否需要简单展示(曲线展示)
    private boolean centered = true;

    /**
     * Both maps are keyed by sample time; bpmByIndex holds values clamped to 60..200, and its keys
     * also drive nearestKey for rawByIndex.
     */
    private Map<Integer, Integer> bpmByIndex = new HashMap<Integer, Integer>();
    private Map<Integer, Integer> rawByIndex = new HashMap<Integer, Integer>();

    public FetalHeartRateDetailsChart(Context context) {
        this.context = context;
    }

    public void setPlain(boolean plain) {
        this.plain = plain;
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
    }

    public void setValues(List<Integer> values) {
        if (values != null) {
            bpmByIndex.clear();
            rawByIndex.clear();
            fetalHeartSeries.clear();
            for (int i = 0; i < values.size(); i++) {
                // 高16位为时间，低16位为心率值
                int time = values.get(i) >> 16;
                int value = values.get(i) & 0x0000FFFF;
                int bpmValue = clampBpm(value);
                // A repeated time overwrites the map entries but adds a second point to the
                // series.
                bpmByIndex.put(time, bpmValue);
                rawByIndex.put(time, value);
                fetalHeartSeries.add(1 / 6.0d * time, bpmValue);
            }
        }
    }

    public void loadSeries(double[] xs, double[] ys) {
        // Null or mismatched arrays leave everything unchanged; otherwise the maps are emptied, so
        // later cursor lookups find no value and the dot falls back to 60.
        if (xs != null && ys != null && xs.length == ys.length) {
            bpmByIndex.clear();
            rawByIndex.clear();
            fetalHeartSeries.clear();
            for (int i = 0; i < xs.length; i++) {
                fetalHeartSeries.add(1 / 6.0d * xs[i], ys[i]);
            }
        }
    }

    private int clampBpm(double v) {
        // Clamps to the 60..200 band marked by the threshold lines: 250 gives 200, 40 gives 60,
        // 145.9 gives 145.
        return v > 200 ? 200 : v < 60 ? 60 : (int) v;
    }

    /**
     * 设置图表数据、样式
     */
    protected void prepareSeries() {
        // The add order fixes renderer indices (0 curve, 1 vertical line, 2 dot), which must match
        // the colors, styles and titles arrays in createChart and index 2 in styleScatter.
        dataset.addSeries(fetalHeartSeries);
        fetalHeartSeries.setDrawPoints(true);
        if (!plain) {
            // Two points 0.0001 apart draw an almost vertical line from 50 to 210 at x 0.
            verticalLineSeries.add(0d, 50d);
            verticalLineSeries.add(0.0001d, 210d);
            dataset.addSeries(verticalLineSeries);

            pointSeries.add(0d, bpmByIndex.get(0) == null ? 60 : bpmByIndex.get(0));
            dataset.addSeries(pointSeries);
        }
    }

    /**
     * 创建图表
     */
    public ChartView createChart() {

        prepareSeries();

        int[] colors = null;
        PointShape[] styles = null;
        String[] titles = null;
        if (plain) {
            colors = new int[]{Color.LTGRAY};
            styles = new PointShape[]{PointShape.POINT};
            titles = new String[]{"Line"};
            fetalHeartSeries.setTitle("justSeries");
        } else {
            colors = new int[]{Color.WHITE, Color.parseColor("#9df369"),
                    Color.parseColor("#9df369")};
            styles = new PointShape[]{PointShape.POINT, PointShape.POINT, PointShape.CIRCLE};
            titles = new String[]{"InContinue", "Line", "Scatter"};
        }

        // The renderer must exist before styleScatter and configureRenderer; in plain mode it has
        // one series renderer, so styleScatter changes nothing.
        renderer = buildRenderer(context, colors, styles);
        styleScatter();
        // configureRenderer reads the curve's max x for the pan limits, so data must be loaded
        // before this call.
        configureRenderer(renderer, centered ? -15d : -0.5d, centered ? 15d : 20d, 50d, 210d);
        chart = ChartBuilder.createChartView(context, dataset, renderer, titles);
        chart.addPanListener(new PanListener() {

            @Override
            public void panApplied() {
                if (!plain)
                    refreshCursor(true);
            }
        });
        return chart;
    }

    final void refreshCursor(boolean isPanListener) {
        // The cursor sits at the window centre: with min -5 and max 25, x is 10, which is time 60.
        double x = Math.abs(renderer.getXAxisMin() + renderer.getXAxisMax()) / 2.0;
        verticalLineSeries.clear();
        verticalLineSeries.add(x, 210d);
        verticalLineSeries.add(x + 0.0001d, 50d);

        pointSeries.clear();
        // When no earlier sample is found the lookup gives 0, and the dot is then drawn at 60, the
        // chart floor.
        pointSeries.add(x, valueAtTime(bpmByIndex, x)[1] == 0 ? 60 : valueAtTime(bpmByIndex, x)[1]);

        if (listener != null) {
            // The listener gets the unclamped reading at the same nearest earlier time.
            listener.onValueChanged((int) valueAtTime(rawByIndex, x)[1]);
            // Time is reported only for pans, so scrollTo does not echo its time back; x 10
            // reports 60, and a negative x reports 0.
            if (isPanListener)
                listener.onTimeChanged((int) (x / (1 / 6.0d) > 0 ? x / (1 / 6.0d) : 0));
        }

        chart.invalidate();
    }

    /**
     * 滑动到指定的时间
     */
    public void scrollTo(int time) {
        double x = (1 / 6.0d) * time;
        // A 30-wide window centred on the time puts the cursor there: time 90 gives x 15 and a
        // window of 0..30.
        renderer.setXAxisMax(15 + x);
        renderer.setXAxisMin(-15 + x);
        refreshCursor(false);
        chart.invalidate();
    }

    /**
     * 获取从图表起始时间开始相对时间下数据集合的索引
     */
    public int indexAtTime(double xMin, double xMax) {
        // Counts steps while i/6 stays at or below xMax, returning the first index past xMax; xMin
        // is not used. For xMax 10.1 the loop stops at 61, since 61/6 is about 10.17; a negative
        // xMax returns 0.
        int i = 0;
        while (i * (1 / 6.0d) <= xMax) {
            i++;
        }
        return i;
    }

    /**
     * 获取小于xMax的索引集合索引
     */
    public int indexBefore(double xMin, double xMax) {
        // The last index at or below xMax: 60 for xMax 10.1, and -1 for a negative xMax.
        return indexAtTime(xMin, xMax) - 1;
    }

    /**
     * 获取输入key的后一个值或前一个值(key升序排列，后值大于前值)
     */
    private int nearestKey(int key, boolean isFront) {
        // Keys always come from bpmByIndex, whichever map the caller reads afterwards.
        Set<Map.Entry<Integer, Integer>> entries = bpmByIndex.entrySet();
        // An existing key is returned as is. Otherwise a full scan finds the largest key below it
        // (front) or the smallest above it, giving Integer.MIN_VALUE or MAX_VALUE when none
        // exists; with keys 0, 6 and 12, key 10 gives 6 front and 12 back.
        if (!bpmByIndex.keySet().contains(key)) {
            Iterator<Map.Entry<Integer, Integer>> it = entries.iterator();
            int frontLimit = Integer.MIN_VALUE;
            int backLimit = Integer.MAX_VALUE;
            if (isFront) {
                while (it.hasNext()) {
                    Map.Entry<Integer, Integer> next = it.next();
                    if (next.getKey() < key && frontLimit < next.getKey()) {
                        frontLimit = next.getKey();
                    }
                }
                key = frontLimit;
            } else {
                while (it.hasNext()) {
                    Map.Entry<Integer, Integer> next = it.next();
                    if (next.getKey() > key && backLimit > next.getKey()) {
                        backLimit = next.getKey();
                    }
                }
                key = backLimit;
            }
        }
        return key;
    }

    /**
     * 获取集合指定X值的Y值(X,Y值基础1/6)
     */
    private double[] valueAtTime(Map<Integer, Integer> bpmMap, double xValue) {
        double[] xyPoint = new double[]{0, 0};
        int time = indexBefore(1 / 6.0d, xValue);// 将x值对应到时间上
        if (bpmMap != null) {
            int key = nearestKey(time, true);
            // Filters out Integer.MIN_VALUE, so an x before the first sample yields {0, 0};
            // otherwise the result is {key/6, value}.
            if (key >= 0) {// 无前值时为Integer.MIN_VALUE
                xyPoint[1] = bpmMap.get(key) == null ? 0 : bpmMap.get(key);
                xyPoint[0] = key * (1 / 6.0d);
            }
        }
        return xyPoint;
    }

    protected void styleScatter() {
        if (renderer.getSeriesRendererCount() >= 3) {
            ChartPointStyle pointStyle = renderer.getSeriesRendererAt(2);
            pointStyle.setFillPoints(true);
            pointStyle.setPointStrokeWidth(context.getResources().getDimension(R.dimen.size_7));
            pointStyle.setColor(Color.WHITE);
        }
    }

    /**
     * 设置ChartRenderer
     */
    protected void configureRenderer(ChartRenderer renderer, double minX, double maxX, double minY,
                                     double maxY) {
        renderer.setXAxisMin(minX);
        renderer.setXAxisMax(maxX);
        renderer.setYAxisMin(minY);
        renderer.setYAxisMax(maxY);
        renderer.setAxesColor(plain ? Color.LTGRAY : Color.WHITE);
        renderer.setShowAxes(true);

        renderer.setXLabels(5);
        renderer.setPanEnabled(true, false);
        renderer.setZoomButtonsVisible(false);
        renderer.setOrientation(ChartOrientation.HORIZONTAL);// 方向

        renderer.setTickLabelPosition(true, false);// 指定轴刻度文本位置
        renderer.setShowTickLabelsInside(false, false);// 设置在图表内部是否显示刻度的数字
        renderer.setShowLegend(false);// 设置是否显示图例文本

        // 平移范围
        renderer.setPanLimits(new double[]{centered ? -15d : -0.5d, fetalHeartSeries.getMaxX() + (centered ? 15d : 20d), 0d, 0d});
        renderer.setLabelsTextSize(context.getResources().getDimension(R.dimen.size_11));// 设置轴刻度数字大小
        renderer.setShowLabels(true);
        renderer.setAxisTitleTextSize(context.getResources().getDimension(R.dimen.chart_heart_top_space));
        renderer.setShowXLabels(false);// 隐藏下面数字
        renderer.setShowAxisOrigin(false);

        if (plain) {
            renderer.setMarkerLineColor(Color.GRAY);
            renderer.setYLabelsColor(0, Color.GRAY);// Y轴上标刻度和数字颜色
            renderer.setYGridColor(Color.LTGRAY);// Y轴网格颜色
            renderer.setXGridColor(Color.LTGRAY);// X轴网格颜色
        } else {
            renderer.setMarkerLineColor(Color.WHITE);// 设置标记直线颜色
            renderer.setYLabelsColor(0, Color.WHITE);// Y轴上标刻度和数字颜色
            renderer.setYGridColor(Color.parseColor("#fecece"));// Y轴网格颜色
            renderer.setXGridColor(Color.WHITE);// X轴网格颜色
        }
        fetalHeartSeries.setDrawPoints(true);// 是否画图线点

        renderer.setYLabels(8);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);// y标签的对齐方式

        renderer.setShowLegend(false);

        // One label every 10 x units, which is one minute: blank at -10, then 0min to 15min at x
        // 0..150.
        for (int i = -1; i < 16; i++) {
            if (i == -1) {
                renderer.addXTextLabel(i * 10, "");
            } else {
                renderer.addXTextLabel(i * 10, i + "min ");
            }
        }
        renderer.addYTextLabel(200.0, "");
        renderer.addYTextLabel(60.0, "");
        renderer.setThresholdLines(200.0, 60.0);
    }

    public void setListener(CursorListener listener) {
        this.listener = listener;
    }
}
