/*
 * Draws a horizontally pannable chart of base body temperature readings, loading them page by page
 * from a BBTMeasureController and keeping at most one reading per calendar day. Each kept reading
 * is stored in allData under its time in milliseconds and plotted in allTrend; unhealthy readings
 * are also plotted in abnormalTrend, which sits on a higher layer. selectedPoint sits on the top
 * layer and holds the one highlighted reading reported to iConvertDataListener. getView must run
 * first. It builds the renderer and chartView, loads the first page, and adds tap and pan
 * listeners. Those listeners reselect the highlight or load more pages while the visible start
 * reaches the earliest cached time.
 */
package com.sellarel.cloud.measure.basebodytemperature.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.CloudChart;
import com.sellarel.cloud.measure.MeasureTimeComparator;
import com.sellarel.cloud.measure.R;
import com.sellarel.cloud.measure.basebodytemperature.controller.BBTMeasureController;
import com.sellarel.component.chart.ChartBuilder;
import com.sellarel.component.chart.ChartView;
import com.sellarel.component.chart.model.ChartPoint;
import com.sellarel.component.chart.model.ChartSeries;
import com.sellarel.component.chart.model.ChartSeriesGroup;
import com.sellarel.component.chart.renderer.ChartOrientation;
import com.sellarel.component.chart.renderer.ChartPointStyle;
import com.sellarel.component.chart.renderer.ChartRenderer;
import com.sellarel.component.chart.style.PointShape;
import com.sellarel.component.chart.tools.PanListener;
import com.sellarel.component.chart.tools.SingleTapListener;
import com.sellarel.component.chart.util.ChartInterval;
import com.sellarel.component.chart.util.ChartMath;
import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.data.bean.dbtable.BaseBodyTemperature;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 基础体温可缩放曲线图表
 */
public class BBTScalableTrend extends CloudChart<BaseBodyTemperature> {

	/**
	 * Used as the log tag and also as the title of allTrend and abnormalTrend.
	 */
	private final static String LOG_TAG = "matrix";

	private ChartSeriesGroup chartData;

	/**
	 * Holds every kept reading, with X in milliseconds and Y clamped by toTemperatureValue. Its X
	 * values match the allData keys, so a chart X can be looked up there.
	 */
	private ChartSeries allTrend = new ChartSeries(LOG_TAG);

	/**
	 * Holds only readings whose isHealthState() is false, drawn over allTrend in the abnormal
	 * color.
	 */
	private ChartSeries abnormalTrend = new ChartSeries(LOG_TAG);

	/**
	 * 选中点的高亮显示
	 */
	ChartSeries selectedPoint = new ChartSeries("");
	
	/**
	 * These colors go to the three series styles in getView, in the order allTrend, abnormalTrend,
	 * selectedPoint. selectedPoint's color is then switched per reading by its health state.
	 */
	int normalColor =Color.parseColor("#28a8e7");
	int abnormalColor = Color.parseColor("#fa8b28");

	/**
	 * Time pattern passed to ChartBuilder when building the time chart.
	 */
	private String timeFormat = "HH:mm";

	/**
	 * Assigned only in getView, so setInterval and removePoint rely on getView having run.
	 */
	ChartView chartView;

	public BBTScalableTrend(Context context) {
		super(context);
	}

	@Override
	protected void initController() {
		// The controller is tied to whichever account is current when this runs.
		controller = new BBTMeasureController();
		controller.setAccount(AccountProxy.getInstance().getCurrentAccount());
	}

	/**
	 * 转换为表格识别的数字，限制在35~39之间，空值按35处理
	 * 
	 * @param temperature
	 *            体温
	 * @return 图表使用的数值
	 */
	public double toTemperatureValue(Float temperature) {
		// For example, 40.2 gives 39, both 34.0 and null give 35, and 36.5 stays 36.5. This keeps
		// every point inside the 35.0 to 39.2 Y axis set in getView.
		if (temperature != null) {
			if (temperature >= 39f) {
				return 39d;
			}
			if (temperature <= 35f) {
				return 35d;
			}
			return temperature;
		} else {
			return 35d;
		}
	}

	/**
	 * Clears the map and both trend series, then reloads from the first page. selectedPoint is not
	 * cleared here, but the refreshSelectedPoint call inside loadData replaces it because its X is
	 * no longer in allData.
	 */
	private void reset() {
		allData.clear();
		allTrend.clear();
		abnormalTrend.clear();
		loadData(true);
	}

