/*
 * Draws a horizontally pannable time chart of blood oxygen records, plotting each record's oxygen
 * and rate as two point series on one Y axis with positions 0 to 10 and text labels set in
 * getView. getView builds the renderer and the six series, loads a first local page, then fetches
 * more pages while the visible window's left edge reaches the oldest cached point. allData, keyed
 * by measure time in milliseconds, is shared by loading, selection and tap handling, and links
 * each plotted X back to its record. One record at a time is kept selected and reported to
 * iConvertDataListener.
 */
package com.sellarel.cloud.measure.bloodoxygen.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.CloudChart;
import com.sellarel.cloud.measure.bloodoxygen.controller.BloodOxygenBaseController;
import com.sellarel.component.chart.ChartBuilder;
import com.sellarel.component.chart.ChartView;
import com.sellarel.component.chart.util.ChartInterval;
import com.sellarel.component.chart.util.ChartMath;
import com.sellarel.component.chart.model.ChartPoint;
import com.sellarel.component.chart.model.ChartSeries;
import com.sellarel.component.chart.model.ChartSeriesGroup;
import com.sellarel.component.chart.renderer.ChartOrientation;
import com.sellarel.component.chart.renderer.ChartPointStyle;
import com.sellarel.component.chart.renderer.ChartRenderer;
import com.sellarel.component.chart.style.PointShape;
import com.sellarel.component.chart.tools.PanListener;
import com.sellarel.component.chart.tools.SingleTapListener;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;

import java.util.List;

/**
 * 可缩放的血氧趋势图表
 * 
 */
public class BloodOxygenScalableTrend extends CloudChart<BloodOxygen> {

	/**
	 * Paired entry by entry with oxygenRange; both arrays are handed to ChartMath.interpolate
	 * together by mapOxygenValue.
	 */
	public static final double[] oxygenDomain = { 0, 1, 2, 3, 4 };

	public static final double[] oxygenRange = { 25, 50, 75, 100, 125 };

	/**
	 * Paired entry by entry with rateRange; the labels added in getView put 90 at position 8,
	 * matching the pair (8, 90).
	 */
	public static final double[] rateDomain = { 5, 6, 7, 8, 9, 10 };

	public static final double[] rateRange = { 75, 80, 85, 90, 95, 100 };

	/**
	 * Base series holding mapRateValue of each record's oxygen at its measure time in ms; its
	 * largest X picks the default selection and its smallest X drives paging.
	 */
	private ChartSeries oxygenSeries = new ChartSeries("matrix");

	/**
	 * Base series holding mapOxygenValue of each record's rate.
	 */
	private ChartSeries rateSeries = new ChartSeries("series2");

	private ChartSeriesGroup seriesGroup;

	/**
	 * Copies of base points for records whose isHealthState is false, so they can take
	 * abnormalColor.
	 */
	private ChartSeries abnormalOxygenSeries = new ChartSeries("matrix");

	private ChartSeries abnormalRateSeries = new ChartSeries("series2");

	ChartView chartView;

	/**
	 * Each holds at most one point, the selected record; both are cleared and refilled together by
	 * updateSelectedPoint and the tap listener.
	 */
	ChartSeries selectedOxygenSeries = new ChartSeries("");
	ChartSeries selectedRateSeries = new ChartSeries("");

	int abnormalColor = Color.parseColor("#fa8b28");
	int healthyColor;
	int normalColor;

	private String timeFormat = "HH:mm";

	public BloodOxygenScalableTrend(Context context) {
		super(context);
		this.healthyColor = context.getResources().getColor(R.color.green);
		this.normalColor = context.getResources().getColor(R.color.cardview_bloodoxygen);
	}

	@Override
	protected void initController() {
		controller = new BloodOxygenBaseController();
		controller.setAccount(AccountProxy.getInstance().getCurrentAccount());
	}

	/**
	 * Clamps to 30..200 before interpolating, so 250 is treated as 200 and 10 as 30; a null value
	 * returns 30 itself, not an interpolated position.
	 */
	public double mapOxygenValue(Integer value) {
		if (value != null) {
			if (value.intValue() >= 200) {
				return ChartMath.interpolate(oxygenDomain, oxygenRange, 200);
			} else if (value.intValue() <= 30) {
				return ChartMath.interpolate(oxygenDomain, oxygenRange, 30);
			} else {
				return ChartMath.interpolate(oxygenDomain, oxygenRange, value.intValue());
			}
		}
		return 30;
	}

