/*
 * Screen for choosing the weekdays an alarm repeats on. initUI unpacks the incoming mask into a
 * position-to-flag SparseIntArray that the list adapter shows, and each row tap flips one flag.
 * The confirm button packs the flags back through ClockUtil and returns them, while the back
 * button finishes with no result set.
 */
package com.sellarel.cloud.clock;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.clock.adapter.ClockCountAdapter;
import com.sellarel.cloud.clock.util.ClockUtil;
import com.sellarel.mcloud.R;

/**
 * 选择闹钟按星期的重复：传入与返回的extra "repeatition" 为位掩码（位0周日…位6周六）。
 */
public class ActivityClockRepeatChooser extends BasePermissionActivity implements View.OnClickListener {

	/**
	 * Maps a row position to 1 (selected) or 0. The adapter shares this array and is refreshed
	 * after each change.
	 */
	private SparseIntArray repetitions;
	private ClockCountAdapter adapter;

	@Override
	protected void renderActionBar(ActionBar actionbar) {
		super.renderActionBar(actionbar);
		// The custom view fills the whole action bar and routes both of its buttons to onClick.
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = LayoutInflater.from(this).inflate(R.layout.sugar_actionbar_layout, null);
		((TextView) view.findViewById(R.id.id_sugar_actionbar_title)).setText(R.string.clock_repetition_title);
		ImageButton left = (ImageButton) view.findViewById(R.id.id_sugar_actionbar_button_left);
		left.setImageResource(R.drawable.icon_back_selector);
		left.setOnClickListener(this);
		ImageButton right = (ImageButton) view.findViewById(R.id.id_sugar_actionbar_button_right);
		right.setImageResource(R.drawable.icon_confirm_selector);
		right.setOnClickListener(this);
		actionbar.setCustomView(view, layoutParams);
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_clock_repetition);
		// A missing extra is read as mask 0.
		repetitions = ClockUtil.repetitionToArray(getIntent().getIntExtra("repeatition", 0));
		adapter = new ClockCountAdapter(this, repetitions);
		ListView listView = (ListView) findViewById(R.id.clock_repetition_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any value other than 1, including an absent key read as 0, becomes 1, and 1
				// becomes 0. Tapping row 3 twice leaves it as it was.
				repetitions.put(position, repetitions.get(position) == 1 ? 0 : 1);
				adapter.refresh(repetitions);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Both action-bar buttons land here. Only the right one sets a result, and either button
		// closes the screen.
		if (v.getId() == R.id.id_sugar_actionbar_button_right) {
			// The packed mask goes back under the same key it arrived with.
			setResult(RESULT_OK, new Intent().putExtra("repeatition", ClockUtil.arrayToRepetition(repetitions).intValue()));
		}
		finish();
	}
}
