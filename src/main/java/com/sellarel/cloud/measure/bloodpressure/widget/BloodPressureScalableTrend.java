/*
 * Draws a horizontally pannable time chart of blood-pressure readings. It shows a high and a low
 * series, a layer-1 overlay for readings whose isHealthState is false, and a layer-2 overlay
 * holding the single selected reading. getView configures the renderer, adds the six series to one
 * group and fills them through loadData. loadData stores each reading in allData under its measure
 * time in milliseconds and adds it to the series at the same x. Panning or setInterval fetches
 * more pages while the visible left edge reaches the earliest loaded point, then re-checks the
 * selection. Taps move the selection and report the reading to iConvertDataListener; getView must
 * run before setInterval or removePoint, because both use chart.
 */
package com.sellarel.cloud.measure.bloodpressure.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.CloudChart;
import com.sellarel.cloud.measure.bloodpressure.controller.BloodPressureStatisticsController;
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
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;

import java.util.List;
import com.sellarel.pregnancy.R;

/**
 * 血压趋势图
 */
public class BloodPressureScalableTrend extends CloudChart<BloodPressure> {

	/**
	 * Holds all six series in the order they are added in getView, which matches the order of the
	 * six colors passed to configureRenderer.
	 */
	private ChartSeriesGroup seriesGroup;

	/**
	 * Every loaded reading goes into highSeries and lowSeries, with values passed through
	 * clampValue.
	 */
	private ChartSeries highSeries = new ChartSeries("matrix");
	private ChartSeries lowSeries = new ChartSeries("series2");
	/**
	 * Only readings whose isHealthState is false are copied here, so they are drawn again in the
	 * abnormal color on top of the normal points.
	 */
	private ChartSeries abnormalHighSeries = new ChartSeries("matrix");
	private ChartSeries abnormalLowSeries = new ChartSeries("series2");

	/**
	 * Each selected series holds at most one point, because every path that adds to it clears it
	 * first.
	 */
	ChartSeries selectedHighSeries = new ChartSeries("");
	ChartSeries selectedLowSeries = new ChartSeries("");

	/**
	 * Selected points use normalColor and secondaryColor for a healthy reading and abnormalColor
	 * for both points otherwise.
	 */
	int normalColor = Color.parseColor("#28a8e7");
	int secondaryColor = Color.parseColor("#19c6c6");
	int abnormalColor = Color.parseColor("#fa8b28");

	/**
	 * Passed to buildTimeChartView as the x-axis time label format.
	 */
	private String timeFormat = "HH:mm";
	ChartView chart;

	public BloodPressureScalableTrend(Context context) {
		super(context);
	}

	@Override
	protected void initController() {
		// The controller is bound to the account that is current when the chart is created, and
		// every page load goes through it.
		controller = new BloodPressureStatisticsController();
		controller.setAccount(AccountProxy.getInstance().getCurrentAccount());
	}

	// 将数值限制在 10 到 200 之间，空值按 10 处理
	public double clampValue(Float value) {
		double retValue = 10;
		if (null == value) {
			return retValue;
		}
		// Example: 215 gives 200, 120.5 stays 120.5, and 0 gives 10.
		if (value >= 200) {
			retValue = 200;
		} else if (value <= 10) {
			retValue = 10;
		} else {
			retValue = value;
		}
		return retValue;
	}

	/**
	 * Drops all cached readings and data points, then requests the first page with isInitialized
	 * true. The selected series are not cleared here; updateSelectedPoint inside loadData replaces
	 * them if their time is no longer in allData.
	 */
	private void reloadData() {
		allData.clear();
		highSeries.clear();
		lowSeries.clear();
		abnormalHighSeries.clear();
		abnormalLowSeries.clear();

		loadData(true);

	}

	@Override
	public void setInterval(ChartInterval interval) {
		// After the base class applies the interval, more data is fetched for the new window and
		// the selection is re-checked before the chart redraws.
		super.setInterval(interval);
		uploadDataIfNecessary();
		updateSelectedPoint();
		chart.invalidate();
	}

	private boolean loadData(boolean isInitialized) {
		// Passes true for the first page and false for each later page requested by
		// uploadDataIfNecessary.
		List<BloodPressure> list = controller.loadDeprecatedPage(isInitialized);
		for (int i = 0, length = list == null ? 0 : list.size(); i < length; i++) {
			BloodPressure bp = list.get(i);
			// The measure time is multiplied by 1000, so 1,700,000,000 becomes 1,700,000,000,000.
			// The same double is used as the map key and as the series x, which lets a tapped
			// point's x find its reading in allData.
			double time = bp.getMeasureTime() * 1000L;
			allData.put(time, bp);
			highSeries.add(time, clampValue(bp.getHigh()));
			lowSeries.add(time, clampValue(bp.getLow()));
			if (!bp.isHealthState()) {
				abnormalHighSeries.add(time, clampValue(bp.getHigh()));
				abnormalLowSeries.add(time, clampValue(bp.getLow()));
			}
		}
		updateSelectedPoint();
		// Returns false for a null or empty page, which is what ends the fetch loop in
		// uploadDataIfNecessary.
		return !(list == null || list.size() == 0);
	}

