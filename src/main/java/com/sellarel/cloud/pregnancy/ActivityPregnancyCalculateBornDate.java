/*
 * Lets the user pick a last menstrual period date, shows the due date derived from it, and stores
 * that due date on the current account. A shared Calendar field holds the picked date.
 * refreshDisplay and the date dialog both render calculatePrebornDay from that field, and the
 * dialog callback updates the field first. Saving reads the due date back from its TextView,
 * writes it to the account, fires two PropertyCenter refresh events and closes the screen.
 */
package com.sellarel.cloud.pregnancy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.util.PregnantUtil;
import com.sellarel.cloud.widget.DatePickerAlertDialog;
import com.sellarel.cloud.widget.OnDatePickedListener;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.activity.BaseActivity;
import com.sellarel.mcloud.base.data.bean.Account;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ActivityPregnancyCalculateBornDate extends BaseActivity implements View.OnClickListener {

	/**
	 * Starts this screen with the given int array put under the "time" extra.
	 */
	public static void launch(Context context, int[] time) {
		Intent it = new Intent(context, ActivityPregnancyCalculateBornDate.class);
		it.putExtra("time", time);
		context.startActivity(it);
	}

	// 当前日期的初始值，是实际的当前日期
	Calendar calendar = Calendar.getInstance();
	// 需要在用户输入当前日期时刷新的值
	private TextView currentDateView;
	/**
	 * Holds the last computed due date, which is the text savePrebornDay stores.
	 */
	TextView prebornDayView;
	private Account account;

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);

		View view = LayoutInflater.from(this).inflate(R.layout.actionbar_title, null);

		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(R.string.pregnancy_guide);
		title.setOnClickListener(this);

		// 使用自定义布局替换ActionBar的Title标签。
		ImageButton btn = (ImageButton) view.findViewById(R.id.left_ib);
		btn.setBackgroundResource(R.drawable.image_button_style_0);
		btn.setOnClickListener(this);

		actionBar.setCustomView(view, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.FILL_PARENT,
				ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pregnancy_calculate_born_date);
		// 用户选择的当前日期
		currentDateView = (TextView) findViewById(R.id.pregnancy_current_date);
		prebornDayView = (TextView) findViewById(R.id.pregnancy_calculate_born);

		// Fetched once here; savePrebornDay writes into this same object before firing the refresh
		// events.
		account = AccountProxy.getInstance().getCurrentAccount();
		// 时间反推按钮
		findViewById(R.id.pregnancy_calculate_born_input).setOnClickListener(this);
		findViewById(R.id.pregnancy_calculate_save).setOnClickListener(this);

		refreshDisplay();
	}

	private void refreshDisplay() {
		// This local Calendar shadows the field, so the date line shows today while the due date
		// is computed from the field, which also starts at today.
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		currentDateView.setText(formatter.format(calendar.getTime()));
		prebornDayView.setText(calculatePrebornDay());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ib:
			finish();
			break;
		case R.id.pregnancy_calculate_born_input:
			pickDate();
			break;
		case R.id.pregnancy_calculate_save:
			savePrebornDay();
			break;
		}
	}

	final String calculatePrebornDay() {
		// The shift is applied to the shared field calendar, so the result follows whatever date
		// the picker last set; the text uses the same yyyy-MM-dd pattern as the date line.
		Calendar dest = PregnantUtil.shiftForward(calendar);
		return (String) DateFormat.format("yyyy-MM-dd", new Date(dest.getTimeInMillis()));
	}

	private void savePrebornDay() {

		// The value saved is the one on screen rather than a fresh calculation.
		String prebornDay = prebornDayView.getText().toString();

		account.setPrebornday(prebornDay);

		// 更新当前会话用户数据
		PropertyCenter.getInstance().firePropertyChange(
				"property_refresh_account", null, null);

		// 通知刷新预产期数据
		PropertyCenter.getInstance().firePropertyChange(
				"property_refresh_prebornday", null, account.getPrebornday());

		// The screen closes only after both events have been fired.
		finish();
	}

	private void pickDate() {
		showDatePicker(currentDateView);
	}

	private void showDatePicker(final TextView view) {
		Calendar maxCal = Calendar.getInstance();
		long max = maxCal.getTimeInMillis();
		// minCal is the same object as maxCal, so max has to be read into a long before the
		// subtraction below changes it.
		Calendar minCal = maxCal;
		// The pickable range runs from 279 days before now up to now.
		minCal.add(Calendar.DAY_OF_MONTH, -279);
		final long min = minCal.getTimeInMillis();
		Log.d("dagger", ">>>current:" + DateUtils.DEFAULT_FORMAT.format(calendar.getTime()));
		Log.d("dagger", ">>>max:" + DateUtils.DEFAULT_FORMAT.format(new Date(max)));
		Log.d("dagger", ">>>min:" + DateUtils.DEFAULT_FORMAT.format(new Date(min)));
		DatePickerAlertDialog dateDlg = new DatePickerAlertDialog(this,
				new OnDatePickedListener() {

					@Override
					public void onDatePicked(DatePicker picker, int year,
							int monthOfYear, int dayOfMonth) {

						StringBuilder sb = new StringBuilder();
						sb.append(year).append("-");
						// DatePicker months start at zero, so monthOfYear 2 gives _month 3,
						// written as "03"; a day of 15 is written unchanged.
						int _month = monthOfYear + 1;
						sb.append(_month > 9 ? _month : "0" + _month).append("-");
						sb.append(dayOfMonth > 9 ? dayOfMonth : "0" + dayOfMonth);

						// Storing the pick in the field makes the next dialog open on it and feeds
						// calculatePrebornDay below.
						calendar.set(Calendar.YEAR, year);
						calendar.set(Calendar.MONTH, monthOfYear);
						calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

						view.setText(sb.toString());

						// 刷新推断出来的预产期
						prebornDayView.setText(calculatePrebornDay());
						Log.d("dagger", ">>>current:" + DateUtils.DEFAULT_FORMAT.format(calendar.getTime()));
					}
				}, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), min, max);
		// Touches outside the dialog do not dismiss it.
		dateDlg.setCanceledOnTouchOutside(false);
		dateDlg.setTitle("末次月经日期设置");
		dateDlg.show();
	}

}
