/*
 * Lets a questionnaire row pick a date in a dialog and writes the chosen date back to the row's
 * QAHealth item and its value text. bindItem fills the title and value and attaches one click
 * listener, and the profile key chooses one of three dialogs, each with its own date range. Each
 * dialog formats the picked date as yyyy-MM-dd and stores it on the item. The full-range and
 * future dialogs also save it to TemporaryData under a fixed key through saveValue.
 */
package com.sellarel.cloud.comp.cloudwebview.qahealth;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountUtils;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.widget.DatePickerAlertDialog;
import com.sellarel.cloud.widget.OnDatePickedListener;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DatePickerHolder extends QAHealthHolder{

	private TextView titleView;
	TextView valueView;
	private View.OnClickListener clickListener;
	/**
	 * Context used to build the dialogs, passed in by the constructor rather than taken from the
	 * item view.
	 */
	private Context dialogContext;

	public DatePickerHolder(View itemView,Context context) {
		super(itemView);
		this.dialogContext = context;
	}

	@Override
	public void fillFromItem(Object item) {
		bindItem((QAHealth) item);
	}

	@Override
	public void init(View view) {
		titleView = (TextView) view.findViewById(R.id.textview_cloudwebview_question_title);
		valueView = (TextView) view.findViewById(R.id.edittext_cloudwebview_question_content);
	}
	
	public void bindItem(QAHealth item){
        super.fillFromItem(item);
        this.item = item;
		final String profileidKey = this.item.getProfileidKey();
		value = this.item.getProfileidValue();
		titleView.setText(TextUtils.isEmpty(this.item.getTitle())? this.item.getProfileidDescription():this.item.getTitle());
		// Keeps the value view from taking focus, so it acts only as a tap target for the picker.
		valueView.setFocusable(false);
		valueView.setText(value);
        if (null == clickListener) {
            // the key is taken from the first bound item, the item is read when clicked
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.equals(profileidKey, "birthday") || TextUtils.equals(profileidKey, "pregnancy_checktime")
                            || TextUtils.equals(profileidKey, "pregnancy_birthday")) {
                        // birthday and the two pregnancy keys get the full-range picker.
                        // pregnancy_birthday starts on today, and the others start on 1 January
                        // 1960, since Calendar months count from 0.
                        showDatePicker(DatePickerHolder.this.item,
                                TextUtils.equals(profileidKey, "pregnancy_birthday") ? Calendar.getInstance().get(Calendar.YEAR) : 1960,
                                TextUtils.equals(profileidKey, "pregnancy_birthday") ? Calendar.getInstance().get(Calendar.MONTH) : 0,
                                TextUtils.equals(profileidKey, "pregnancy_birthday") ? Calendar.getInstance().get(Calendar.DATE) : 1);
                    } else if (TextUtils.equals(profileidKey, "ppreg_menses_start")) {
                        showPastDatePicker(DatePickerHolder.this.item);
                    } else {
                        showFutureDatePicker(DatePickerHolder.this.item);
                    }
                }
            };
		}
		valueView.setOnClickListener(clickListener);
	}
	
	/**
	 * Offers dates from three months ago plus one day up to now, starting on today; on the 15th of
	 * a month the earliest date is the 16th three months back, and Calendar.add carries across
	 * year ends. The choice is stored only on the item and view, not in TemporaryData.
	 */
	public void showPastDatePicker(final QAHealth item) {
		Calendar calendar = Calendar.getInstance();
		long maxdate = System.currentTimeMillis();
		Calendar latelyMonth = Calendar.getInstance();
		latelyMonth.add(Calendar.MONTH, -3);

		latelyMonth.add(Calendar.DAY_OF_MONTH, +1);
		DatePickerAlertDialog datePickerDialog = new DatePickerAlertDialog(
				dialogContext, new OnDatePickedListener() {

					@Override
					public void onDatePicked(DatePicker datepicker, int year, int monthOfYear,
							int dayOfMonth) {
						// DatePicker months count from 0, so month index 2 and day 5 become
						// "-03-05" in the stored string.
						monthOfYear = monthOfYear + 1;
						String content = year + "-"
								+ padTwoDigits(monthOfYear) + "-"
								+ padTwoDigits(dayOfMonth);
						item.setProfileidValue(content);
						valueView.setText(content);
					}

				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH),
				latelyMonth.getTimeInMillis(), maxdate);
		datePickerDialog.setCanceledOnTouchOutside(false);
		datePickerDialog.setTitle(item.getProfileidDescription());
		datePickerDialog.show();
	}

	/**
	 * Offers the next 280 days from a lower bound one minute before now, so the current moment
	 * stays inside the range. It saves the pick under prebornaday for every key that reaches it.
	 */
	public void showFutureDatePicker(final QAHealth item) {
		Calendar calendar = Calendar.getInstance();
		long tempOneMinute = (60 * 1000);
		long tempOneDay = (24 * 60 * 60 * 1000);
		long dueDate = System.currentTimeMillis() - tempOneMinute;
		long max = 280 * tempOneDay + dueDate;
		long min = dueDate;
		DatePickerAlertDialog datePickerDialog = new DatePickerAlertDialog(
				dialogContext, new OnDatePickedListener() {

					@Override
					public void onDatePicked(DatePicker datepicker, int year, int monthOfYear,
							int dayOfMonth) {
						monthOfYear = monthOfYear + 1;
						String content = year + "-"
								+ padTwoDigits(monthOfYear) + "-"
								+ padTwoDigits(dayOfMonth);
						item.setProfileidValue(content);
						valueView.setText(content);
						saveValue("prebornaday", content);
					}

				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH),
				min, max);
		datePickerDialog.setCanceledOnTouchOutside(false);
		datePickerDialog.setTitle(item.getProfileidDescription());
		datePickerDialog.show();
	}

	/**
	 * Offers dates from 1 January 1900 up to now, starting from the stored value when it parses
	 * and from the given defaults otherwise. Every key routed here saves its pick under birthday.
	 */
	public void showDatePicker(final QAHealth item, int yearDefault, int monthDefault, int dayDefault) {
		long min = new GregorianCalendar(1900, 0, 1).getTimeInMillis();
		long max = DateUtils.toMillis(Calendar.getInstance());
		int[] dates = parseDateParts(yearDefault,monthDefault,dayDefault,item.getProfileidValue());
		DatePickerAlertDialog datePickerDialog = new DatePickerAlertDialog(
				dialogContext, new OnDatePickedListener() {

					@Override
					public void onDatePicked(DatePicker datepicker, int year, int monthOfYear,
							int dayOfMonth) {
						monthOfYear = monthOfYear + 1;
						String content = year + "-"
								+ padTwoDigits(monthOfYear) + "-"
								+ padTwoDigits(dayOfMonth);
						item.setProfileidValue(content);
						valueView.setText(content);
						saveValue("birthday",content);
					}
				}, dates[0], dates[1],
                dates[2],
				min, max);
		datePickerDialog.setCanceledOnTouchOutside(false);
		datePickerDialog.setTitle(item.getProfileidDescription());
		datePickerDialog.show();
	}

	/**
	 * Writes to TemporaryData only when both key and value are non-empty; otherwise it does
	 * nothing.
	 */
	final void saveValue(String key, String value) {
		if(!TextUtils.isEmpty(key)&&!TextUtils.isEmpty(value)){
			TemporaryData.save(key, value);
		}
	}

	/**
	 * Pads a single-digit number with a leading zero, so 7 gives "07" and 12 stays "12".
	 */
	@Deprecated
	private String padTwoDigits(int value) {
		if (value < 10) {
			return "0" + value;
		}
		return "" + value;
	}
	/**
	 * Turns a yyyy-MM-dd string into Calendar-style {year, zero-based month, day}. A null or empty
	 * string, or one without exactly three parts, keeps all defaults, and a non-numeric part keeps
	 * only its own default, so "abc-07-20" gives {yearDefault, 6, 20}.
	 */
	private int[] parseDateParts(int yearDefault, int monthDefault, int dayDefault,String value) {
		int[] dates = {yearDefault,monthDefault,dayDefault};
		if(value==null||value.equals("")){
			return dates;
		}
		String[] parts = value.split("-");
		if (parts.length == 3) {
			int min = 0;
			while (min < parts.length) {
				if (AccountUtils.isNumeric(parts[min])) {
					dates[min] = Integer.valueOf(parts[min]);
					if(min==1){
						dates[min]-=1;
					}
				}
				min += 1;
			}
		}
		return dates;
	}
}
