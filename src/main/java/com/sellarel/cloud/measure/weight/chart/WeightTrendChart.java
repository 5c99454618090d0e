/*
 * Draws a pannable time chart of weight records, plotting weight, fat or muscle values on the Y
 * axis. Pages from a WeightListController go into allData (keyed by millisecond time) and
 * allDataList. Each record adds a point to the main series and, when judged unhealthy, to an
 * overlaid abnormal series. getView must run first: it builds the renderer and the three-series
 * dataset, loads a first page and creates the view. Only after that do taps, pans, setInterval and
 * changeItem refill or reselect data. A third series holds the selected point, whose entity is
 * passed to iConvertDataListener.
 */
package com.sellarel.cloud.measure.weight.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.store.RecordListCache;
import com.sellarel.cloud.measure.CloudChart;
import com.sellarel.cloud.measure.weight.WeightModule;
import com.sellarel.cloud.measure.weight.controller2.WeightListController;
import com.sellarel.component.chart.ChartView;
import com.sellarel.component.chart.ChartBuilder;
import com.sellarel.component.chart.model.ChartSeries;
import com.sellarel.component.chart.model.ChartSeriesGroup;
import com.sellarel.component.chart.model.ChartPoint;
import com.sellarel.component.chart.renderer.ChartRenderer;
import com.sellarel.component.chart.renderer.ChartOrientation;
import com.sellarel.component.chart.renderer.ChartPointStyle;
import com.sellarel.component.chart.style.PointShape;
import com.sellarel.component.chart.util.ChartMath;
import com.sellarel.component.chart.util.ChartInterval;
import com.sellarel.component.chart.tools.PanListener;
import com.sellarel.component.chart.tools.SingleTapListener;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity.FactorItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import com.sellarel.pregnancy.R;

public class WeightTrendChart extends CloudChart<WeightEntity> {

	private static final String format = "HH:mm";
	private ChartSeries series = new ChartSeries("matrix");
	private ChartSeries abnormalSeries = new ChartSeries("");
	/**
	 * Holds zero or one point; every path that adds to it clears it first.
	 */
	ChartSeries selectedSeries = new ChartSeries("");
	private ChartSeriesGroup dataset;
	private static final int DEFAULT_LABELS = 5;
	private static final int MAX_LABELS = 8;

	int normalColor = Color.parseColor("#28a8e7");
	int abnormalColor = Color.parseColor("#fa8b28");
	/**
	 * Set by drawWeight to {axisMin, axisMax, labelCount, step}; fillWeightData clamps weights
	 * into range[0]..range[1] once it is set.
	 */
	private double[] range;
	/**
	 * Keeps records in load order so changeItem can rebuild the series for another item without
	 * reloading pages.
	 */
	private List<WeightEntity> allDataList = new ArrayList<>();
	private int age = 18;
	public WeightTrendChart(Context context) {
		super(context);

		// Runs after field initializers, so the age and isYHeightEq values it writes are not reset
		// by their declarations.
		getRange();
	}

	@Override
	protected void initController() {
		controller = new WeightListController();
		controller.setAccount(AccountProxy.getInstance().getCurrentAccount());
	}

	public WeightListController getController() {
		return (WeightListController) controller;
	}

	private ChartInterval mState = ChartInterval.Day;

	@Override
	public void setInterval(ChartInterval state) {
		super.setInterval(state);
		mState = state;
		// Drops everything loaded for the old interval before paging in data for the new window.
		resetData();

		uploadDataIfNecessary();

		loadFirstSelected();

		// 通知显示框更新数据与位置
		invalidate();
	}

