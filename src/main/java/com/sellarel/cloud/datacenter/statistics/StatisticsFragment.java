/*
 * Works out the per-state counts for the last dayCount days, the highest and lowest records, and
 * the abnormal count, then draws them as a pie chart and a legend. onCreate reads the day count
 * and the account and calls loadColors. onCreateView builds the layout and two PieViews.
 * onActivityCreated runs the first refresh. refresh fetches the source, sums the counts through
 * loadLegendItems(0), which also sets abnormalCount, queries the max and min records, and then
 * updates the page when a view exists. The total counts only states registered in pieColors, while
 * abnormalCount counts every state the source returns.
 */
package com.sellarel.cloud.datacenter.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.pregnancy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 一类测量在最近若干天（参数"bundle_offset"，默认7天）内的统计页：按状态分的次数（饼图与图例）、
 * 总次数与异常次数，以及区间内的最高与最低两条记录（由子类的getHeaderView()显示）。
 * 数据来自子类给出的StatisticsSource；状态k的颜色与名称由子类在loadColors()中填入pieColors、
 * pieLabels（次数文字颜色填入stateColors），isAbnormalType(k)说明状态k是否算作异常。
 *
 * @param <S> 数据来源
 * @param <D> 记录类型
 */
public abstract class StatisticsFragment<S extends StatisticsSource<D>, D> extends BaseFragment {

	/** 统计的天数 */
	protected int dayCount = 7;
	/** 统计的账号 */
	protected Account account;
	/** 区间内的最高值记录，没有时为null */
	protected D currentRecord;
	/** 区间内的最低值记录，没有时为null */
	protected D previousRecord;

	/** 状态 → 饼图与图例的颜色 */
	protected final SparseIntArray pieColors = new SparseIntArray();
	/** 状态 → 名称 */
	protected final SparseArray<String> pieLabels = new SparseArray<String>();
	/** 状态 → 次数文字的颜色 */
	protected final SparseIntArray stateColors = new SparseIntArray();

	/**
	 * This is the sum of the legend items, so states missing from pieColors are left out of it.
	 */
	private long totalCount;
	private long abnormalCount;
	/**
	 * The source is set again on each refresh, and loadLegendItems reads this field.
	 */
	private S source;

	private TextView titleText;
	private FrameLayout headerContainer;
	private TextView countText;
	private TextView analysisText;
	private LegendAdapter legendAdapter;

	/** 第二组的图表区（饼图与图例），没有记录时由第二组的提示代替 */
	protected View chartContainer;
	/** 第一组图表（饼图与图例）所在的行 */
	protected View firstRow;
	/** 第二组图表所在的行，默认不显示 */
	protected View secondRow;
	/** 第一组图表有数据时显示的部分 */
	protected View emptyContainer;
	/** 第一组、第二组没有记录时的提示 */
	protected TextView emptyText;
	protected TextView emptyTextSecond;
	/** 第一组的饼图与图例 */
	protected View dayChart;
	protected View dayChartView;
	/** 第二组的饼图与图例 */
	protected View weekChart;
	protected View weekChartView;

	/** 数据来源 */
	public abstract S getStatisticsSource();

	/** 填入各状态的颜色与名称 */
	public abstract void loadColors();

	/** 状态type是否算作异常 */
	public boolean isAbnormalType(int type) {
		// By default every state counts as abnormal, and subclasses override this to exclude their
		// normal states.
		return true;
	}

	/** 图表上方显示的区间最高/最低记录，没有时为null */
	public View getHeaderView() {
		return null;
	}

	/** 标题 */
	public void initTitle(TextView title) {
	}

	/** 统计的分析文字；默认没有分析，不显示 */
	public void showAnalysis(TextView analysis) {
		analysis.setVisibility(View.GONE);
	}

	/** 没有记录时的提示文字 */
	public void bindEmptyText(TextView textView) {
	}