	/**
	 * 加载延后一页的数据
	 * 
	 * @param reload
	 *            是否从头加载
	 * @return 是否加载到了数据
	 */
	private boolean loadData(boolean reload) {

		List<BaseBodyTemperature> data = filterOnePerDay(controller.loadDeprecatedPage(reload));
		int size = data == null ? 0 : data.size();

		for (int i = 0; i < size; i++) {
			BaseBodyTemperature measureData = data.get(i);
			// Measure time is in seconds, and multiplying by 1000L gives milliseconds in long
			// arithmetic. This is the same unit used for the X axis window and the allData keys.
			double time = measureData.getMeasureTime() * 1000L;
			allData.put(time, measureData);
			allTrend.add(time, toTemperatureValue(measureData.getTemperature()));
			// An abnormal reading is plotted twice, once in allTrend and once in abnormalTrend.
			if (!measureData.isHealthState()) {
				abnormalTrend.add(time, toTemperatureValue(measureData.getTemperature()));
			}
		}

		// Runs after every page so the highlight always refers to a reading that is loaded.
		refreshSelectedPoint();

		// Returns false for a null or empty page. Because filterOnePerDay returns null for empty
		// input, an empty page arrives here as null.
		return !(data == null || data.size() == 0);
	}

	/**
	 * Sorts the given list in place with MeasureTimeComparator. For each run of readings whose
	 * first three DateUtils.toDateFields values match, only the first in that order is kept.
	 * Sorting makes same-day readings adjacent, which matters because each reading is compared
	 * only with the last kept one. Example: sorted readings A and B on one day and C on the next
	 * yield A and C. Returns null, not an empty list, for null or empty input.
	 */
	private List<BaseBodyTemperature> filterOnePerDay(List<BaseBodyTemperature> data) {
		List<BaseBodyTemperature> result = null;
		if (!CollectionUtils.isEmpty(data)) {
			result = new ArrayList<BaseBodyTemperature>();
			// 根据时间顺序排序
			Collections.sort(data, new MeasureTimeComparator());
			// Placeholder only; it is replaced by the first reading's fields before any
			// comparison.
			int[] lastTime = new int[6];
			for (int i = 0; i < data.size(); i++) {
				if (i == 0) {
					lastTime = DateUtils.toDateFields(data.get(i).getMeasureTime() * 1000L);
					result.add(data.get(i));
					continue;
				}
				int[] currentTime = DateUtils.toDateFields(data.get(i).getMeasureTime() * 1000L);
				// 同一天测量多次数据，显示第一次
				if (currentTime[0] == lastTime[0] && currentTime[1] == lastTime[1] && currentTime[2] == lastTime[2]) {
					// 从第二次开始无需添加
					continue;
				} else {
					result.add(data.get(i));
					lastTime[0] = currentTime[0];
					lastTime[1] = currentTime[1];
					lastTime[2] = currentTime[2];
					lastTime[3] = currentTime[3];
					lastTime[4] = currentTime[4];
					lastTime[5] = currentTime[5];
				}
			}
		}
		return result;
	}

	/**
	 * 刷新选中点
	 */
	final void refreshSelectedPoint() {
		//如果selectedPoint中的点的时间不在Map中，则说明该点被移除，
		//或之前加载的数据被清除，所以需要重新刷新一次selectedPoint的数据
		if(selectedPoint.getItemCount()==0||!allData.containsKey(selectedPoint.getX(0))){
			// The highlight falls back to the reading at the largest X in allTrend, the latest
			// loaded time.
			selectedPoint.clear();
			BaseBodyTemperature data = allData.get(allTrend.getMaxX());
			// No reading sits at that X, so the listener is given null.
			if (data == null) {
				if(iConvertDataListener!=null){
					iConvertDataListener.onMeasureData(null);
				}
			} else {
				double time = data.getMeasureTime() * 1000L;
				selectedPoint.add(time, toTemperatureValue(data.getTemperature()));
				if (data.isHealthState()) {
					selectedPoint.setColor(normalColor);
				} else {
					selectedPoint.setColor(abnormalColor);
				}
				if(iConvertDataListener!=null){
					iConvertDataListener.onMeasureData(data);
				}
			}
		}
	}