	/**
	 * Clamps to 75..99 before interpolating against the rate arrays, so 120 is treated as 99 and
	 * 60 as 75; null returns 75 itself, uninterpolated.
	 */
	public double mapRateValue(Integer value) {
		if (value != null) {
			if (value.intValue() >= 99) {
				return ChartMath.interpolate(rateDomain, rateRange, 99);
			} else if (value.intValue() <= 75) {
				return ChartMath.interpolate(rateDomain, rateRange, 75);
			} else {
				return ChartMath.interpolate(rateDomain, rateRange, value.intValue());
			}
		}
		return 75;
	}

	/**
	 * Drops every cached record and base point, then reads one local page; the selection series
	 * are left as they are, so updateSelectedPoint can keep a choice whose X is loaded again.
	 */
	private void reloadData() {
		allData.clear();
		oxygenSeries.clear();
		rateSeries.clear();
		abnormalOxygenSeries.clear();
		abnormalRateSeries.clear();
		loadRecords(true);
	}

	/**
	 * Reads one page via loadDeprecatedPage and returns whether it held any records, treating null
	 * as an empty page. X is the measure time in seconds times 1000, so a record at 1,700,000 s
	 * sits at x = 1,700,000,000.
	 */
	private boolean loadRecords(boolean isLocal) {
		List<BloodOxygen> data = controller.loadDeprecatedPage(isLocal);
		for (int i = 0, size = data == null ? 0 : data.size(); i < size; i++) {
			BloodOxygen origin = data.get(i);
			// 测量时间（秒）转为毫秒
			double x = origin.getMeasureTime() * 1000L;
			allData.put(x, origin);
			// Oxygen goes through mapRateValue and rate through mapOxygenValue; the abnormal and
			// selected series use the same pairing, so points for one record line up across all
			// six.
			oxygenSeries.add(x, mapRateValue(origin.getOxygen()));
			rateSeries.add(x, mapOxygenValue(origin.getRate()));
			if (!origin.isHealthState()) {
				abnormalOxygenSeries
						.add(x, mapRateValue(origin.getOxygen()));
				abnormalRateSeries.add(x,
						mapOxygenValue(origin.getRate()));
			}
		}
		// Run after every page, so when no loaded record is selected the latest loaded one becomes
		// the selection.
		updateSelectedPoint();
		return !(data == null || data.size() == 0);
	}

	/**
	 * Keeps the current selection if its X is still a key of allData; otherwise selects the record
	 * at the largest X of oxygenSeries, and with no record there the listener receives null.
	 * Healthy records colour the two points normalColor and healthyColor, others use abnormalColor
	 * for both.
	 */
	final void updateSelectedPoint() {
		// 已选中的点仍在数据中时保持选中
		if (selectedOxygenSeries.getItemCount() != 0 && allData.containsKey(selectedOxygenSeries.getX(0))) {
			return;
		}
		selectedOxygenSeries.clear();
		selectedRateSeries.clear();
		BloodOxygen data = allData.get(oxygenSeries.getMaxX());
		if (data == null) {
			if (iConvertDataListener != null) {
				iConvertDataListener.onMeasureData(null);
			}
			return;
		}
		// 测量时间（秒）转为毫秒
		double x = (data.getMeasureTime()) * 1000L;
		selectedOxygenSeries.add(x, mapRateValue(data.getOxygen()));
		selectedRateSeries.add(x, mapOxygenValue(data.getRate()));
		if (data.isHealthState()) {
			selectedOxygenSeries.setColor(normalColor);
			selectedRateSeries.setColor(healthyColor);
		} else {
			selectedOxygenSeries.setColor(abnormalColor);
			selectedRateSeries.setColor(abnormalColor);
		}
		if (iConvertDataListener != null) {
			iConvertDataListener.onMeasureData(data);
		}
	}

	@Override
	public void setInterval(ChartInterval interval) {
		super.setInterval(interval);
		uploadDataIfNecessary();
		updateSelectedPoint();
		chartView.invalidate();
	}

