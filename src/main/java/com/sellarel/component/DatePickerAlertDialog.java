/*
 * An AlertDialog that wraps a DatePicker inflated from a layout and passes the chosen date to a
 * DatePickerDialog.OnDateSetListener when the positive button is pressed. The dialog acts as both
 * the button listener and the picker's change listener. The picker's date is saved to the
 * instance-state Bundle under three keys and read back on restore, so a recreated dialog shows the
 * same date.
 */
package com.sellarel.component;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

/**
 * 日期选择窗口，仿照{@link android.app.DatePickerDialog}设计。
 */
public class DatePickerAlertDialog extends AlertDialog implements DialogInterface.OnClickListener, DatePicker.OnDateChangedListener {

	private final DatePicker datePicker;
	private final DatePickerDialog.OnDateSetListener onDateSetListener;

	public DatePickerAlertDialog(Context context, DatePickerDialog.OnDateSetListener listener, int year, int monthOfYear,
			int dayOfMonth) {
		// A theme of 0 makes AlertDialog use the context's default alert dialog theme.
		this(context, 0, listener, year, monthOfYear, dayOfMonth);
	}

	public DatePickerAlertDialog(Context context, int theme, DatePickerDialog.OnDateSetListener listener, int year, int monthOfYear,
			int dayOfMonth) {
		super(context, theme);

		onDateSetListener = listener;

		// After super, getContext returns the themed context, so the inflated picker takes on the
		// dialog's theme.
		final Context themeContext = getContext();
		setButton(BUTTON_POSITIVE, "确 定", this);
		setButton(BUTTON_NEGATIVE, "取 消", this);
		setIcon(0);

		LayoutInflater inflater = (LayoutInflater) themeContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.datepicker_dialog, null);
		setView(view);
		datePicker = (DatePicker) view.findViewById(R.id.dp_date_picker);
		// monthOfYear is zero-based, as DatePicker expects, so 0 means January.
		datePicker.init(year, monthOfYear, dayOfMonth, this);

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button has an effect here. The negative button just lets AlertDialog
		// dismiss the dialog.
		switch (which) {
		case BUTTON_POSITIVE:
			confirmDate();
			break;
		}
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		// Only the dialog's own picker is handled. It is re-initialised with the new date and
		// keeps this dialog as its listener.
		if (view.getId() == R.id.dp_date_picker) {
			datePicker.init(year, month, day, this);
		}
	}

	private void confirmDate() {
		// With no listener, pressing the positive button only dismisses the dialog.
		if (onDateSetListener != null) {
			datePicker.clearFocus();
			onDateSetListener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(),
					datePicker.getDayOfMonth());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public Bundle onSaveInstanceState() {
		Bundle state = super.onSaveInstanceState();
		// These keys must match the ones read in onRestoreInstanceState.
		state.putInt("start_year", datePicker.getYear());
		state.putInt("start_month", datePicker.getMonth());
		state.putInt("start_day", datePicker.getDayOfMonth());
		return state;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// getInt returns 0 for a missing key, which would give year 0, January, day 0.
		int year = savedInstanceState.getInt("start_year");
		int month = savedInstanceState.getInt("start_month");
		int day = savedInstanceState.getInt("start_day");
		datePicker.init(year, month, day, this);
	}
}