	public void updateSelectedPoint() {
		// An existing selection is kept while its time is still a key in allData. Otherwise the
		// reading at the largest x of highSeries is selected, and when none is found the listener
		// receives null.
		if (selectedHighSeries.getItemCount() == 0 || !allData.containsKey(selectedHighSeries.getX(0))) {
			selectedHighSeries.clear();
			selectedLowSeries.clear();
			BloodPressure latest = allData.get(highSeries.getMaxX());
			if (latest == null) {
				if (null != iConvertDataListener) {
					iConvertDataListener.onMeasureData(null);
				}
			} else {
				double time = latest.getMeasureTime() * 1000L;
				selectedHighSeries.add(time, clampValue(latest.getHigh()));
				selectedLowSeries.add(time, clampValue(latest.getLow()));

				if (latest.isHealthState()) {
					selectedHighSeries.setColor(normalColor);
					selectedLowSeries.setColor(secondaryColor);
				} else {
					selectedHighSeries.setColor(abnormalColor);
					selectedLowSeries.setColor(abnormalColor);
				}
				if (null != iConvertDataListener) {
					iConvertDataListener.onMeasureData(latest);
				}
			}
		}
	}

	@Override
	public ChartView getView(int days, long timeMillis) {
		// Indexes 0 to 5 match high, low, abnormal high, abnormal low, selected high and selected
		// low, in the order the series are added below.
		int[] colors = new int[] { normalColor, secondaryColor, abnormalColor, abnormalColor, normalColor, secondaryColor };
		PointShape[] styles = new PointShape[] { PointShape.POINT, PointShape.POINT, PointShape.POINT, PointShape.POINT, PointShape.POINT, PointShape.POINT };

		renderer = new ChartRenderer();

		configureRenderer(mContext, renderer, colors, styles);

		// configureRenderer turns point filling on for each style; this loop turns it back off for
		// all of them, so points are drawn as outlines.
		int length = renderer.getSeriesRendererCount();
		for (int j = 0; j < length; j++) {
			renderer.getSeriesRendererAt(j).setFillPoints(false);
		}

		renderer.setBackgroundColor(Color.WHITE);
		renderer.setMarginsColor(Color.WHITE);
		renderer.setOrientation(ChartOrientation.HORIZONTAL);
		renderer.setApplyBackgroundColor(true);
		renderer.setShowGrid(true);
		renderer.setShowAxes(true);
		renderer.setPanEnabled(true, false);
		renderer.setZoomEnabled(false, false);
		renderer.setShowLegend(false);
		renderer.setLabelsPadding(getDimension(R.dimen.trend_selected_buffer));

		// The initial view spans 20 to 180, and the vertical limits allow 20 to 206. Threshold
		// lines are drawn at 130 and 70.
		renderer.setYAxisMin(20);
		renderer.setYAxisMax(180);
		renderer.setYLimitMax(206);
		renderer.setYLimitMin(20);
		renderer.setThresholdLines(130, 70);

		renderer.setTipsTextSize(getDimension(R.dimen.trend_label_padding));
		// 设置标签对齐方式为左对齐
		renderer.setYLabelsAlign(Paint.Align.LEFT, 0);

		// The window spans the given days ending at timeMillis, padded on both sides. Example for 7 days:
		// min = timeMillis − 604,800,000 − padding.
		renderer.setXAxisMax((double) (getPaddingTime(ChartInterval.fromValue(days)) + timeMillis));
		renderer.setXAxisMin((double) (timeMillis - days * 86400000L - getPaddingTime(ChartInterval.fromValue(days))));

		renderer.setLabelsSpacing(getDimension(R.dimen.trend_label_textSize));
		// The right pan limit is the current time plus the interval padding, and the left limit is
		// Long.MIN_VALUE, so panning back into the past has no bound.
		renderer.setPanLimits(new double[] { Long.MIN_VALUE, getPaddingTime(ChartInterval.fromValue(days)) + ChartMath.currentTimeMillis(), 0, 0 });

		renderer.setClickEnabled(true);
		renderer.setXLabels(9);
		// The label step comes from the interval derived from the same days value used for the
		// axis window.
		renderer.setXLabelStep(Double.valueOf(ChartMath.getIntervalStep(ChartInterval.fromValue(days))));
		renderer.addYTextLabel(20, "");

		seriesGroup = new ChartSeriesGroup();

		seriesGroup.addSeries(highSeries);
		seriesGroup.addSeries(lowSeries);

		// Layer 1 puts the abnormal points above the normal ones, and layer 2 puts the selection
		// above both.
		abnormalHighSeries.setLayer(1);
		seriesGroup.addSeries(abnormalHighSeries);
		abnormalLowSeries.setLayer(1);
		seriesGroup.addSeries(abnormalLowSeries);

		// 选中点
		selectedHighSeries.setLayer(2);
		selectedHighSeries.setPointRadius(getDimension(R.dimen.trend_selected_point_size));
		seriesGroup.addSeries(selectedHighSeries);
		selectedLowSeries.setLayer(2);
		selectedLowSeries.setPointRadius(getDimension(R.dimen.trend_selected_point_size));
		seriesGroup.addSeries(selectedLowSeries);

		// The data must be loaded after the x-axis range is set, because uploadDataIfNecessary
		// compares renderer.getXAxisMin with the earliest loaded time.
		reloadData();
		uploadDataIfNecessary();
		convertChoosedEvent();
		// The chart is built only after every series is in seriesGroup and filled.
		chart = ChartBuilder.buildTimeChartView(mContext, seriesGroup, renderer, timeFormat);

		chart.addSingleTapListener(new SingleTapListener() {
			@Override
			public void onSingleTap(MotionEvent event) {
				// A tap that hits no point leaves the selection unchanged and only repaints.
				ChartPoint selectedPoint = chart.getSelectedPoint();
				if (selectedPoint != null) {
					// 选中其它点
					selectedHighSeries.clear();
					selectedLowSeries.clear();
					// The tapped point's x is the millisecond key that loadData used, so it finds
					// the matching reading.
					BloodPressure v = allData.get(selectedPoint.getXValue());
					selectedHighSeries.add(selectedPoint.getXValue(), clampValue(v.getHigh()));
					selectedLowSeries.add(selectedPoint.getXValue(), clampValue(v.getLow()));

					if (v.isHealthState()) {
						selectedHighSeries.setColor(normalColor);
						selectedLowSeries.setColor(secondaryColor);
					} else {
						selectedHighSeries.setColor(abnormalColor);
						selectedLowSeries.setColor(abnormalColor);
					}
					if (null != iConvertDataListener) {
						iConvertDataListener.onMeasureData(v);
					}
				}
				chart.repaint();
			}
		});

		chart.addPanListener(new PanListener() {

			@Override
			public void panApplied() {
				// After a pan, older data is fetched first, the selection is re-checked against
				// the updated allData, and the choice is passed on before the chart repaints.
				uploadDataIfNecessary();
				updateSelectedPoint();
				convertChoosedEvent();
				chart.repaint();
			}
		});

		return chart;
	}