	@Override
	protected void uploadDataIfNecessary() {
		// 分页加载逻辑
		double min = renderer.getXAxisMin();
		double max = renderer.getXAxisMax();

		// Pulls one more page per pass until the oldest loaded point lies before the visible left
		// edge, or a page comes back empty.
		while (true) {

			Log.d("seriesRange", "min:" + DateUtils.formatTime((long) min) + ",max:"
					+ DateUtils.formatTime((long) max) + "," + DateUtils.formatTime((long) series.getMinX()) + ","
					+ DateUtils.formatTime((long) series.getMaxX()));
			// 判断当前数据是否包含这个区间
			if (min > series.getMinX()) {
				Log.v("matrix", "缓存中数据包含显示的范围，不选择继续加载数据");
				break;
			}
			if (!uploadData(false)) {
				Log.d("matrix", "本地数据已经全部加载");
				break;
			}
		}

		super.uploadDataIfNecessary();
	}

	private boolean uploadData(boolean history) {

		List<WeightEntity> datas = null;
		// The Day interval (or a null interval) reads through loadDeprecatedPage; every other
		// interval uses refreshPage.
		if ((mState != null && mState != ChartInterval.Day)) {
			datas = controller.refreshPage(history);
		} else {
			datas = controller.loadDeprecatedPage(history);
		}

		for (int i = 0; i < (datas == null ? 0 : datas.size()); i++) {

			WeightEntity entity = datas.get(i);
			// Measure time is scaled by 1000 to match the millisecond X axis; the same key is used
			// by allData lookups in taps and selection.
			double time = entity.getMeasureTime() * 1000L;
			allData.put(time, entity);
			allDataList.add(entity);
			fillSeriesData(time, entity);
		}
		
		loadFirstSelected();

		// True only for a non-empty page, which is what ends the paging loop in
		// uploadDataIfNecessary.
		return datas != null && datas.size() != 0;
	}

	private void fillSeriesData(double time, WeightEntity weight) {

		// Item 0 plots weight, 1 plots factor index 1, 2 plots factor index 2; any other value
		// leaves the series empty.
		switch (selectItemType) {

		case 0:
			fillWeightData(time, weight);
			break;
		case 1:
			fillFatData(time, weight);
			break;
		case 2:
			fillMuscleData(time, weight);
			break;
		default:
			break;
		}

	}

	private int max1Y;
	private int max2Y;
	private int minY;

	// 将数值映射到图表高度，max1Y 以上的部分压缩显示
	private float getChartHeightValue(float value) {
		if (value < minY) {
			value = minY;
		}
		if (value >= max2Y) {
			value = max2Y - 0.2F;
		}
		return !isYHeightEq && value > max1Y && value <= max2Y ? max1Y + (value - max1Y) * 10.0F / (max2Y - max1Y) : value;
	}

	/**
	 * Derives Y bands from the average BMI and the account height: value = bmi × height². For bmi
	 * 21 and 160 cm, value is 53.76, giving 30, 80 and 100 (60%, 140% and 180% rounded to tens).
	 * Also sets age from the birth year, or 18 when unknown.
	 */
	private int[] getRange() {
		int[] range = new int[3];
		double bmiScope = WeightModule.getAvgBMI();
		Float h = AccountProxy.getInstance().getCurrentAccount().getTall();
		Date date = AccountProxy.getInstance().getCurrentAccount().getBirthday();
		if (date != null){
			Calendar c = Calendar.getInstance();
			// Date.getYear counts from 1900, so adding 1900 back gives the current year minus the
			// birth year.
			age = c.get(Calendar.YEAR) - date.getYear() - 1900;
		} else {
			age = 18;
		}
		// A missing or non-positive height falls back to 160 cm, and anything up to 50 cm is
		// raised to 50.
		if (h == null || h <= 0)
			h = 160f;
		if (h <= 50)
			h = 50f;

		Float height = h / 100; // 转换成米的单位
		double value = bmiScope * height * height;
		range[0] = (int) (Math.floor((value * 0.6) / 10)) * 10;
		range[1] = (int) (Math.ceil((value * 1.4) / 10)) * 10;
		range[2] = (int) (Math.ceil((value * 1.8) / 10)) * 10;
		
		max1Y = range[1];
		max2Y = range[2];
		minY = range[0];
		isYHeightEq = max1Y == max2Y?true:false;
		return range;
	}
	
