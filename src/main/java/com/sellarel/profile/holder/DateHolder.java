/*
 * Shows a DateItem as a title and a tappable text field; a tap opens a dialog whose DatePicker
 * starts at the item's value. On submit the chosen day is formatted as yyyy-MM-dd, written into
 * both the item and the field, and reported through dispatchClickDefault, while cancel changes
 * nothing. The item's text value is both what the picker is parsed from and what it writes back.
 */
package com.sellarel.profile.holder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.sellarel.component.DialogColors;
import com.sellarel.profile.R;
import com.sellarel.profile.base.DateItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateHolder extends BaseItemHolder<DateItem> {

	TextView inputView;
	private TextView titleView;

	public DateHolder(final View itemView,final Context context) {
		super(itemView);
		inputView = (TextView) itemView.findViewById(R.id.tv_input);
		titleView = (TextView) itemView.findViewById(R.id.tv_title);
	}

	@Override
	public void bind(final DateItem item) {

		if (item != null) {
			titleView.setText(item.getTitle());
			inputView.setText(item.getValue());

			inputView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The title argument is a string resource id handed to the dialog builder.
					showDatePicker(R.string.action_settings, item);
				}
			});
		}
	}

	public void showDatePicker(int title, final DateItem item) {
		// Calendar.getInstance starts at the current moment, so a value that fails to parse leaves
		// the picker on today.
		final Calendar c = Calendar.getInstance();
		if (item.getValue() != null) {
			// The pattern matches the one the submit handler writes, so a stored date round-trips;
			// trim drops surrounding spaces before parsing.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
					Locale.CHINA);
			try {
				c.setTime(dateFormat.parse(item.getValue().trim()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			c.setTime(new Date());
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(itemView.getContext(),
				DialogColors.getDialogTheme());

		final View view = LayoutInflater.from(itemView.getContext()).inflate(
				R.layout.datepick_content, null);
		final DatePicker picker = (DatePicker) view.findViewById(R.id.data);
		// Calendar months are zero-based, as DatePicker.init expects, so nothing is adjusted here;
		// the change listener is empty because the day is read only on submit.
		picker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
					}
				});

		// The pickable range runs from the start of 1900 (month index 0 is January) up to now, so
		// future days cannot be chosen.
		long now = System.currentTimeMillis();
		Calendar calendar = new GregorianCalendar(1900, 0, 1);
		long min = calendar.getTimeInMillis();
		picker.setMinDate(min);
		picker.setMaxDate(now);

		builder.setView(view);
		builder.setTitle(title);
		builder.setPositiveButton(R.string.public_submit,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// getMonth is zero-based, so one is added, and single digits get a leading
						// zero: month index 2 becomes 03, and day 5 becomes 05.
						String month = picker.getMonth() + 1 < 10 ? "0"
								+ (picker.getMonth() + 1) : ""
								+ (picker.getMonth() + 1);
						String day = picker.getDayOfMonth() < 10 ? "0"
								+ picker.getDayOfMonth() : ""
								+ picker.getDayOfMonth();

						String date = picker.getYear() + "-" + month + "-"
								+ day;
						item.setValue(date);

						inputView.setText(date);
						// as the other rows do, the answer tells the form (its 提交 is enabled once every row has one)
						dispatchClickDefault(inputView, item, false);
					}
				});
		builder.setNegativeButton(R.string.public_cancle,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		Dialog dialog = builder.create();
		// Touching outside does not close the dialog, so it ends only through submit or cancel.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}
}
