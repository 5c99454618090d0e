/*
 * Sets up a chart controller for recent blood oxygen reports. The constructor resolves three
 * colours from resources and creates a BloodOxygenBaseController bound to the account that is
 * current at that moment. Its fields declare all, a-prefixed and selected series for oxygen and
 * heart values, the matching point styles, and a map from double X values to records.
 */
package com.sellarel.cloud.measure.bloodoxygen.widget;

import android.content.Context;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.component.chart.controller.BaseChartController;
import com.sellarel.component.chart.model.ChartSeries;
import com.sellarel.component.chart.renderer.ChartPointStyle;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;

import java.util.HashMap;
import java.util.Map;

public class BloodOxygenRecentlyReportChart extends BaseChartController {

	/**
	 * Keyed by double, the same type the chart series use for X, so a record can be stored under
	 * the X of its point.
	 */
	private Map<Double, BloodOxygen> oxygenByTime = new HashMap<Double, BloodOxygen>();

	private ChartSeries aOxygenSeries = new ChartSeries("aOxygen");
	private ChartSeries allOxygenSeries = new ChartSeries("allOxygen");
	private ChartSeries selectOxygenSeries = new ChartSeries("selectOxygen");

	private ChartSeries allHeartSeries = new ChartSeries("allHeart");
	private ChartSeries aHeartSeries = new ChartSeries("aHeart");
	private ChartSeries selectHeartSeries = new ChartSeries("selectHeart");

	private ChartPointStyle aOxygenPoints = new ChartPointStyle();
	private ChartPointStyle allOxygenPoints = new ChartPointStyle();
	private ChartPointStyle selectOxygenPoints = new ChartPointStyle();
	private ChartPointStyle selectHeartPoints = new ChartPointStyle();

	private Context context;
	private com.sellarel.cloud.measure.bloodoxygen.controller.BloodOxygenBaseController controller;

	private int healthyColor;
	private int abnormalColor;
	private int gridColor;

	public BloodOxygenRecentlyReportChart(Context context) {
		this.context = context;
		// Colours are resolved once from the given context here, so resource changes later in the
		// chart's life are not picked up.
		healthyColor = context.getResources().getColor(R.color.cardview_bloodoxygen);
		abnormalColor = context.getResources().getColor(R.color.green);
		gridColor = context.getResources().getColor(R.color.dividerColor);
		controller = new com.sellarel.cloud.measure.bloodoxygen.controller.BloodOxygenBaseController();
		// The account is read once here; a later account change does not reach this controller
		// unless setAccount is called on it again.
		controller.setAccount(AccountProxy.getInstance().getCurrentAccount());
	}

}