	private static final double MAXY = 12;
	private static final double MINY = 0;
	private static final double CEILY = 100;
	private static final double FLOORY = 0;
	private static final int RECENT_DATA = 30;
	/**
	 * 0 selects weight, 1 fat, 2 muscle; read by fillSeriesData, isHealth and getSelectValue.
	 */
	private int selectItemType = 0;
	/**
	 * 重置渲染器
	 * 
	 * @param nowTime
	 *            数据为aligin的时间
	 */
	private void initRenderer(int oldState, long nowTime) {

		// 画笔颜色
		int[] colors = new int[] { normalColor, abnormalColor, normalColor };
		// 点类型
		PointShape[] points = new PointShape[] { PointShape.POINT, PointShape.POINT, PointShape.POINT };

		// 初始化
		renderer = new ChartRenderer();
		// Adds one point style per color, in the same order that initDataSet adds series: main,
		// abnormal, selected.
		setRenderer(mContext, renderer, colors, points);

		// 初始化普通标注
		int length = renderer.getSeriesRendererCount();
		// Overrides the filled points that setRenderer just set, so points draw hollow.
		for (int i = 0; i < length; i++) {
			ChartPointStyle r = renderer.getSeriesRendererAt(i);
			r.setFillPoints(false);
		}

		// background颜色
		renderer.setBackgroundColor(Color.WHITE);
		renderer.setMarginsColor(Color.WHITE);
		renderer.setOrientation(ChartOrientation.HORIZONTAL);// 图表方向为水平方向
		renderer.setShowAxes(true);// 设置X,Y轴中线

		// 显示X轴，Y轴网格.
		renderer.setShowGrid(true, true);

		renderer.setPanEnabled(true, false);
		renderer.setZoomEnabled(false, false);
		
		//缩放功能关闭
		renderer.setZoomEnabled(false);

		// 显示注释文字
		renderer.setLabelsTextSize(getDimension(R.dimen.trend_selected_buffer));
		renderer.setScaleRange(CEILY, FLOORY);

		renderer.setAxisLineWidth(getDimension(R.dimen.trend_label_padding_et));// 轴线宽度

		renderer.setYLabelsAlign(Paint.Align.LEFT, 0);

		// The X window is oldState days ending at nowTime, padded on both sides; for oldState 7 it
		// spans seven days plus two paddings.
		renderer.setXAxisMax(nowTime + getPaddingTime(ChartInterval.fromValue(oldState)));
		renderer.setXAxisMin(nowTime - oldState * (24 * 60 * 60 * 1000L)
				- getPaddingTime(ChartInterval.fromValue(oldState)));
		Log.d("seriesRange",
				">>>getView min:" + DateUtils.formatTime((long) renderer.getXAxisMin()) + ",max:"
						+ DateUtils.formatTime((long) renderer.getXAxisMax()));

		renderer.setAxisTitleTextSize(getDimension(R.dimen.trend_label_textSize));

		// Panning is unbounded to the left but cannot go past the current time plus the padding on
		// the right.
		renderer.setPanLimits(new double[] {
				-Long.MAX_VALUE,
				ChartMath.currentTimeMillis() + getPaddingTime(ChartInterval.fromValue(oldState)), 0, 0 });

		// 划动图表的时候是否允许锁定Y轴的范围
		renderer.setYRangeLocked(true);

		renderer.setYLabels(9);
		
		// Sets the weight Y axis, replacing the nine labels set just above.
		drawWeight();

		renderer.setXLabelStep(Double.valueOf(ChartMath.getIntervalStep(ChartInterval.fromValue(oldState))));

	}

