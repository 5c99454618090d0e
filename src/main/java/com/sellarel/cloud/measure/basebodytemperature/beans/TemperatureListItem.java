/*
 * Holds one temperature reading and turns raw reading strings into a list of them. parseList
 * parses each string, drops the ones that fail, sorts the rest newest first, and then marks which
 * readings count as basal body temperature and which as ordinary temperature. getTimestamp derives
 * the time from the stored fields, which removeItemsBefore uses to trim lists, and the Parcelable
 * methods write and read the fields in one fixed order.
 */
package com.sellarel.cloud.measure.basebodytemperature.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.sellarel.framework.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ListIterator;

/**
 * 用于规范BBT/T列表的返回类型
 * 
 * 
 */
public class TemperatureListItem implements Parcelable {

	public TemperatureListItem() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. Type 0 is BBT and any other
	 * value is T.
	 */
	public TemperatureListItem(Parcel parcel) {
		this.date = parcel.readString();
		this.time = parcel.readString();
		this.temperature = parcel.readFloat();
		this.type = parcel.readInt() == 0 ? TemperatureType.BBT
				: TemperatureType.T;
		this.year = parcel.readInt();
		this.month = parcel.readInt();
		this.day = parcel.readInt();
		this.hour = parcel.readInt();
		this.minute = parcel.readInt();
		this.second = parcel.readInt();
	}

	/**
	 * 移除多余的已被添加的数据
	 * 
	 * @param result
	 * @param lastTimeStamp
	 */
	public static void removeItemsBefore(
			ArrayList<TemperatureListItem> result, long lastTimeStamp) {

		ListIterator<TemperatureListItem> itor = result.listIterator();

		long timestamp = -1;

		while (itor.hasNext()) {

			timestamp = itor.next().getTimestamp();

			// The bound is inclusive: an item whose timestamp equals lastTimeStamp is removed too.
			if (timestamp <= lastTimeStamp) {
				itor.remove();
			}
		}

	}

	/**
	 * 解析温度数据
	 * 
	 * @param raw
	 * @return
	 */
	public static ArrayList<TemperatureListItem> parseList(String[] raw) {

		ArrayList<TemperatureListItem> items = null;

		TemperatureListItem item = null;

		// A null array returns null, while an array whose strings all fail returns an empty list.
		if (raw == null)
			return items;

		items = new ArrayList<TemperatureListItem>();

		for (int i = 0; i < raw.length; i++) {

			// Strings with bad numeric fields, or with fewer than seven fields, are skipped
			// instead of aborting the whole list.
			try {
				item = parseItem(raw[i]);
			} catch (NumberFormatException e) {
				item = null;
			}

			if (item != null) {
				items.add(item);
			}
		}

		// Orders by descending timestamp, so the newest reading comes first.
		Collections.sort(items, new Comparator<TemperatureListItem>() {
			@Override
			public int compare(TemperatureListItem item1,
					TemperatureListItem item2) {
				return item1.getTimestamp() > item2.getTimestamp() ? -1
						: item1.getTimestamp() == item2.getTimestamp() ? 0 : 1;

			}
		});
		markAbnormalItems(items);
		return items;
	}

