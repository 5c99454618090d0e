/*
 * Collects a manually entered head girth reading with its date and time, then hands it to the host
 * MeasureActivity. The value is chosen in a two-part number picker that writes its result into
 * valueView. The date and time pickers in PickerDialogs share the resultDates and resultTime
 * arrays with this fragment. saveValue reads those arrays and the picked text, builds a Bundle and
 * passes it to MeasureActivity.showResult. The fragment requires its host to be a MeasureActivity,
 * which onAttach casts and keeps.
 */
package com.sellarel.cloud.measure.headgirth;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarel.cloud.base.BaseFragment;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.height.proxy.HeightFragmentProxy;
import com.sellarel.cloud.widget.PickerDialogs;
import com.sellarel.component.numberpicker.NumberPickerDialog;
import com.sellarel.component.numberpicker.PickerCallback;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Baby;

import java.util.Calendar;

public class HeadGirthInputFragment extends BaseFragment<HeightFragmentProxy> implements OnClickListener{
	
	/**
	 * Holds the picked value as text; saveValue parses this text, so it must stay a number.
	 */
	TextView valueView;
	private TextView dateView;
	private TextView timeView;
	
	/**
	 * The arrays are shared with PickerDialogs; saveValue reads resultDates as year, month, day
	 * and resultTime as hour, minute.
	 */
	private int[] resultDates = new int[3];
	private int[] resultTime = new int[3];
	private MeasureActivity measureActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws if the host activity is not a MeasureActivity.
		measureActivity = (MeasureActivity) activity;
	}

	@Override
	protected void renderActionBar(ActionBar actionBar) {
		super.renderActionBar(actionBar);

		final ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		final View customNav = LayoutInflater.from(getActivity()).inflate(
				R.layout.actionbar_capture, null);

		final LinearLayout entryImageLayout = (LinearLayout) customNav
				.findViewById(R.id.entry_layout_capture);
		TextView leftTitle = (TextView) customNav
				.findViewById(R.id.tv_actionbar_title_display);
		leftTitle.setTextColor(getResources().getColorStateList(
				R.color.dashboard_title_color));
		leftTitle.setText(measureActivity.getResources().getString(
				R.string.title_headgirth_measure));
		final ImageView guideVideo = (ImageView) customNav
				.findViewById(R.id.img_guide_action_bar_capture);
		// A missing extra counts as true. The guide image is then hidden, and the entry layout
		// sends its clicks to onClick.
		boolean init=measureActivity.getMeasureProxy().getExtra("key_is_self_enter",true);
		
		if (init) {
		    	guideVideo.setImageResource(R.drawable.ic_selfenter_guide);
			guideVideo.setVisibility(View.GONE);
		    	entryImageLayout.setOnClickListener(this);
		}
		
		//设置返回按钮
		final ImageButton back = (ImageButton) customNav
				.findViewById(R.id.imgbtn_back_action_bar_capture);
		back.setImageResource(R.drawable.btn_back_nor);
		back.setOnClickListener(this);
		//设置右按钮
		ImageButton ensure = (ImageButton) customNav
				.findViewById(R.id.imgbtn_save_action_bar_capture);
		ensure.setImageResource(R.drawable.selector_btn_ensure);
		ensure.setOnClickListener(this);
		

		actionBar.setCustomView(customNav, lp);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_headgirth_input, container,false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		valueView = (TextView) view.findViewById(R.id.hs_input_value);
		
		dateView = (TextView) view.findViewById(R.id.tv_date);
		timeView = (TextView) view.findViewById(R.id.tv_time);
		
		// PickerDialogs receives the same arrays that saveValue reads later, so the pickers and
		// the save step share this state.
		PickerDialogs.initDateTimeViews(dateView, timeView, resultDates, resultTime);
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Listeners are attached here because the views were looked up in onViewCreated.
		valueView.setOnClickListener(this);
		dateView.setOnClickListener(this);
		timeView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hs_input_value:
			showValuePicker();
			break;
		case R.id.imgbtn_back_action_bar_capture:
			goBack();
			break;
		case R.id.imgbtn_save_action_bar_capture:
			saveValue();
			break;
		case R.id.tv_date:
			showDatePicker();
			break;
		case R.id.tv_time:
			showTimePicker();
			break;
		default:
			break;
		}
	}
	
	private void showTimePicker() {
		// Only the time view is passed here, while the date picker also receives timeView.
		PickerDialogs.showTimePickerWithViews(getActivity(), timeView, null, resultDates, resultTime);
	}

	private void showDatePicker() {
		PickerDialogs.showDatePickerWithViews(getActivity(), dateView, timeView, resultDates, resultTime);
	}
	
	private void showValuePicker(){
		Baby baby = AccountProxy.getInstance().getCurrentBaby();
		// The parsing below needs a '.' in this string. For example, "34.5" has indexOf 2, an
		// integer part of "34" and a first decimal digit of "5".
		String defaultValue = String.valueOf((baby != null &&baby.getHeadGirth() != 0) ? baby.getHeadGirth() : 30);
		int indexOf = defaultValue.indexOf(".");
		int intValue = Integer.valueOf(defaultValue.substring(0, indexOf));
		int secondVlaue = Integer.valueOf(defaultValue.substring(indexOf + 1, indexOf + 2));
		// The integer wheel runs from 30 to 59 and the decimal wheel from 0 to 9. The confirmed
		// result is cast to String and shown in valueView.
		Dialog dialog = NumberPickerDialog.showDoublePicker(getActivity(), intValue, 30, 59, secondVlaue, 0, 9, "", "",new PickerCallback() {
			
			@Override
			public void onConfirm(Object result) {
				valueView.setText((String)result);
			}
			
			@Override
			public void onCancel() {
				
			}
		});
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = getActivity().getWindowManager();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		// The dialog width is 90% of the screen width, so a 1080 px screen gives 972 px.
		dialog.getWindow().setLayout(((int) (metrics.widthPixels*0.9)), LayoutParams.WRAP_CONTENT); 
		
	}

	private void saveValue(){
		hideKeyboard();
		Bundle bundle = new Bundle();
		
		Calendar calendar = Calendar.getInstance();
		// Calendar.set leaves seconds and milliseconds at their current values. The month is
		// passed as stored, so the array must hold Calendar's zero-based month.
		calendar.set(resultDates[0], resultDates[1], resultDates[2], resultTime[0], resultTime[1]);
		String value = valueView.getText().toString();
		// An empty value shows a toast saying the head girth cannot be empty, and nothing is sent.
		if (TextUtils.isEmpty(value)) {
			Toast.makeText(getActivity(), "头围数据不能为空", Toast.LENGTH_SHORT).show();
		}else{
			bundle.putLong("measureTime", calendar.getTimeInMillis());
			// The value must parse as a float, and it is stored under the height_value key.
			bundle.putFloat("key:height_value", Float.valueOf(value));
			measureActivity.showResult(bundle);
		}
	}
	
	@Override
	public void goBack() {
		// Going back finishes the whole MeasureActivity, not just this fragment.
		measureActivity.finish();
	}

	@Override
	public void handleMessage(Message msg) {
		
	}

	
}