	private void initDataSet() {

		// 数据集重绘
		dataset = new ChartSeriesGroup();
		dataset.addSeries(series);
		abnormalSeries.setLayer(1);
		dataset.addSeries(abnormalSeries);
		// 绑定选中点数据集
		selectedSeries.setLayer(2);
		selectedSeries.setPointRadius(getDimension(R.dimen.trend_selected_point_size));
		dataset.addSeries(selectedSeries);
	}

	ChartView view;

	@Override
	public ChartView getView(int oldstate, long now) {

		// Order matters: the renderer and dataset must exist before data is loaded and the view is
		// built, and listeners need the view.
		initRenderer(oldstate, now);

		initDataSet();

		resetData();

		// 生成一张新的图表
		view = ChartBuilder.buildTimeChartView(mContext, dataset, renderer, format);

		// 绑定单击回调事件
		initListener();

		return view;
	}

	/**
	 * Loads a single history page; setInterval follows up with uploadDataIfNecessary to fill the
	 * visible window.
	 */
	private void resetData() {
		allDataList.clear();
		allData.clear();
		series.clear();
		abnormalSeries.clear();
		uploadData(true);
	}

	/**
	 * Anyone under 18 counts as healthy; otherwise only a factor state of 2 counts as healthy.
	 */
	private boolean isItemHealth(FactorItem item){
		return age < 18 || item.state == 2;
	}
	
	final boolean isHealth(WeightEntity w){
		boolean healthState = true;
		if(age >= 18){
			switch (selectItemType) {
			case 0:
				healthState = w.isHealthState();
				break;
			case 1:
				FactorItem fat = w.getShowFactorItemList().get(1);
				healthState = isItemHealth(fat);
				break;
			case 2:
				FactorItem muscle = w.getShowFactorItemList().get(2);
				healthState = isItemHealth(muscle);
				break;
				default:
					break;
			}
		}
		return healthState;
	}
	
	private void fillWeightData(double time, WeightEntity weight) {

		float value = weight.getWeight();
		if (value <= 0) {
			return;
		}
		if(range != null){
			// Weights outside the current axis range are pinned to its edges, so the point stays
			// inside the plot.
			if(value > range[1]){
				value = (float) range[1];
			}
			if(value < range[0]){
				value = (float) range[0];
			}
		}
		series.add(time, value);
		if(!isHealth(weight)){
			abnormalSeries.add(time, value);
		}

	}

	/**
	 * Zero, negative or missing fat values are not plotted.
	 */
	private void fillFatData(double time, WeightEntity weight) {
		FactorItem fat = weight.getShowFactorItemList().get(1);
		if (fat != null && !(fat.value <= 0)) {
			series.add(time, fat.value);
			if (!isItemHealth(fat)) {
				abnormalSeries.add(time, fat.value);
			}
		}
	}

	private void fillMuscleData(double time, WeightEntity weight) {
		FactorItem muscle = weight.getShowFactorItemList().get(2);
		if (muscle != null && !(muscle.value <= 0)) {
			series.add(time, muscle.value);
			if (!isItemHealth(muscle)) {
				abnormalSeries.add(time, muscle.value);
			}
		}
	}
	
	/**
	 * Returns -1 for an unknown item type; callers add a selected point only when the value is
	 * positive.
	 */
	final float getSelectValue(WeightEntity w){
		float value = -1;
		switch (selectItemType) {
		case 0:
			value = w.getWeight();
			break;
		case 1:
		case 2:
			value = w.getShowFactorItemList().get(selectItemType).value;
			break;
			default:
				break;
		}
		return value;
	}
	