	@Override
	protected void uploadDataIfNecessary() {
		// Keeps fetching batches while the visible range reaches or passes the older end of the
		// loaded series. It stops at the first empty batch.
		double minX = renderer.getXAxisMin();
		// 可见范围超出已加载数据时继续加载，直到没有更多数据
		while (minX <= highSeries.getMinX()) {
			// Each call adds one page. Example: if the left edge sits three pages before the
			// loaded data and the third page is empty, the loop runs three times.
			boolean hasLoadedMore = loadData(false);
			if (!hasLoadedMore) {
				break;
			}
		}
		// The base implementation runs once, after the whole local fetch loop has finished.
		super.uploadDataIfNecessary();
	}

	/**
	 * Creates one ChartPointStyle per color at the same index. When styles is non-null it must
	 * have at least as many entries as colors.
	 */
	protected void configureRenderer(Context context, ChartRenderer renderer, int[] colors, PointShape[] styles) {
		renderer.setXLabelsTextSize(getDimension(R.dimen.trend_axis_title_textSize));

		renderer.setPointSize(getDimension(R.dimen.trend_title_textSize));

		renderer.setHighlightColor(abnormalColor);
		renderer.setMargins(new int[] { 0, (int) getDimension(R.dimen.trend_left_margin), 0, 0 });
		renderer.setLineWidth(getDimension(R.dimen.trend_point_size));

		int length = colors.length;
		for (int i = 0; i < length; i++) {
			ChartPointStyle r = new ChartPointStyle();
			r.setColor(colors[i]);
			r.setFillPoints(true);
			if (styles != null) {
				r.setPointStyle(styles[i]);
			}
			r.setPointRadius(getDimension(R.dimen.trend_line_width));
			renderer.addSeriesRenderer(r);
		}
	}

	@Override
	public void removePoint(double p) {
		// Removes the point at x value p from every series, checking the selected and abnormal
		// series first because they may not contain p. Any exception is caught and printed, so the
		// removals after the one that failed are skipped.
		try {
			highSeries.remove(highSeries.indexOfX(p));
			lowSeries.remove(lowSeries.indexOfX(p));
			if (selectedHighSeries.indexOfX(p) >= 0) {
				selectedHighSeries.remove(selectedHighSeries.indexOfX(p));
			}
			if (selectedLowSeries.indexOfX(p) >= 0) {
				selectedLowSeries.remove(selectedLowSeries.indexOfX(p));
			}
			if (abnormalHighSeries.indexOfX(p) >= 0) {
				abnormalHighSeries.remove(abnormalHighSeries.indexOfX(p));
			}
			if (abnormalLowSeries.indexOfX(p) >= 0) {
				abnormalLowSeries.remove(abnormalLowSeries.indexOfX(p));
			}

			chart.repaint();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
