/*
 * Edits one alarm clock, either an existing one or a new one, and hands the result to a
 * ClockController. preLoadData reads the controller and, when editing, the clock from
 * TemporaryData under their class names, where the list screen stores them before starting this
 * activity. postInitUI copies the clock into the time picker and text views. The repeat and label
 * rows open chooser screens whose results (request codes 4 and 5) update both the clock and its
 * view. The confirm button writes the picker time back, calls addOrUpdateClock and finishes.
 */
package com.sellarel.cloud.clock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.clock.bean.Clock;
import com.sellarel.cloud.clock.controller.ClockController;
import com.sellarel.cloud.clock.controller.TextCallback;
import com.sellarel.cloud.clock.util.ClockUtil;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.R;

public class ActivityClockEdit extends BasePermissionActivity implements
		View.OnClickListener {
	private Clock clock;
	private ClockController clockManager;

	private TimePicker timePicker;
	private LinearLayout repeatLayout;
	private LinearLayout labelLayout;
	private TextView repeatText;
	private TextView labelText;

	/**
	 * The intent carries no extras, so callers must first save the controller, and for an edit the
	 * clock, into TemporaryData.
	 */
	public static void start(Context context) {
		context.startActivity(new Intent(context, ActivityClockEdit.class));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void preLoadData(Bundle bundle) {
		super.preLoadData(bundle);

		// finish() does not return from this method, so the clock lookup below still runs when no
		// controller was stored.
		if (TemporaryData.containsKey(ClockController.class.getName())) {
			clockManager = (ClockController) TemporaryData
					.get(ClockController.class.getName());

		} else {
			Logger.trace("health_clock", " 还没注册控制器");
			finish();
		}

		// A stored clock means an existing entry is edited. Otherwise a new clock is built for the
		// current account at the current time with no repetition.
		if (TemporaryData.containsKey(Clock.class.getName())) {
			clock = (Clock) TemporaryData.get(Clock.class.getName());
		} else {
			Logger.trace("health_clock", "新建闹钟");
			clock = new Clock();

			clock.setAccountID(AccountProxy.getInstance().getCurrentAccount()
					.getId());
			// The time is kept as a formatted string, which postInitUI parses back into hour and
			// minute.
			clock.setClockTime(ClockUtil.formatClockTime(System
					.currentTimeMillis()));
			clock.setRepetition(0);
		}
	}

	@Override
	protected void renderActionBar(ActionBar actionbar) {
		super.renderActionBar(actionbar);

		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View view = LayoutInflater.from(ActivityClockEdit.this).inflate(
				R.layout.sugar_actionbar_layout, null);

		TextView title = (TextView) view
				.findViewById(R.id.id_sugar_actionbar_title);
		title.setText(R.string.clock_title);

		ImageButton leftImageButton = (ImageButton) view
				.findViewById(R.id.id_sugar_actionbar_button_left);
		leftImageButton.setImageResource(R.drawable.icon_back_selector);
		leftImageButton.setOnClickListener(this);

		ImageButton rightImageButton = (ImageButton) view
				.findViewById(R.id.id_sugar_actionbar_button_right);
		rightImageButton.setImageResource(R.drawable.icon_confirm_selector);
		rightImageButton.setOnClickListener(this);
		actionbar.setCustomView(view, layoutParams);
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_clock_edit);

		timePicker = (TimePicker) findViewById(R.id.tpClock);

		repeatLayout = (LinearLayout) findViewById(R.id.repeatLayout);
		labelLayout = (LinearLayout) findViewById(R.id.labelLayout);
		repeatText = (TextView) findViewById(R.id.repeatText);
		labelText = (TextView) findViewById(R.id.labelText);
	}

	@Override
	protected void postInitUI() {

		// Part index 1 feeds the hour and index 0 the minute.
		timePicker.setCurrentHour(ClockUtil.parseClockPart(clock.getClockTime(),
				1));
		timePicker.setCurrentMinute(ClockUtil.parseClockPart(
				clock.getClockTime(), 0));
		repeatText.setText(ClockUtil.getRepetitionText(this,
				clock.getRepetition()));
		labelText.setText(clock.getLabel());

		labelLayout.setOnClickListener(this);
		repeatLayout.setOnClickListener(this);
	}

	/**
	 * 保存当前编辑的闹钟
	 */
	private void checkAccount() {

		// The picker values replace the stored time string, so what the picker shows at save time
		// is what gets kept.
		clock.setClockTime(ClockUtil.formatHourMinute(
				timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
		// The numeric field is the time string with the colon removed. For "07:30" that gives
		// "0730", and Integer.valueOf yields 730. A string that is not all digits after the
		// removal would throw NumberFormatException.
		clock.setTimemillis(Integer
				.valueOf(clock.getClockTime().replace(":", "")));
		clock.setLabel(labelText.getText().toString());
		// Saving always switches the clock on, even if it was off before.
		clock.setSwitchState(true);

		// The controller reports its outcome as text, which is shown as a toast.
		clockManager.addOrUpdateClock(clock, new TextCallback() {

			@Override
			public void onText(String result) {
				ToastUtils.show(ActivityClockEdit.this, result);
			}
		});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.id_sugar_actionbar_button_left:
			// id_sugar_actionbar_button_left
			finish();
			break;
		case R.id.id_sugar_actionbar_button_right:

			// id_sugar_actionbar_button_right
			checkAccount();
			// The activity closes right after the request and does not wait for the callback.
			finish();
			break;
		case R.id.repeatLayout:
			// 重复
			Intent repeatIntent = new Intent(ActivityClockEdit.this,
					ActivityClockRepeatChooser.class);
			repeatIntent.putExtra("repeatition", clock.getRepetition());
			// Request code 4 is matched in onActivityResult. The extra key "repeatition" is
			// spelled the same way in both directions.
			startActivityForResult(repeatIntent, 4);
			break;
		case R.id.labelLayout:
			// 标签
			Intent labelIntent = new Intent(ActivityClockEdit.this,
					ActivityClockTag.class);
			labelIntent.putExtra("label", clock.getLabel());
			// Request code 5 is the label chooser and uses the "label" extra both ways.
			startActivityForResult(labelIntent, 5);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 5:

			// A cancelled chooser or missing data leaves the clock and its view unchanged.
			if (resultCode == RESULT_OK && data != null) {
				String label = data.getStringExtra("label");
				clock.setLabel(label);
				labelText.setText(label);
			}
			break;

		case 4:
			if (resultCode == RESULT_OK && data != null) {
				// A result without the extra falls back to 0, the same value a new clock starts
				// with.
				int rep = data.getIntExtra("repeatition", 0);
				clock.setRepetition(rep);
				repeatText.setText(ClockUtil.getRepetitionText(this, rep));
			}
			break;
		}

	}

}