	/**
	 * 设置图表刻度，字体和中线属性
	 * 
	 * @param context
	 * @param chartRenderer
	 * @param lineColors
	 * @param pointTypes
	 */
	protected void setRenderer(Context context, ChartRenderer chartRenderer,
			int[] lineColors, PointShape[] pointTypes) {

		// setLineWidth is called twice, and the later value is the one that stays set.
		chartRenderer.setPointSize(getDimension(R.dimen.trend_axis_title_textSize));
		chartRenderer.setLineWidth(getDimension(R.dimen.trend_title_textSize));
		chartRenderer.setHighlightColor(abnormalColor);
		// Only the left margin is set, leaving room for the left-aligned Y labels.
		chartRenderer.setMargins(new int[] { 0, (int) getDimension(R.dimen.trend_left_margin),0, 0 });// 上左下右
		chartRenderer.setLineWidth(getDimension(R.dimen.trend_point_size));
		int length = lineColors.length;
		for (int i = 0; i < length; i++) {
			ChartPointStyle r = new ChartPointStyle();
			r.setColor(lineColors[i]);
			r.setFillPoints(true);

			if (pointTypes != null) {
				r.setPointStyle(pointTypes[i]);
			}

			r.setLineWidth(getDimension(R.dimen.trend_line_width));
			chartRenderer.addSeriesRenderer(r);
		}
	}

	/**
	 * 绑定事件
	 */
	private void initListener() {

		view.addSingleTapListener(new SingleTapListener() {

			@Override
			public void onSingleTap(MotionEvent event) {
				// The tapped point's X is its millisecond key into allData, which gives back the
				// full record.
				ChartPoint selection = view.getSelectedPoint();
				if (selection != null) {
					selectedSeries.clear();

					WeightEntity s = allData.get(selection
							.getXValue());
					if(getSelectValue(s)>0){
						selectedSeries.add(selection.getXValue(), getSelectValue(s));
					}
					// The selected point takes the normal or abnormal color of its record.
					if(isHealth(s)){
						selectedSeries.setColor(normalColor);
					}else{
						selectedSeries.setColor(abnormalColor);
					}
					if (iConvertDataListener != null) {
						iConvertDataListener.onMeasureData(s);
					}
				}
				view.repaint();
			}
		});

		view.addPanListener(new PanListener() {

			@Override
			public void panApplied() {
				// Panning can reveal older times, so pages are loaded and the selection is
				// refreshed before the next repaint.
				rePaint();
			}
		});
	}

	final void rePaint() {
		// 检查是否需要更新数据
		uploadDataIfNecessary();
		convertChoosedEvent();
		loadFirstSelected();
		invalidate();
	}

	public void invalidate() {
		if (view != null) {
			view.repaint();
		}
	}

	private void loadFirstSelected() {

		// Runs only when nothing is selected or the selected time is no longer in allData;
		// otherwise the user's choice stays.
		if (selectedSeries.getItemCount() == 0
				|| !allData.containsKey(selectedSeries.getX(0))) {

			selectedSeries.clear();
			// Falls back to the record at the series' largest X, the latest plotted point, and
			// sends null to the listener when there is none.
			WeightEntity w = allData.get(series.getMaxX());
			if (w == null) {
				if (iConvertDataListener != null)
					iConvertDataListener.onMeasureData(null);
			} else {
				double time = w.getMeasureTime() * 1000L;
				if(getSelectValue(w) > 0){
					selectedSeries.add(time, getSelectValue(w));
				}
				if(isHealth(w)){
					selectedSeries.setColor(normalColor);
				}else{
					selectedSeries.setColor(abnormalColor);
				}
				
				if (iConvertDataListener != null)
					iConvertDataListener.onMeasureData(w);
			}

		}
	}

