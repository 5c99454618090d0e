/*
 * Shows a stage-settings screen: a white list backed by AdapterSetStage under a custom action bar
 * whose back button closes the activity. initUI builds the layout in code rather than from XML.
 * onActivityResult builds the same layout again with a new adapter when a result with code 1
 * carries a "prebornday" extra.
 */
package com.sellarel.cloud.pregnancy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.cloud.pregnancy.adapter.AdapterSetStage;
import com.sellarel.mcloud.activity.BaseActivity;

public class ActivitySetStage extends BaseActivity implements View.OnClickListener {
	/**
	 * 自定义Titlebar
	 **/
	@Override
	protected void renderActionBar(ActionBar barController) {
		super.renderActionBar(barController);
		// The custom view fills the whole action bar and is centered, so the inflated layout
		// positions the title and back button itself.
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View actionBarView = LayoutInflater.from(ActivitySetStage.this)
				.inflate(R.layout.actionbar_layout_none_btn, null);
		TextView tvTitle = (TextView) actionBarView
				.findViewById(R.id.tv_actionbar_title);
		tvTitle.setText(R.string.yun_stage_setting);
		ImageButton actionbar_back = (ImageButton) actionBarView
				.findViewById(R.id.imgbtn_actionbar_back);

		actionbar_back.setImageResource(R.drawable.ic_action_back);
		// The activity is the click listener, and onClick tells this button apart by its id.
		actionbar_back.setOnClickListener(this);
		barController.setCustomView(actionBarView, params);
	}

	@SuppressLint("NewApi")
	@Override
	protected void initUI() {
		super.initUI();
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setBackgroundColor(Color.WHITE);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		// Padding and the divider height below are raw pixel values, not dp, so the gaps scale
		// with screen density.
		linearLayout.setPadding(0, 33, 0, 0);

		ListView listView = new ListView(this);
		// setDivider(null) resets the divider height to 0, so setDividerHeight must come after it;
		// the result is a 25 px blank gap between rows with no line drawn.
		listView.setDivider(null);
		listView.setDividerHeight(25);
		listView.setBackgroundColor(Color.WHITE);
		listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		AdapterSetStage adapterSetStage = new AdapterSetStage(this);
		listView.setAdapter(adapterSetStage);
		linearLayout.addView(listView);

		setContentView(linearLayout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		// Only the action bar back button is handled; clicks from any other view do nothing.
		switch (v.getId()) {
		case R.id.imgbtn_actionbar_back:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, not requestCode, so any finished child activity returning 1
		// with a "prebornday" extra triggers the rebuild; other codes, or a null intent, change
		// nothing.
		switch (resultCode) {
		case 1:
			if (data != null && data.hasExtra("prebornday")) {
				// setContentView below replaces the whole content view, so the old list and
				// adapter are dropped and a new adapter is created.
				LinearLayout linearLayout = new LinearLayout(this);
				linearLayout.setBackgroundColor(Color.WHITE);
				linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				linearLayout.setPadding(0, 33, 0, 0);
				ListView listView = new ListView(this);
				listView.setDivider(null);
				listView.setDividerHeight(25);
				listView.setBackgroundColor(Color.WHITE);
				listView.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				AdapterSetStage adapterSetStage = new AdapterSetStage(this);
				listView.setAdapter(adapterSetStage);
				linearLayout.addView(listView);
				setContentView(linearLayout);
			}

			break;

		default:
			break;
		}
	}

}
