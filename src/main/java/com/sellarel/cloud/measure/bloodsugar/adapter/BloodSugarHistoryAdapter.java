/*
 * Shows one statistics row per day across every month cached so far. addData stores a month's rows
 * under a key made of the year, the two-digit month and the month's day count. It puts new keys at
 * the front of dateList and adds their days to totalCount. getView turns a position into a 1-based
 * day number, and getItemForDay walks dateList to find the month and day of month for it.
 * buildDayItem then returns the matching row from dataByDate or a placeholder, and relabels today
 * and the first of each month. getCount leaves out the days after today in the current month.
 */
package com.sellarel.cloud.measure.bloodsugar.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 显示血糖历史统计列表项的adapter，数据按月份缓存
 */
public class BloodSugarHistoryAdapter extends BaseAdapter implements Observer {

	View view;
	private ActivityMeasureData activity;

	/**
	 * Holds every holder that getView inflates, in creation order.
	 */
	List<StatisticRowHolder> holders = new ArrayList<StatisticRowHolder>();

	private LinkedList<String> dateList = new LinkedList<String>();
	/**
	 * Maps each date key to the rows last passed to addData. Adding the same key again replaces
	 * its rows.
	 */
	private Map<String, List<Map<String, String>>> dataByDate = new HashMap<String, List<Map<String, String>>>();
	/**
	 * The sum of the day counts of the keys in dateList.
	 */
	private int totalCount;
	private long lastTime = 0;

	public LinkedList<String> getDateList() {
		return dateList;
	}

	public Map<String, List<Map<String, String>>> getDataByDate() {
		return dataByDate;
	}

	public Long getLastTime() {
		return this.lastTime;
	}

	public void addData(List<Map<String, String>> data, long createTime) {

		lastTime = createTime;

		// For a 31-day month the key is yyyyMM followed by "31". The last two characters are the
		// day count, which getItemForDay and the trimming loop read back.
		int days = DateUtils.getDaysOfMonth(createTime);
		String dateKey = buildDateKey(createTime, days);

		dataByDate.put(dateKey, data);

		// Only a new key adds its days, so reloading a month swaps its rows without counting its
		// days twice.
		if (!dateList.contains(dateKey)) {

			dateList.addFirst(dateKey);
			totalCount += days;
		}

		// As integers, keys of later months compare larger, because the year and month digits
		// outrank the day-count digits.
		int monthKey = Integer.valueOf(dateKey);

		int ondleftMonthKey = Integer.valueOf(dateList.getFirst());

		// 移除比新月份更早且位于表头的月份
		while (monthKey > ondleftMonthKey) {
			dateList.removeFirst();
			// The last two digits of the key are the day count, so a key ending in 30 subtracts
			// 30.
			int eachDays = (ondleftMonthKey % 100);
			ondleftMonthKey = Integer.valueOf(dateList.getFirst());
			totalCount -= eachDays;
		}
		notifyDataSetChanged();
	}

	/**
	 * 构造函数
	 * 
	 * 
	 */
	public BloodSugarHistoryAdapter(ActivityMeasureData activity, View view) {
		super();
		this.activity = activity;
		this.view = view;
	}

	@Override
	public int getCount() {

		// Example: two months of 30 and 31 days give totalCount 61. On day 10 of a 31-day current
		// month, 21 days are blank, so the count is 40.
		return totalCount - getBlankDays();
	}