	protected String loadString(int resId) {
		// The result is null while the fragment is detached, because getString needs an attached
		// fragment.
		return isAdded() ? getString(resId) : null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// When the argument is missing, the default of 7 days is used.
			dayCount = getArguments().getInt("bundle_offset", 7);
		}
		account = AccountProxy.getInstance().getCurrentAccount();
		// Colours are loaded before any refresh, so pieColors is already filled when
		// loadLegendItems iterates it.
		loadColors();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_statistics_page, container, false);
		titleText = (TextView) root.findViewById(R.id.statistics_title);
		headerContainer = (FrameLayout) root.findViewById(R.id.statistics_header);
		countText = (TextView) root.findViewById(R.id.statistics_count);
		analysisText = (TextView) root.findViewById(R.id.statistics_analysis);
		chartContainer = root.findViewById(R.id.statistics_charts);
		firstRow = root.findViewById(R.id.statistics_first_row);
		secondRow = root.findViewById(R.id.statistics_second_row);
		emptyContainer = root.findViewById(R.id.statistics_first_content);
		emptyText = (TextView) root.findViewById(R.id.statistics_empty);
		emptyTextSecond = (TextView) root.findViewById(R.id.statistics_empty_second);
		dayChart = new PieView(inflater.getContext());
		((FrameLayout) root.findViewById(R.id.statistics_pie)).addView(dayChart);
		dayChartView = root.findViewById(R.id.statistics_legend);
		weekChart = new PieView(inflater.getContext());
		((FrameLayout) root.findViewById(R.id.statistics_pie_second)).addView(weekChart);
		weekChartView = root.findViewById(R.id.statistics_legend_second);
		legendAdapter = new LegendAdapter(inflater.getContext());
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first refresh runs once the views exist, so its UI part runs too.
		refresh();
	}

	public long getTotalCount() {
		return totalCount;
	}

	public long getAbnormalCount() {
		return abnormalCount;
	}

	/**
	 * 重新统计：读出最近dayCount天各状态的次数与最高、最低记录，并刷新页面。
	 */
	public void refresh() {
		totalCount = 0;
		abnormalCount = 0;
		currentRecord = null;
		previousRecord = null;

		// The source must be assigned before loadLegendItems, which reads this field.
		source = getStatisticsSource();
		// loadLegendItems(0) also resets and recomputes abnormalCount as a side effect.
		for (LegendItem item : loadLegendItems(0)) {
			totalCount += item.getCount();
		}
		if (source != null && totalCount > 0) {
			// The window is counted in seconds. For example, 7 days gives a span of 7 × 86400 =
			// 604800.
			long now = System.currentTimeMillis() / 1000L;
			long span = dayCount * 24L * 3600L;
			// The max and min queries run only when some state was counted, and otherwise both
			// records stay null.
			currentRecord = source.queryMax(now, span);
			previousRecord = source.queryMin(now, span);
		}
		// Without a view, refresh updates only the counts and the records.
		if (getView() != null) {
			initTitle(titleText);
			headerContainer.removeAllViews();
			View header = getHeaderView();
			if (header != null) {
				// A view can have only one parent, and addView throws otherwise, so the header is
				// detached from its previous container first.
				if (header.getParent() != null) {
					((ViewGroup) header.getParent()).removeView(header);
				}
				headerContainer.addView(header);
			}
			// The summary uses the abnormalCount set by the loadLegendItems(0) call above.
			countText.setText(getString(R.string.statistics_count_summary, dayCount, totalCount, abnormalCount));
			showAnalysis(analysisText);
			updateContent();
		}
	}

	/**
	 * 画出图表。默认只有第一组（全部记录）；没有记录时显示提示。
	 */
	protected void updateContent() {
		// The statistics are read again here instead of reusing the counts from refresh.
		List<LegendItem> legends = loadLegendItems(0);
		drawChart(legends, dayChart);
		drawChart(legends, dayChartView);
		// The base class shows only the first row, and subclasses that override this method can
		// show the second row.
		secondRow.setVisibility(View.GONE);
		bindEmptyText(emptyText);
		// The empty hint and the chart content swap on totalCount, so exactly one of them is
		// visible.
		emptyText.setVisibility(totalCount == 0 ? View.VISIBLE : View.GONE);
		emptyContainer.setVisibility(totalCount == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * 最近dayCount天中某一类记录（type由数据来源解释，0为全部）各状态的次数，按pieColors中状态的顺序。
	 */
	protected List<LegendItem> loadLegendItems(int type) {
		List<LegendItem> legends = new ArrayList<LegendItem>();
		SparseIntArray counts = new SparseIntArray();
		if (source != null) {
			long now = System.currentTimeMillis() / 1000L;
			List<HashMap<String, String>> rows = source.readStatistical(now, dayCount * 24L * 3600L, type);
			if (rows != null) {
				for (HashMap<String, String> row : rows) {
					String state = row.get("abnormal");
					String count = row.get("count");
					// Rows missing either column, or whose state is the text "null", are skipped.
					// Any other non-numeric value makes parseInt throw.
					if (state == null || count == null || "null".equals(state)) {
						continue;
					}
					int key = Integer.parseInt(state);
					// Rows for the same state are added together. For example, rows (2,"3") and
					// (2,"4") give state 2 a count of 7.
					counts.put(key, counts.get(key) + Integer.parseInt(count));
				}
			}
		}
		if (type == 0) {
			// Only the all-records query (type 0) resets and recomputes abnormalCount, and other
			// types leave it as it was.
			abnormalCount = 0;
			for (int i = 0; i < counts.size(); i++) {
				if (isAbnormalType(counts.keyAt(i))) {
					abnormalCount += counts.valueAt(i);
				}
			}
		}
		// Rows follow pieColors in ascending key order. A state with no data rows gets a count of
		// 0, and a state with no stateColors entry uses its pie colour for the text.
		for (int i = 0; i < pieColors.size(); i++) {
			int key = pieColors.keyAt(i);
			legends.add(new LegendItem(pieLabels.get(key), counts.get(key), pieColors.valueAt(i), stateColors.get(key,
					pieColors.valueAt(i))));
		}
		return legends;
	}

	/**
	 * 把图例数据画到chart上：饼图画扇区，图例容器逐行列出。
	 */
	protected void drawChart(List<LegendItem> legends, View chart) {
		// Only PieView and LinearLayout targets are drawn, and any other view is left unchanged.
		if (chart instanceof PieView) {
			((PieView) chart).setLegends(legends);
		} else if (chart instanceof LinearLayout) {
			LinearLayout container = (LinearLayout) chart;
			legendAdapter.setLegends(legends);
			// The legend rows are rebuilt from scratch each time, with a null convertView, so no
			// old rows are reused.
			container.removeAllViews();
			for (int i = 0; i < legendAdapter.getCount(); i++) {
				container.addView(legendAdapter.getView(i, null, container));
			}
		}
	}

	/**
	 * 按各状态次数画出的饼图。
	 */
	private static class PieView extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final RectF bounds = new RectF();
		private List<LegendItem> items = new ArrayList<LegendItem>();

		PieView(Context context) {
			super(context);
		}

		void setLegends(List<LegendItem> legends) {
			// The list is copied, so later changes to the caller's list do not affect what is
			// drawn.
			items = new ArrayList<LegendItem>(legends);
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			int total = 0;
			for (LegendItem item : items) {
				total += item.getCount();
			}
			// The pie fits the largest centred square. For example, a 400 × 300 view gives size
			// 300 and bounds (50, 0, 350, 300).
			float size = Math.min(getWidth(), getHeight());
			bounds.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
			// A zero total draws a plain grey disc, which also avoids dividing by zero below.
			if (total == 0) {
				paint.setColor(0xFFDDDDDD);
				canvas.drawOval(bounds, paint);
				return;
			}
			// Angles start at -90, the top of the circle, and run clockwise. For example, counts 1
			// and 3 give sweeps of 90 and 270 degrees.
			float start = -90;
			for (LegendItem item : items) {
				float sweep = 360f * item.getCount() / total;
				paint.setColor(item.getColor());
				canvas.drawArc(bounds, start, sweep, true, paint);
				start += sweep;
			}
		}
	}
}