	@Override
	public void setInterval(ChartInterval interval) {
		// After the superclass applies the interval, more pages are loaded for the new range. The
		// highlight is checked only after that, so it can move to newly loaded data, and then the
		// view is redrawn.
		super.setInterval(interval);
		uploadDataIfNecessary();
		refreshSelectedPoint();
		chartView.invalidate();
	}

	@Override
	protected void uploadDataIfNecessary() {
		
		// Loads pages while start is at or before the cached minimum X. Only an empty page ends
		// the loop otherwise.
		double start = renderer.getXAxisMin();
		double end = renderer.getXAxisMax();
		
		// 显示范围超出本地缓存时，继续加载下一页
		while (start <= allTrend.getMinX()) {
			if (!loadData(false)) {
				Log.d(LOG_TAG, "本地数据已经全部加载");
				break;
			}
		}
		// Only logs; no loading depends on this check.
		if (start > allTrend.getMinX() && allTrend.getMaxX() < end) {
			Log.v(LOG_TAG, "缓存中数据包含显示的范围，不选择继续加载数据");
		}
		
		// The superclass step runs after the local pages have been loaded.
		super.uploadDataIfNecessary();
	}

	@Override
	public ChartView getView(int type, long currentSelectedTime) {

		// Three styles, one per series; each series takes the color at its own index in this
		// array.
		int[] colors = new int[] { normalColor, abnormalColor, normalColor };
		PointShape[] poinLineShapes = new PointShape[] { PointShape.POINT,
				PointShape.POINT, PointShape.POINT };
		renderer = new ChartRenderer();
		configureRenderer(renderer, colors, poinLineShapes);
		int seriesCount = renderer.getSeriesRendererCount();
		// Turns off the point filling that configureRenderer switched on for each style.
		for (int i = 0; i < seriesCount; i++) {
			renderer.getSeriesRendererAt(i).setFillPoints(false);
		}

		renderer.setBackgroundColor(Color.WHITE);
		renderer.setMarginsColor(Color.WHITE);
		renderer.setOrientation(ChartOrientation.HORIZONTAL);
		renderer.setApplyBackgroundColor(true);
		renderer.setShowGrid(true);
		renderer.setInteractive(true);
		// Panning is allowed along X only and zoom is off, so only a pan moves the X window the
		// user sees.
		renderer.setPanEnabled(true, false);
		renderer.setZoomEnabled(false, false);
		renderer.setShowLegend(false);
		renderer.setStrokeWidth(getDimension(R.dimen.base_body_temperature_chart_stroke_width));
		// The Y limits of 35.2 to 39.0 sit inside the 35.0 to 39.2 axis. toTemperatureValue keeps
		// every data point between 35 and 39.
		renderer.setYLimitMin(35.2);
		renderer.setYLimitMax(39.0);
		renderer.setYAxisMax(39.2);
		renderer.setYAxisMin(35.0);
		renderer.setLabelAngles(45.0, 0.0);
		renderer.setLabelsPadding(getDimension(R.dimen.px_50));

		renderer.setYLabelsAlign(Paint.Align.LEFT, 0);
		// The window ends at currentSelectedTime plus padding and starts type days earlier minus
		// the same padding. type serves both as a day count and as the ChartInterval value. For
		// type 7 the span is 7 × 86400000 = 604800000 ms plus twice the padding.
		renderer.setXAxisMax(currentSelectedTime + getPaddingTime(ChartInterval.fromValue(type)));
		renderer.setXAxisMin(currentSelectedTime
				- 86400000L
				* type - getPaddingTime(ChartInterval.fromValue(type)));
		renderer.setXLabelsTextSize(getDimension(R.dimen.view_scalable_x_text_size));

		// Long.MIN_VALUE leaves the left pan limit open, while the right side stops at the current
		// time plus the padding.
		renderer.setPanLimits(new double[] { Long.MIN_VALUE,
				ChartMath.currentTimeMillis() + getPaddingTime(ChartInterval.fromValue(type)),
				0, 0 });

		renderer.setClipEnabled(true);

		renderer.setXLabels(20);

		renderer.setXLabelStep(ChartMath.getIntervalStep(ChartInterval.fromValue(type)));

		// Adds Y labels at 35.2, 35.4, ... up to 39.0, twenty in all. Rounding with BigDecimal to
		// one decimal removes the drift from adding 0.2 repeatedly. The appended "0" turns 35.4
		// into the text 35.40.
		for (double i = 35.2; i <= 39.1; i += 0.2) {
			renderer.addYTextLabel(new BigDecimal(i).setScale(1, RoundingMode.HALF_EVEN).doubleValue(),
					new BigDecimal(i).setScale(1, RoundingMode.HALF_EVEN).doubleValue() + "0");
		}

		// The series join chartData in the order allTrend, abnormalTrend, selectedPoint, which
		// matches the style order above. reset() then fills them before ChartBuilder receives
		// chartData, so the first draw already shows the first page and its highlight.
		chartData = new ChartSeriesGroup();
		chartData.addSeries(allTrend);

		// 异常数据点单独一组绘制，避免颜色重叠导致覆盖
		abnormalTrend.setLayer(1);
		chartData.addSeries(abnormalTrend);

		// 选中点的高亮显示
		selectedPoint.setLayer(2);
		selectedPoint.setPointRadius(getDimension(R.dimen.base_body_temperature_chart_selected_point_size));
		chartData.addSeries(selectedPoint);

		// 重置显示的数据
		reset();

		convertChoosedEvent();

		Context context = mContext;
		chartView = ChartBuilder.buildTimeChartView(context, chartData,
				renderer, timeFormat);

		// 单击选中数据点
		chartView.addSingleTapListener(new SingleTapListener() {
			@Override
			public void onSingleTap(MotionEvent e) {
				// This local variable shadows the selectedPoint field, which is why the field is
				// reached through BBTScalableTrend.this.
				ChartPoint selectedPoint = chartView.getSelectedPoint();
				if (selectedPoint != null) {
					BBTScalableTrend.this.selectedPoint.clear();
					// The tapped point's X is a millisecond time, so it finds the reading that
					// loadData stored under that key.
					BaseBodyTemperature data = allData.get(selectedPoint.getXValue());
					BBTScalableTrend.this.selectedPoint.add(selectedPoint.getXValue(), toTemperatureValue(data.getTemperature()));
					if (data.isHealthState()) {
						BBTScalableTrend.this.selectedPoint.setColor(normalColor);
					} else {
						BBTScalableTrend.this.selectedPoint.setColor(abnormalColor);
					}
					if (iConvertDataListener != null) {
						iConvertDataListener.onMeasureData(data);
					}
				}
				// Redraws even when the tap hit no point.
				chartView.repaint();
			}
		});

		// 拖动后按需加载数据并刷新选中点
		chartView.addPanListener(new PanListener() {
			@Override
			public void panApplied() {
				// Pages are loaded first so refreshSelectedPoint checks the highlight against the
				// updated allData.
				uploadDataIfNecessary();
				convertChoosedEvent();
				refreshSelectedPoint();
				chartView.repaint();
			}
		});

		return chartView;

	}