	@Override
	public ChartView getView(int range, long startTime) {

		// Six colours in the order the six series are added to seriesGroup below: base oxygen,
		// base rate, the two abnormal, then the two selected.
		int[] colors = new int[] { normalColor, healthyColor, abnormalColor, abnormalColor, normalColor, healthyColor };
		PointShape[] styles = new PointShape[] { PointShape.POINT, PointShape.POINT, PointShape.POINT, PointShape.POINT, PointShape.POINT, PointShape.POINT };

		renderer = new ChartRenderer();
		configureRenderer(mContext, renderer, colors, styles);
		int length = renderer.getSeriesRendererCount();
		// configureRenderer turns fill on for each style; this turns it off again for all of them.
		for (int i = 0; i < length; i++) {
			renderer.getSeriesRendererAt(i).setFillPoints(false);
		}

		// 设置背景和边框
		renderer.setBackgroundColor(Color.WHITE);
		renderer.setMarginsColor(Color.WHITE);

		renderer.setOrientation(ChartOrientation.HORIZONTAL);

		renderer.setShowLegend(true);

		// 设置缩放控制，以及setRange范围截取
		renderer.setZoomButtonsVisible(true);
		renderer.setClipEnabled(true);

		// 关闭拖动缩放
		renderer.setPanEnabled(true, false);
		renderer.setZoomEnabled(false, false);

		renderer.setShowGrid(false);

		// 设置chartView内容向左移动的大小
		renderer.setContentOffset(getDimension(R.dimen.trend_selected_buffer));

		// Y positions run 0 to 10; the label loop below names 2..4 and 6..10 and leaves 0, 1 and 5
		// blank.
		renderer.setYAxisMin(0d);
		renderer.setYAxisMax(10d);
		renderer.setYAxisLength(11d);

		renderer.setAxisOrigin(0d);
		renderer.setScaleRange(100d, 0d);

		// 设置X轴字体大小
		renderer.setXLabelsTextSize(getDimension(R.dimen.primary_text_size_2));

		// 设置X轴的文字排列方式
		renderer.setYLabelsAlign(Paint.Align.LEFT, 0);

		renderer.setXAxisMax((double) (getPaddingTime(ChartInterval.fromValue(range)) + startTime));
		renderer.setXAxisMin((double) (startTime
				- range
				* 86400000L
				- getPaddingTime(ChartInterval
						.fromValue(range))));

		// 设置图表区域左侧的边距
		renderer.setChartLeftMargin(getDimension(R.dimen.paddingLeft));

		// The lower X limit is a very large negative number, so panning into the past is in
		// practice unbounded, while the upper limit stops at the current time plus padding.
		renderer.setPanLimits(new double[] { -9.223372036854776E18, ChartMath.currentTimeMillis() + getPaddingTime(ChartInterval.fromValue(range)), 0, 0 });

		// 允许图表滑动处理
		renderer.setPanEnabled(true);

		renderer.setYLabels(11);

		renderer.setXLabelStep(Double.valueOf(ChartMath.getIntervalStep(ChartInterval.fromValue(range))));

		// Y轴标签：2~4 为心率刻度，6~10 为血氧刻度
		for (int i = 0; i <= 10; i++) {
			if (i > 1 && i < 5) {
				renderer.addYTextLabel(i, "" + i * 25);
			} else if (i > 5 && i <= 10) {
				renderer.addYTextLabel(i, "" + ((i - 5) * 5 + 75));
			} else {
				renderer.addYTextLabel(i, "");
			}
		}

		seriesGroup = new ChartSeriesGroup();

		seriesGroup.addSeries(oxygenSeries);
		seriesGroup.addSeries(rateSeries);

		// 异常点
		this.abnormalOxygenSeries.setLayer(1);
		seriesGroup.addSeries(this.abnormalOxygenSeries);
		this.abnormalRateSeries.setLayer(1);
		seriesGroup.addSeries(this.abnormalRateSeries);

		// 更新选中点
		this.selectedOxygenSeries.setLayer(2);
		this.selectedOxygenSeries.setPointRadius(getDimension(R.dimen.viewHeight));
		seriesGroup.addSeries(this.selectedOxygenSeries);

		selectedRateSeries.setLayer(2);
		selectedRateSeries.setPointRadius(getDimension(R.dimen.viewHeight));
		seriesGroup.addSeries(this.selectedRateSeries);

		// Data is loaded only after all six series are in seriesGroup and before the view is
		// built, so the first draw already shows the latest local page.
		reloadData();

		uploadDataIfNecessary();

		convertChoosedEvent();

		chartView = ChartBuilder.buildTimeChartView(mContext, seriesGroup, renderer, timeFormat);
		// A tap replaces the selection with the record that allData holds at the tapped X; the
		// view repaints even when no point was hit.
		chartView.addSingleTapListener(new SingleTapListener() {
			@Override
			public void onSingleTap(MotionEvent event) {
				ChartPoint point = chartView.getSelectedPoint();
				if (point != null) {
					// 回调点击的点
					selectedOxygenSeries.clear();
					selectedRateSeries.clear();
					BloodOxygen data = allData.get(point.getXValue());
					selectedOxygenSeries.add(point.getXValue(), mapRateValue(data.getOxygen()));
					selectedRateSeries.add(point.getXValue(), mapOxygenValue(data.getRate()));
					if (data.isHealthState()) {
						selectedOxygenSeries.setColor(normalColor);
						selectedRateSeries.setColor(healthyColor);
					} else {
						selectedOxygenSeries.setColor(abnormalColor);
						selectedRateSeries.setColor(abnormalColor);
					}
					if (iConvertDataListener != null) {
						iConvertDataListener.onMeasureData(data);
					}

				}
				chartView.repaint();
			}
		});

		chartView.addPanListener(new PanListener() {
			@Override
			public void panApplied() {
				// 每次平移之后要进行数据加载
				uploadDataIfNecessary();
				convertChoosedEvent();
				updateSelectedPoint();
				chartView.repaint();
			}
		});

		return chartView;
	}