	private void drawWeight(){
		// Reads the min and max of RECENT_DATA cached records to size the weight axis; without
		// both it uses 0–140 with 8 labels and a step of 20.
		RecordListCache<WeightEntity, ?> cache = (RecordListCache<WeightEntity, ?>) controller.getCache();
		WeightEntity minWeight = cache.readMin(RECENT_DATA);
		WeightEntity maxWeight = cache.readMax(RECENT_DATA);
		if(minWeight == null || maxWeight == null || minWeight.getWeight() == null || maxWeight.getWeight() == null ){
			range = new double[] { 0, 140, 8, 20 };
		}else{
			range = computeLabels(minWeight
					.getWeight(),
					maxWeight.getWeight(),
					MAX_LABELS);
		}
		
		renderer.clearYTextLabels();
		renderer.setYLabels((int) range[2]);
		renderer.setYAxisMin(range[0]);
		renderer.setYAxisMax(range[1]);
		// Adds one step of headroom below and above the axis, as long as the lower limit stays at
		// 0 or above and the upper limit stays at 150 or below. For {50, 70, 5, 5} the limits
		// become 45 and 75.
		if(range[0]-range[3]>=0){
			renderer.setYLimitMin(range[0]-range[3]);
			renderer.addYTextLabel(range[0]-range[3], "");
		}else{
			renderer.setYLimitMin(range[0]);
			renderer.addYTextLabel(range[0], "");
		}
		if(range[1]+range[3]<=150){
			renderer.setYLimitMax(range[1]+range[3]);
			renderer.addYTextLabel(range[1]+range[3], "");
		}else{
			renderer.setYLimitMax(range[1]);
			renderer.addYTextLabel(range[1], "");
		}
		
        renderer.setShowYTextLabels(true);
	}
	
	/**
	 * A fixed 0–60 fat axis with 7 labels, one every 10, and a "%" label at 56.
	 */
	private void drawFat(){
		renderer.setShowYTextLabels(true);
		renderer.clearYTextLabels();
		renderer.setYLabels(7);
		renderer.setYAxisMin(0);
		renderer.setYLimitMin(0);
		renderer.setYAxisMax(60);
		renderer.setYLimitMax(60);
		renderer.addYTextLabel(56, "%");
		
	}
	
	/**
	 * A fixed 0–70 muscle axis with 8 labels, one every 10.
	 */
	private void drawMuscle(){
		renderer.clearYTextLabels();
		renderer.setYLabels(8);
		renderer.setYAxisMin(0);
		renderer.setYLimitMin(0);
		renderer.setYAxisMax(70);
		renderer.setYLimitMax(70);
        renderer.setShowYTextLabels(true);
	}

	boolean isYHeightEq = false;
	public void changeItem(int item){
		// allData is kept, so the old selection's time can still be looked up after the series are
		// cleared.
		series.clear();
		abnormalSeries.clear();
		selectItemType = item;
		WeightEntity selectValue = null;
		if (selectedSeries.getItemCount() > 0) {
			double time = selectedSeries.getX(0);
			selectValue = allData.get(time);
		}
		switch (selectItemType) {
		case 0:
			if(selectValue != null){
				double weightValue = selectValue.getWeight();
			}
			drawWeight();
			break;
		case 1:
			if(selectValue != null){
				double fatValue = selectValue.getShowFactorItemList().get(1).value;
			}
			drawFat();
			break;
		case 2:
			if(selectValue != null){
				double muscleValue = selectValue.getShowFactorItemList().get(2).value;
			}
			drawMuscle();
			break;
		default:
			break;

		}
		// Rebuilds the main and abnormal series from every loaded record using the new item type.
		for (int i = 0; i < allDataList.size(); i++) {
			
			WeightEntity weight = allDataList.get(i);
			double time = weight.getMeasureTime() * 1000L;
			
			fillSeriesData(time, weight);
		}
		// Clearing first makes loadFirstSelected reselect the latest point under the new item.
		selectedSeries.clear();
		loadFirstSelected();
		invalidate();

	}
	
	/**
	 * Appends the record and plots it without changing the selection.
	 */
	public void addData(WeightEntity weight){
		double time = weight.getMeasureTime() * 1000L;
		allData.put(time, weight);
		allDataList.add(weight);
		fillSeriesData(time, weight);
		invalidate();
	}
	