	/**
	 * Adds one filled point style per color and uses styles[i] when styles is non-null, so styles
	 * must then be at least as long as colors. The axes use the abnormal color, and only a top
	 * margin is set.
	 */
	protected void configureRenderer(ChartRenderer renderer, int[] colors, PointShape[] styles) {

		renderer.setYLabelsTextSize(getDimension(R.dimen.view_scalable_y_text_size));

		renderer.setLineWidth(getDimension(R.dimen.base_body_temperature_chart_line_width));

		renderer.setAxesColor(abnormalColor);
		renderer.setMargins(new int[] { 0, (int) getDimension(R.dimen.view_scalable_padding_top), 0, 0 });
		
		renderer.setAxisLineWidth(getDimension(R.dimen.view_scalable_line_width));
		ChartPointStyle point = null;
		
		int length = colors.length;
		for (int i = 0; i < length; i++) {
			point = new ChartPointStyle();
			point.setColor(colors[i]);
			point.setFillPoints(true);
			if (styles != null) {
				point.setPointStyle(styles[i]);
			}
			point.setLineWidth(getDimension(R.dimen.base_body_temperature_point_stroke_width));
			renderer.addSeriesRenderer(point);
		}
	}

	@Override
	public void removePoint(double positionOfChartView) {
		// Removes the point at this X from each of the three series that contains it; a negative
		// index means that series lacks it.
		int index = allTrend.indexOfX(positionOfChartView);
		if (index >= 0) {
			allTrend.remove(index);
		}
		index = selectedPoint.indexOfX(positionOfChartView);
		if (index >= 0) {
			selectedPoint.remove(index);
		}
		index = abnormalTrend.indexOfX(positionOfChartView);
		if (index >= 0) {
			abnormalTrend.remove(index);
		}
		chartView.repaint();
	}
}