	@Override
	protected void uploadDataIfNecessary() {
		double min = renderer.getXAxisMin();
		while (true) {
			// Loading stops once cached points reach past the window's left edge. Otherwise pages
			// are fetched until one comes back empty.
			if (!(min <= oxygenSeries.getMinX())) {
				Log.v("matrix", "缓存中数据包含显示的范围，不选择继续加载数据");
				break;
			}
			if (!loadRecords(false)) {
				Log.d("matrix", "本地数据已经全部加载");
				break;
			}
		}
		super.uploadDataIfNecessary();
	}

	/**
	 * Adds one ChartPointStyle per colour; pointStyles may be null, otherwise it needs at least as
	 * many entries as colors. Y labels of scale 0 take abnormalColor.
	 */
	protected void configureRenderer(Context context, ChartRenderer target, int[] colors, PointShape[] pointStyles) {
		target.setLabelsTextSize(getDimension(R.dimen.primary_text_size_1));

		target.setPointSize(getDimension(R.dimen.trend_title_textSize));

		// 设置Y轴的文字样式
		target.setYLabelsColor(0, abnormalColor);

		// 设置文字的外边距
		target.setMargins(new int[] { 0, (int) getDimension(R.dimen.default_margin), 0, 0 });

		target.setYLabelsTextSize(getDimension(R.dimen.primary_text_size_4));

		int length = colors.length;
		for (int i = 0; i < length; i++) {
			ChartPointStyle r = new ChartPointStyle();
			r.setColor(colors[i]);
			r.setFillPoints(true);
			if (pointStyles != null) {
				r.setPointStyle(pointStyles[i]);
			}
			r.setPointRadius(getDimension(R.dimen.default_point_radius));
			target.addSeriesRenderer(r);
		}
	}

	@Override
	public void removePoint(double obj) {
		oxygenSeries.remove(oxygenSeries.indexOfX(obj));
		rateSeries.remove(rateSeries.indexOfX(obj));

		if (selectedOxygenSeries.indexOfX(obj) >= 0) {
			selectedOxygenSeries.remove(selectedOxygenSeries.indexOfX(obj));
		}
		if (selectedRateSeries.indexOfX(obj) >= 0) {
			selectedRateSeries.remove(selectedRateSeries.indexOfX(obj));
		}

		if (abnormalOxygenSeries.indexOfX(obj) >= 0) {
			abnormalOxygenSeries.remove(abnormalOxygenSeries.indexOfX(obj));
		}
		if (abnormalRateSeries.indexOfX(obj) >= 0) {
			abnormalRateSeries.remove(abnormalRateSeries.indexOfX(obj));
		}
		chartView.repaint();
	}
}