	/**
	 * 标记温度类型：<br>
	 * 1）测量时间晚于10点的记为体温<br>
	 * 2）一天之内多次测量，只取第一次为基础体温
	 * 
	 * @param items
	 */
	private static void markAbnormalItems(ArrayList<TemperatureListItem> items) {

		int[] lasttimestamp = new int[5];
		int[] timestamp = new int[5];

		// Walks oldest first so that the first reading seen for each day is the one kept as BBT.
		// The list is reversed back afterwards.
		Collections.reverse(items);
		for (int i = 0; i < items.size(); i++) {
			TemperatureListItem item = items.get(i);
			if (i == 0) {
				lasttimestamp[0] = DateUtils.toDateFields(item.getTimestamp())[0];
				lasttimestamp[1] = DateUtils.toDateFields(item.getTimestamp())[1];
				lasttimestamp[2] = DateUtils.toDateFields(item.getTimestamp())[2];
				lasttimestamp[3] = DateUtils.toDateFields(item.getTimestamp())[3];
				lasttimestamp[4] = DateUtils.toDateFields(item.getTimestamp())[4];

				// After 10:00 means index 3 above 10, or exactly 10 with index 4 above 0. A
				// reading at 10:00 stays BBT, while one at 10:01 becomes T.
				if (lasttimestamp[3] > 10
						|| (lasttimestamp[3] == 10 && lasttimestamp[4] > 0)) {
					item.setType(TemperatureType.T);
				}

			} else {

				timestamp[0] = DateUtils.toDateFields(item.getTimestamp())[0];
				timestamp[1] = DateUtils.toDateFields(item.getTimestamp())[1];
				timestamp[2] = DateUtils.toDateFields(item.getTimestamp())[2];
				timestamp[3] = DateUtils.toDateFields(item.getTimestamp())[3];
				timestamp[4] = DateUtils.toDateFields(item.getTimestamp())[4];

				// Matches the day of that day's first reading. For example, readings at 07:30 and
				// 08:00 on one day give 07:30 as BBT and 08:00 as T.
				if (lasttimestamp[0] == timestamp[0]
						&& lasttimestamp[1] == timestamp[1]
						&& lasttimestamp[2] == timestamp[2]) {
					// 只取每天测量的第一组BBT
					item.setType(TemperatureType.T);
				} else {

					if (timestamp[3] > 10
							|| (timestamp[3] == 10 && timestamp[4] > 0)) {
						item.setType(TemperatureType.T);
					}

					// Only a new day moves the reference forward, so all later readings that day
					// are compared against its first one.
					lasttimestamp[0] = timestamp[0];
					lasttimestamp[1] = timestamp[1];
					lasttimestamp[2] = timestamp[2];
					lasttimestamp[3] = timestamp[3];
					lasttimestamp[4] = timestamp[4];

				}
			}

		}

		Collections.reverse(items);

	}

	private static TemperatureListItem parseItem(String raw) {

		// Every character other than a digit or a dot becomes '-', so any separator splits the
		// string. Adjacent or leading separators leave empty fields, which make parsing throw and
		// the string get skipped.
		String rawNormalized = raw.replaceAll("[^0-9.]", "-");

		TemperatureListItem item = new TemperatureListItem();

		String[] params = rawNormalized.split("-");

		if (params.length < 7)
			return null;

		// The field order is temperature, year, month, day, hour, minute, second. The display date
		// is month/day and the display time is hour:minute.
		item.setDate(DateUtils.formatDatePart(params[2]) + "/"
				+ DateUtils.formatDatePart(params[3]));
		item.setTime(DateUtils.formatDatePart(params[4]) + ":"
				+ DateUtils.formatDatePart(params[5]));
		item.setTemperature(Float.parseFloat(params[0]));
		// Every parsed reading starts as BBT, and markAbnormalItems later turns some of them into
		// T.
		item.setType(TemperatureType.BBT);
		item.setYear(Integer.parseInt(params[1]));
		item.setMonth(Integer.parseInt(params[2]));
		item.setDay(Integer.parseInt(params[3]));
		item.setHour(Integer.parseInt(params[4]));
		item.setMinute(Integer.parseInt(params[5]));
		item.setSecond(Integer.parseInt(params[6]));

		return item;
	}

	private String date;
	private String time;

	private float temperature;

	/**
	 * 温度的类型
	 */
	private TemperatureType type;

	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private int second;

	/**
	 * 获取测量时间戳
	 */
	public long getTimestamp() {
		// Computed from the six stored fields on every call rather than cached, so sorting calls
		// it repeatedly.
		return DateUtils.toTimestamp(year, month, day, hour, minute, second);
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public float getTemperature() {
		return temperature;
	}

	public void setTemperature(float temperature) {
		this.temperature = temperature;
	}

	public TemperatureType getType() {
		return type;
	}

	public void setType(TemperatureType type) {
		this.type = type;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public void setSecond(int second) {
		this.second = second;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.date);
		dest.writeString(this.time);
		dest.writeFloat(this.temperature);
		// Only BBT is written as 0. Any other type, including null, is written as 1 and read back
		// as T.
		dest.writeInt(this.type == TemperatureType.BBT ? 0 : 1);
		dest.writeInt(this.year);
		dest.writeInt(this.month);
		dest.writeInt(this.day);
		dest.writeInt(this.hour);
		dest.writeInt(this.minute);
		dest.writeInt(this.second);
	}

	public static final Parcelable.Creator<TemperatureListItem> CREATOR = new Parcelable.Creator<TemperatureListItem>() {
		public TemperatureListItem createFromParcel(Parcel source) {
			return createItem(source);
		}

		public TemperatureListItem[] newArray(int size) {
			return newItemArray(size);
		}

		public TemperatureListItem createItem(Parcel source) {
			return new TemperatureListItem(source);
		}

		public TemperatureListItem[] newItemArray(int size) {
			return new TemperatureListItem[size];
		}
	};

}