	/**
	 * The days left after today in the current month: day 10 of a 30-day month gives 20, and the
	 * last day gives 0.
	 */
	public int getBlankDays() {
		int totalDays = DateUtils.getDaysOfMonth(System.currentTimeMillis());
		int start_day_1 = Calendar.getInstance().get(Calendar.DATE);
		return totalDays - start_day_1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {

		View convertView = null;

		if (view == null) {

			convertView = createView();
			// Only freshly inflated views register their holder; recycled views keep the one
			// already listed.
			holders.add((StatisticRowHolder) convertView.getTag());
		} else {

			convertView = view;
		}
		// 用convertView将item view显示
		Object item = buildDayItem(position + 1);

		bindView(convertView, item);

		return convertView;
	}

	private Map<String, String> getItemForDay(int inDay) {

		Map<String, String> result = new HashMap<String, String>();

		int index = 0;

		// Subtracts each month's day count in list order until inDay fits. With months of 30 and
		// 31 days, inDay 35 skips the first month and gives day "05" of the second. If inDay is
		// larger than the total of all months, the map stays empty.
		for (String key : dateList) {

			// Characters 6 to 8 hold the day count, because the year always takes four digits.
			int days = Integer.valueOf(key.substring(6, 8));

			if (days >= inDay) {
				// The day is padded to two digits so it compares equal with the stored date
				// labels.
				String item_day = inDay < 10 ? "0" + inDay : "" + inDay;
				result.put("item_day", item_day);
				result.put("date", dateList.get(index));
				break;
			} else {
				inDay = inDay - days;
			}

			index++;
		}
		return result;
	}

	/**
	 * 构建Item，其中dataByDate只保存有效数据
	 */
	private Map<String, String> buildDayItem(int day) {

		Map<String, String> itemForDay = getItemForDay(day);

		String dateKey = itemForDay.get("date");

		String day2 = itemForDay.get("item_day");
		// 日期
		Calendar calendar = Calendar.getInstance();
		int nowYear = calendar.get(Calendar.YEAR);
		int nowMonth = calendar.get(Calendar.MONTH) + 1;
		int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
		// 结束
		int ITEM_YEAR = Integer.valueOf(dateKey.substring(0, 4));
		int ITEM_MONTH_1 = Integer.valueOf(dateKey.substring(4, 6));

		List<Map<String, String>> data = dataByDate.get(dateKey);

		for (Map<String, String> item : data) {

			String computeDay = item.get("name_statistic_date");

			// A row matches when its label equals the padded day. It also matches when an earlier
			// pass replaced its label with one of the two escaped labels and kept the padded day
			// under "change_".
			if (computeDay.equals(day2)
					|| (computeDay.equals("\u4eca\u5929") && day2.equals(item.get("change_")))
					|| (computeDay.contains("\u6708") && day2.equals(item.get("change_")))) {

				// Today's row gets the escaped today label and keeps its padded day in "change_"
				// so later passes still find it. A row given that label earlier, but no longer
				// today, gets its padded day back.
				if (nowYear == ITEM_YEAR && nowMonth == ITEM_MONTH_1 && nowDay == Integer.valueOf(day2)) {
					item.put("name_statistic_date", "\u4eca\u5929");
					item.put("change_", day2);
				} else if ("\u4eca\u5929".equals(item.get("name_statistic_date"))) {
					item.put("name_statistic_date", day2);
				}
				// 每月首日的特殊情况
				if ("01".equals(day2)) {
					item.put("change_", day2);
					item.put("name_statistic_date", ITEM_MONTH_1 + "\u6708");
				}

				return item;
			}
		}

		// 当天无数据时构建默认项

		Map<String, String> map = new HashMap<String, String>();
		String AA = null;
		if ((nowYear == ITEM_YEAR && nowMonth == ITEM_MONTH_1 && nowDay == Integer.valueOf(day2))) {
			AA = "\u4eca\u5929";
		} else {
			AA = day2;
		}
		if ("01".equals(day2)) {
			map.put("name_statistic_date", ITEM_MONTH_1 + "\u6708");
		} else {
			map.put("name_statistic_date", AA);
		}

		return map;
	}

	/**
	 * 显示View，并且将item 传输到StatisticRowHolder当中
	 * 
	 * @param view
	 * @param item
	 * 
	 */
	private void bindView(View view, Object item) {
		StatisticRowHolder holder = (StatisticRowHolder) view.getTag();
		holder.bindStatistics(item);
	}

	private View createView() {
		View view = LayoutInflater.from(activity).inflate(R.layout.item_me_cloud_measure_statistical_bloodsugar, null);
		view.setTag(new StatisticRowHolder(this, view));
		return view;
	}

	/**
	 * 构建查询日期，格式为yyyyMM加当月天数
	 * 
	 * @param createTime
	 * @param days
	 * @return
	 */
	private String buildDateKey(long createTime, int days) {

		// Builds yyyyMM from createTime, with the month padded to two digits, then appends the day
		// count passed in.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(createTime);

		StringBuilder key = new StringBuilder();
		key.append("" + calendar.get(Calendar.YEAR));

		int monthKeyAppend = calendar.get(Calendar.MONTH) + 1;
		key.append((monthKeyAppend < 10 ? "0" + monthKeyAppend : "" + monthKeyAppend));

		return key.toString() + days;
	}

	@Override
	public void update(Observable observable, Object data) {
		// Only redraws the list; new data comes in through addData.
		notifyDataSetChanged();
	}

}
