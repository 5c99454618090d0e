/*
 * A questionnaire page where the user picks a menstrual cycle length on a HeightView scale. The
 * starting value comes from setDefaultValues or loadHealth, is kept in cycleLength, and is
 * scrolled to once the scale is first laid out. Next writes the chosen value into the shared
 * answer list and moves forward, and Previous moves back. Save sends the value on its own as JSON
 * through ProgressTaskRunner and closes the activity when the task reports action 0. The
 * existMatrix mode decides whether the prev/next/save row or the title bar is shown.
 */
package com.sellarel.cloud.prepregnant;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.pregnancy.ActivityHomeQuestionnaire;
import com.sellarel.cloud.pregnancy.BaseQuestionnaireFragment;
import com.sellarel.cloud.pregnancy.controller.ProgressTaskRunner;
import com.sellarel.component.HeightView;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周期长度
 */
public class CycleLengthFragment extends BaseQuestionnaireFragment {

	private TextView saveView, nextView, previousView;
	HeightView heightView;
	/**
	 * Starting value for the scale. It must be set by setDefaultValues or loadHealth before the
	 * first layout, because it is read only once, in the layout listener.
	 */
	int cycleLength;
	private ProgressTaskRunner progressTaskRunner;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Created on attach so it already exists when the user can tap Save.
		progressTaskRunner = new ProgressTaskRunner();
	}

	public void setDefaultValues(int... values) {
		// Only the first vararg is used, and an empty call throws ArrayIndexOutOfBoundsException.
		this.cycleLength = values[0];
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_cycle_length, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// In the settings mode only the title bar shows, and in the home mode only the button row
		// shows. Any other existMatrix value leaves both as the layout declares them.
		if ("value_exist_matrix_setting_questionnaire".equals(existMatrix)) {
			view.findViewById(R.id.prev_next_save_btn_layout).setVisibility(
					View.GONE);
			view.findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
		} else if ("value_exist_matrix_home_questionnaire".equals(existMatrix)) {
			view.findViewById(R.id.prev_next_save_btn_layout).setVisibility(
					View.VISIBLE);
			view.findViewById(R.id.title_bar).setVisibility(View.GONE);
		}
		saveView = (TextView) view.findViewById(R.id.btn_save);
		nextView = (TextView) view.findViewById(R.id.btn_next);
		previousView = (TextView) view.findViewById(R.id.btn_previous);
		heightView = (HeightView) view.findViewById(R.id.vh_cycle_length);
		// Labels and scale ticks are placed every 5 units.
		heightView.setLabelStep(5);
		heightView.setScaleStep(5);
		// Scrolling waits for a global layout so the scale has been measured. The listener removes
		// itself on its first call, so the scroll happens once. The removal method was renamed in
		// API 16, which is why the SDK check picks the name.
		heightView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							heightView.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						} else {
							heightView.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
						heightView.scrollToValue(cycleLength);
					}
				});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Listeners are attached here because the views were looked up in onViewCreated, which
		// runs earlier.
		nextView.setOnClickListener(this);
		previousView.setOnClickListener(this);
		saveView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// The answer is written before moving on, so the next page and any final submit see
			// the current value.
			submitAnswers();
			((ActivityHomeQuestionnaire) getActivity()).moveToNext();
			break;
		case R.id.btn_previous:
			((ActivityHomeQuestionnaire) getActivity()).moveToPrevious();
			break;
		case R.id.btn_save:
			// The scale's first value is sent as a decimal string, for example 28 becomes "28".
			final String data = String.valueOf(heightView.getValues()[0]);

			JSONObject json = new JSONObject();
			try {
				json.put("ppreg_menses_circle", data);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The request carries the current account's access token and the "_ppn" key. Only
			// callback action 0 is handled, and other actions do nothing.
			progressTaskRunner.runProgressTask(getActivity(), AccountProxy
					.getInstance().getCurrentAccount().getAccessToken(), "_ppn",
					json.toString(), true, new TaskCallback() {
						@Override
						public void onTaskEvent(int action, Object returnValue) {
							switch (action) {
							case 0:
								// The refresh event carries null old and new values. Listeners
								// react to the property name, and then the hosting activity is
								// closed.
								PropertyCenter.getInstance().firePropertyChange(
										"property_refresh_account",
										null, null);
								getActivity().finish();
								break;
							}
						}
					});
			break;
		}

	}

	@Override
	public int getType() {
		return 2;
	}

	@Override
	public int getIndex() {
		return 0;
	}

	@Override
	public void loadHealth(QAHealth health) {
		String old = health.getProfileidValue();
		// The dot is escaped because split takes a regex. "28" is parsed whole, "28.0" by its
		// whole part, and an empty value leaves cycleLength unchanged.
		String[] split = old.split("\\.");
		if (split.length == 1 && !old.isEmpty()) {
			cycleLength = Integer.parseInt(old);
		} else if (split.length == 2) {
			cycleLength = Integer.parseInt(split[0]);
		}
	}

	@Override
	protected void submitAnswers() {
		final String data = String.valueOf(heightView.getValues()[0]);
		// Entries are updated in place, and only those whose key matches are changed. If none
		// matches, the list stays as it was.
		List<QAHealth> list = loadAnswers();
		for (int i = 0; i < list.size(); i++) {
			QAHealth health = list.get(i);
			if (health.getProfileidKey().equals("ppreg_menses_circle")) {
				health.setProfileidValue(data);
			}
		}
	}

	@Override
	public String getTitle2(Activity activity) {
		return activity.getString(R.string.question_cycle_length_title);
	}

}
