/*
 * Screen for editing an alarm's label. initUI fills the text field from the incoming extra. The
 * confirm button returns the trimmed text under the same key, and the back button closes with no
 * result set.
 */
package com.sellarel.cloud.clock;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.mcloud.R;

/**
 * 编辑闹钟标签：传入与返回的extra "label"。
 */
public class ActivityClockTag extends BasePermissionActivity implements View.OnClickListener {

	private EditText labelEdit;

	@Override
	protected void renderActionBar(ActionBar actionbar) {
		super.renderActionBar(actionbar);
		// The custom view fills the whole action bar, shows the label-screen title and routes both
		// buttons to onClick.
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = LayoutInflater.from(this).inflate(R.layout.sugar_actionbar_layout, null);
		((TextView) view.findViewById(R.id.id_sugar_actionbar_title)).setText(R.string.clock_label_title);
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
		setContentView(R.layout.activity_clock_tag);
		labelEdit = (EditText) findViewById(R.id.clock_label_edit);
		// A missing extra gives null, which shows as an empty field.
		labelEdit.setText(getIntent().getStringExtra("label"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_sugar_actionbar_button_right) {
			// Trimming means a label of only spaces comes back as an empty string.
			setResult(RESULT_OK, new Intent().putExtra("label", labelEdit.getText().toString().trim()));
		}
		// finish runs for both buttons. When confirming it comes after setResult, so the caller
		// receives the label.
		finish();
	}
}
