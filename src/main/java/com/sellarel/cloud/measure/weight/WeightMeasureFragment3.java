/*
 * Android fragment that shows a weight trend chart above a panel for the selected record. The
 * interval radio buttons, pinch-zoom events and factor segments all feed back into that chart.
 * Lifecycle order matters: onAttach keeps the host activity, onCreateView inflates and binds the
 * views, and onActivityCreated builds the chart and registers with PropertyCenter. onDestroyView
 * unregisters it. Record data arrives through onMeasureData and onMeasureDataList. execute
 * packages the current chart window into a ReportEntity stored in TemporaryData before sharing,
 * and refresh events rebuild the chart view around its current right edge.
 */
package com.sellarel.cloud.measure.weight;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.util.DateHelper;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.measure.MeasureDataListener;
import com.sellarel.cloud.measure.weight.chart.WeightTrendChart;
import com.sellarel.cloud.measure.weight.share.external.WeightCurveShare;
import com.sellarel.cloud.share.ShareAction;
import com.sellarel.component.chart.ChartView;
import com.sellarel.component.chart.ZoomStateListener;
import com.sellarel.component.chart.util.ChartInterval;
import com.sellarel.component.chart.util.ChartMath;
import com.sellarel.component.chart.tools.ZoomState;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public class WeightMeasureFragment3 extends BaseFragment implements View.OnClickListener, MeasureDataListener, ShareAction, ZoomStateListener, PropertyChangeListener {
    private RadioGroup intervalGroup;
    RadioButton dayButton;
    RadioButton weekButton;
    RadioButton twoWeekButton;
    RadioButton monthButton;
    private LinearLayout chartContainer;
    private TextView titleText;
    private ImageView statusImage;
    private LinearLayout detailLayout;
    private RadioGroup factorGroup;
    private RadioButton firstFactorButton;
    private RadioButton secondFactorButton;
    private RadioButton thirdFactorButton;
    private TextView valueText;
    private TextView bmiText;
    private TextView factorValueText;
    private TextView unitText;
    private RelativeLayout mainPanel;
    private RelativeLayout factorPanel;
    private View divider;
    /**
     * Display mode 0, 1 or 2. updateDisplay reads it to choose the panel and factor index, and
     * execute copies it into the report.
     */
    private int period = 0;
    /**
     * Right-edge time handed to the chart when it is first built. Later rebuilds use the chart's
     * own getXMax instead.
     */
    private long lastTimeMillis;
    /**
     * UID of the last non-null record received. A null record does not clear it, and execute
     * copies it into the share report when it is non-empty.
     */
    private String measureUid;
    private ActivityMeasureData measureActivity;
    WeightEntity currentEntity;
    WeightTrendChart trendChart;
    /**
     * Replaced wholesale by onMeasureDataList and may become null there, so execute checks for
     * null before counting.
     */
    List<BaseMeasureData> allRecords = new ArrayList<>();
    List<BaseMeasureData> abnormalRecords = new ArrayList<>();
    /**
     * Day span of the chosen interval (1, 7, 14 or 30). It sizes rebuilt chart views and goes into
     * the share report.
     */
    int recentDays;
    private View rootView;

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is not an ActivityMeasureData.
        measureActivity = (ActivityMeasureData) activity;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_measure_weight_three, container, false);
        // bindViews must run first, because bindListeners uses factorGroup, which bindViews
        // assigns.
        bindViews();
        bindListeners();
        return rootView;
    }

	private void bindViews() {
        intervalGroup = rootView.findViewById(R.id.interval_radio_group);
        dayButton = rootView.findViewById(R.id.by_day);
        weekButton = rootView.findViewById(R.id.by_one_week);
        twoWeekButton = rootView.findViewById(R.id.by_two_week);
        monthButton = rootView.findViewById(R.id.by_month);
        chartContainer = rootView.findViewById(R.id.chart_container);

        titleText = rootView.findViewById(R.id.txt_title);
        statusImage = rootView.findViewById(R.id.abnormal_icon);
        detailLayout = rootView.findViewById(R.id.detail_level_2);

        factorGroup = rootView.findViewById(R.id.select_factor_segment);
        firstFactorButton = rootView.findViewById(R.id.segemen_one);
        secondFactorButton = rootView.findViewById(R.id.segemen_two);
        thirdFactorButton = rootView.findViewById(R.id.segemen_three);

        valueText = rootView.findViewById(R.id.txt_val);
        bmiText = rootView.findViewById(R.id.txt_bmi_val);

        factorValueText = rootView.findViewById(R.id.tv_diastolic_val);
        unitText = rootView.findViewById(R.id.tv_unit);

        mainPanel = rootView.findViewById(R.id.main_panel);
        factorPanel = rootView.findViewById(R.id.display_detail_factor);
        divider = rootView.findViewById(R.id.dispaly_divider);
        mainPanel.setVisibility(View.VISIBLE);
        factorPanel.setVisibility(View.GONE);

    }

	private void bindListeners() {
        rootView.findViewById(R.id.detail_level_2).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // currentEntity is null until a non-null record has been shown, so a tap
                        // before that does nothing.
                        if (currentEntity != null) {
                            openDetailPage(currentEntity.getMeasureUID());
                        }
                    }
                });
        factorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkId) {
                // The select methods re-check a button that is already checked.
                // CompoundButton.setChecked ignores an unchanged state, so the listener is not
                // re-entered.
                switch (checkId) {
                    case R.id.segemen_one:
                        selectFirstPeriod();
                        break;
                    case R.id.segemen_two:
                        selectSecondPeriod();
                        break;

                    case R.id.segemen_three:
                        selectThirdPeriod();
                        break;
                }
            }
        });
    }
	  
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fresh start shows one day ending now; otherwise both values are read back with the
        // same defaults.
        if (savedInstanceState == null) {
            recentDays = 1;
            lastTimeMillis = ChartMath.currentTimeMillis();
        } else {
            recentDays = savedInstanceState.getInt("saved_date_state", 1);
            lastTimeMillis = savedInstanceState.getLong("saved_last_timemillis", ChartMath.currentTimeMillis());
        }
        // Must follow onCreateView, because initChart adds to chartContainer and wires
        // intervalGroup.
        initChart();
        // Paired with the removal in onDestroyView so that refresh events stop once the view is
        // gone.
        PropertyCenter.getInstance().addPropertyChangeListener(this);
    }

	@Override
    public void onClick(View view) {
        rootView.getId();
    }

	/**
	 * Keeps the segment button, period and chart item in step; the three select methods differ
	 * only in the index they apply.
	 */
	final void selectFirstPeriod() {
        firstFactorButton.setChecked(true);
        period = 0;
        setChartItem(0);

    }

	final void selectSecondPeriod() {
        secondFactorButton.setChecked(true);
        period = 1;
        setChartItem(1);
    }

	final void selectThirdPeriod() {
        thirdFactorButton.setChecked(true);
        period = 2;
        setChartItem(2);
    }

	public void setChartItem(int item) {
        trendChart.changeItem(item);
    }

	private void initChart() {
        trendChart = new WeightTrendChart(getActivity());
        trendChart.setiSelectedPointListener(this);

        // The chart view is built with the restored recentDays. The lines below then set the
        // interval to Day and reset recentDays to 1.
        ChartView chartView = trendChart.getView(recentDays, lastTimeMillis);
        chartView.setZoomStateListener(this);

        chartContainer.addView(chartView);
        trendChart.setInterval(ChartInterval.Day);
        recentDays = 1;
        // Keeps the chart interval and recentDays in step. Zoom handling works by checking these
        // buttons, so it also passes through here.
        intervalGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group,
                                         int selectedId) {
                if (selectedId == dayButton.getId()) {
                    trendChart.setInterval(ChartInterval.Day);
                    recentDays = 1;
                } else if (selectedId == weekButton.getId()) {
                    trendChart.setInterval(ChartInterval.Week);
                    recentDays = 7;
                } else if (selectedId == twoWeekButton.getId()) {
                    trendChart.setInterval(ChartInterval.Week_two);
                    recentDays = 14;
                } else if (selectedId == monthButton.getId()) {
                    trendChart.setInterval(ChartInterval.Month);
                    recentDays = 30;
                }

            }
        });
    }

	private void openDetailPage(String measureUID) {
		CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(MeasureType.WEIGHT).toSingleDetail(getActivity(), measureUID, false);
		// Stores a flag under "data_center_trend" after launching the detail page.
		TemporaryData.save("data_center_trend", true);
    }

    @Override
	public void onDestroyView() {
        super.onDestroyView();
        PropertyCenter.getInstance().removePropertyChangeListener(this);
    }

	@Override
    public void onZoomStateChanged(ZoomState state) {
        // A null state is only logged.
        if (state == null) {
            Log.v("matrix", "无效的缩放状态");
        } else {
            switch (state) {
            // Each break exits the switch. Without one, checking weekButton would make the next
            // test true and jump straight to month, so each zoom-in moves exactly one step
            // coarser.
            case ZoomIn:
				if (dayButton.isChecked()) {
					weekButton.setChecked(true);
					break;
				}

				if (weekButton.isChecked()) {
					twoWeekButton.setChecked(true);
					break;
				}

				if (twoWeekButton.isChecked()){
					monthButton.setChecked(true);
					break;
				}

				if (monthButton.isChecked()){
					break;
				}

				break;
            // The mirror of zoom-in, one step finer per event; Day is already the finest and
            // stays.
            case ZoomOut:
				if (dayButton.isChecked()) {

				} else if (weekButton.isChecked()) {
					dayButton.setChecked(true);
				} else if (twoWeekButton.isChecked()) {
					weekButton.setChecked(true);
				} else if (monthButton.isChecked()) {
					twoWeekButton.setChecked(true);
				}
				break;
            default:
                break;
            }
            Log.d("matrix", "-->state:" + state);
        }
    }

	/**
	 * The title starts as the default string and is replaced by the formatted measure time only
	 * when data is non-null. The cast of a null record yields null ed, which every branch checks
	 * before use.
	 */
	private void updateDisplay(BaseMeasureData data) {
        titleText.setText(R.string.measure_title_current_full);
        WeightEntity ed = ((WeightEntity) data);
        switch (period) {
            case 0:
				mainPanel.setVisibility(View.VISIBLE);
				factorPanel.setVisibility(View.GONE);
				statusImage.setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);
				if (data == null) {
					valueText.setText(R.string.def_empty);
					bmiText.setText(R.string.def_empty);
					statusImage.setImageResource(R.drawable.ic_weight_null);
					break;
				}

				valueText.setText("" + ed.getWeight());
				Float bmi = ed.getBMI();
				// A missing or non-positive BMI shows the placeholder rather than 0.
				if (bmi == null || bmi <=0f) {
					bmiText.setText(R.string.def_empty);
					break;
				}

				bmiText.setText("" + bmi);
				break;
            case 1:
            case 2:
				mainPanel.setVisibility(View.GONE);
				factorPanel.setVisibility(View.VISIBLE);
				statusImage.setVisibility(View.INVISIBLE);
				divider.setVisibility(View.INVISIBLE);
				if (data == null) {
					factorValueText.setText(R.string.def_empty);
				} else {
					List<WeightEntity.FactorItem> items = ed.getShowFactorItemList();
					// The factor list is indexed by period, so modes 1 and 2 read entries 1 and 2;
					// the unit is % for mode 1 and kg for mode 2.
					float value = items.get(period).value;
					factorValueText.setText("" + value);
				}
				if (period == 1) {
					unitText.setText("%");
				} else {
					unitText.setText("kg");
				}
				break;
            default:
                break;
        }
        if (data != null) {
            currentEntity = ed;
            String time = DateUtils.formatTime(ed.getMeasureTime());
            titleText.setText(time);
            int resId = MeasureModuleHelper.getModule(MeasureType.WEIGHT).getRecordStateResourceId(ed.getAbnormal());
            // The status icon comes from the weight module's resource id for the record's abnormal
            // state, loaded through Glide.
            Glide.with(getActivity()).load(resId).into(statusImage);
        } else {
            currentEntity = null;
        }

    }

	@Override
    public void onMeasureData(BaseMeasureData model) {
        if (model != null) {
            measureUid = model.getMeasureUID();
        }
        updateDisplay(model);
    }

	@Override
    public void onMeasureDataList(List<BaseMeasureData> all, List<BaseMeasureData> abnormals) {
        // Only stores the lists; execute later reads their sizes as the total and abnormal counts.
        this.allRecords = all;
        this.abnormalRecords = abnormals;
    }

	@Override
    public void execute() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ErrorDialogManager.showErrorCodeDialog(getActivity(),
                    13, 18100, true);
            return;
        }

        // Without a network the method stops before any report is built or stored.
        ReportEntity report = new ReportEntity();

        // If the chart ends in the future, the share time is now minus 20 seconds. For example,
        // xMax = now + 5000 ms gives now − 20000 ms, stored as whole seconds by the division
        // below.
        long timemillis = trendChart.getXMax() > ChartMath.currentTimeMillis() ? ChartMath.currentTimeMillis() - 20 * 1000
                : trendChart.getXMax();

        report.recentDay = recentDays;
        report.totalCounts = this.allRecords == null ? 0 : this.allRecords.size();
        report.abnormalCounts = this.abnormalRecords == null ? 0
                : this.abnormalRecords.size();
        report.period = period;
        report.startShareYYYYMMDD = DateHelper.formatDateTimeKey(trendChart.getXMin());
        report.shareDate = timemillis / 1000;

        if (!TextUtils.isEmpty(measureUid)) {
            report.measureUID = measureUid;
        }
        // The report and share keys are saved before the count check, so an empty history still
        // leaves them in TemporaryData when the error dialog is shown.
        TemporaryData.save(ReportEntity.class.getName(), report);
        TemporaryData.save("share:measure_type",
                MeasureType.WEIGHT.getKey());
        TemporaryData.save("share_type", 3);

        if (report.totalCounts == 0) {
			ErrorDialogManager.showErrorCodeDialog(getActivity(),
					13, 19104, true);
            return;
        }

        WeightCurveShare curveShare = new WeightCurveShare(getActivity());
        curveShare.execute();

    }

	@Override
    public synchronized void propertyChange(PropertyChangeEvent evt) {
        if (isDetached()) {
            return;
        }

        if (measureActivity == null || measureActivity.isFinishing()) {
            return;
        }

		if (!"property_refresh_my_modules".equals(evt.getPropertyName())) {
			if (!"property_refresh_history_data".equals(evt.getPropertyName())) {
				return;
			}
		}
        Log.d(WeightMeasureFragment3.class.getSimpleName(), "接收到请求刷新界面的通知事件");

		// trendChart is created in onActivityCreated. An event arriving before that is ignored here.
		if (trendChart == null) {
			return;
		}

        // The current right edge is read before the old view is removed, so the rebuilt view keeps
        // the same time window with the current recentDays.
        long firstX = trendChart.getXMax();
        // Clearing the container first leaves a single chart view in it after the add below.
        chartContainer.removeAllViews();
        trendChart.setiSelectedPointListener(this);
        ChartView chartView = trendChart.getView(recentDays, firstX);
        chartView.setZoomStateListener(this);
        chartContainer.addView(chartView);
    }

}