	@Override
	public void removePoint(double time){
		// Removes the point at this time from the main, selected and abnormal series, and drops
		// the record from allDataList.
		WeightEntity e = allData.get(time);
		int index = series.indexOfX(time);
		if (index >= 0) {
			series.remove(index);
		}
		if(selectedSeries.getItemCount() > 0 && time == selectedSeries.getX(0)){
			selectedSeries.remove(0);
		}
		if(abnormalSeries.indexOfX(time) > 0){
			
		}
		int selectedIndex = selectedSeries.indexOfX(time);
		if (selectedIndex >= 0) {
			selectedSeries.remove(selectedIndex);
		}
		int abnormalIndex = abnormalSeries.indexOfX(time);
		if (abnormalIndex >= 0) {
			abnormalSeries.remove(abnormalIndex);
		}
		allDataList.remove(e);
		
		invalidate();
	}
	
	/**
	 * Returns {axisMin, axisMax, labelCount, step}. Spans of 8 or less use whole-unit steps from
	 * processLabels. Otherwise it picks a rounded step: for 52.3–68.9 the span is 17, the step is
	 * roundUp(2.125) = 5, and the result is {50, 70, 5, 5}.
	 */
	private static double[] computeLabels(double min, double max, int numTicks) {
		double[] res;
		boolean isNegative = false;
		if (min > max) {
			isNegative = true;
			double tmp = max;
			max = min;
			min = tmp;
		}
		double floorMin = Math.floor(min);
		double ceilMax = Math.ceil(max);
		double checkLimits = Math.abs(floorMin - ceilMax);
		if (checkLimits <= MAX_LABELS) {
			res = processLabels(floorMin, ceilMax);
		} else {
			double step = roundUp(checkLimits / (double) numTicks);
			floorMin = Math.floor(floorMin / step) * step;
			ceilMax = Math.ceil(ceilMax / step) * step;
			// Reversed input returns the bounds swapped, with a negative step.
			if (isNegative) {
				res = new double[] { ceilMax, floorMin,
						(floorMin - ceilMax) / step + 1.0, -step };
			} else {
				res = new double[] { floorMin, ceilMax,
						(ceilMax - floorMin) / step + 1.0, step };
			}
		}
		return res;
	}

	/**
	 * Rounds the mantissa up to 2, 5 or 10 (a mantissa of exactly 1 is kept) and rescales it:
	 * 2.125 becomes 5, 0.6 becomes 1, and 13 becomes 20.
	 */
	private static double roundUp(double d) {
		int pw = (int) Math.floor(Math.log10(d));
		double mantissa = Math.pow(10, -pw) * d;
		double rounded;
		if (mantissa > DEFAULT_LABELS) {
			rounded = 10;
		} else if (mantissa > DEFAULT_LABELS / 2.5) {
			rounded = DEFAULT_LABELS;
		} else if (mantissa > 1) {
			rounded = DEFAULT_LABELS / 2.5;
		} else {
			rounded = mantissa;
		}
		return rounded * Math.pow(10, pw);
	}

	/**
	 * Widens a narrow range to at least DEFAULT_LABELS whole-unit labels, taking turns on each
	 * side while staying within 0..150. For 60–62 it gives 59–63 with 5 labels.
	 */
	private static double[] processLabels(double floorMin, double ceilMax) {
		boolean addMinValue = true;
		int iFloorMin = (int) Math.floor(floorMin);
		int iCeilMax = (int) Math.ceil(ceilMax);
		int add = iCeilMax - iFloorMin + 1;
		double[] labels = null;

		while (add < DEFAULT_LABELS) {
			if (addMinValue && (iFloorMin - 1) >= FLOORY) {
				add += 1;
				iFloorMin -= 1;
				addMinValue = false;
				continue;
			}
			if ((iCeilMax + 1) <= 150) {
				iCeilMax += 1;
				add += 1;
			}
			addMinValue = true;
		}
		labels = new double[] { iFloorMin, iCeilMax, add, 1 };
		return labels;
	}

}
