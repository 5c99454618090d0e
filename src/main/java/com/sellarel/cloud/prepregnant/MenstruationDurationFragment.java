/*
 * A questionnaire page where the user picks menstrual period length on a HeightView scale. The
 * starting value comes from setDefaultValues or loadHealth, is kept in durationDays and is set on
 * the scale when the view is created. Next writes the chosen value into the shared answer list and
 * calls submit on homeQuestionnaire, and Previous moves back. Save sends the value alone as JSON
 * through ProgressTaskRunner and closes the activity on callback action 0. The existMatrix mode
 * chooses between the prev/next/save row and the title bar.
 */
package com.sellarel.cloud.prepregnant;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * 生理期长度选择
 */

public class MenstruationDurationFragment extends BaseQuestionnaireFragment {

	/**
	 * Must be set by setDefaultValues or loadHealth before onViewCreated, where it is placed on
	 * the scale.
	 */
	private int durationDays;

	private HeightView heightView;

	private TextView nextView;
	private TextView previousView;

	private TextView saveView;

	private ProgressTaskRunner progressTaskRunner;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Created on attach so it exists before Save can be tapped.
		progressTaskRunner = new ProgressTaskRunner();
	}

	public void setDefaultValues(int... durationDays) {
		// Only the first vararg is used, and an empty call throws ArrayIndexOutOfBoundsException.
		this.durationDays = durationDays[0];
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_menstruation_duration,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// In the settings mode only the title bar shows, and in the home mode only the button row
		// shows. Any other existMatrix value keeps the layout defaults.
		if ("value_exist_matrix_setting_questionnaire".equals(existMatrix)) {
			view.findViewById(R.id.prev_next_save_btn_layout_duration).setVisibility(
					View.GONE);
			view.findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
		} else if ("value_exist_matrix_home_questionnaire".equals(existMatrix)) {
			view.findViewById(R.id.prev_next_save_btn_layout_duration).setVisibility(
					View.VISIBLE);
			view.findViewById(R.id.title_bar).setVisibility(View.GONE);
		}
		saveView = (TextView) view.findViewById(R.id.btn_save);
		nextView = (TextView) view.findViewById(R.id.btn_next_step);
		previousView = (TextView) view.findViewById(R.id.btn_previous);
		heightView = (HeightView) view.findViewById(R.id.vh_menstruation_days);
		// Scale ticks and labels are placed every 2 units.
		heightView.setScaleStep(2);
		heightView.setLabelStep(2);
		// The starting value is set right away in the scale's current mode, with no wait for
		// layout.
		heightView.setValue(heightView.getMode(), durationDays, 0);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		saveView.setOnClickListener(this);
		nextView.setOnClickListener(this);
		previousView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next_step:
			// The answer list is updated first so the submit call sends the current value.
			submitAnswers();
			homeQuestionnaire.submit();
			break;
		case R.id.btn_save:

			// The scale's first value is sent as a decimal string, for example 5 becomes "5".
			final String data = String.valueOf(heightView.getValues()[0]);

			JSONObject json = new JSONObject();
			try {
				json.put("ppreg_menses_duration", data);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The request carries the current account's access token and the "_ppn" key. Only
			// action 0 is handled: it fires an account refresh with null values and closes the
			// activity.
			progressTaskRunner.runProgressTask(getActivity(), AccountProxy
					.getInstance().getCurrentAccount().getAccessToken(), "_ppn",
					json.toString(), true, new TaskCallback() {
						@Override
						public void onTaskEvent(int action, Object returnValue) {
							switch (action) {
							case 0:
								PropertyCenter.getInstance().firePropertyChange(
										"property_refresh_account",
										null, null);
								getActivity().finish();
								break;
							}
						}
					});
			break;
		case R.id.btn_previous:
			((ActivityHomeQuestionnaire) getActivity()).moveToPrevious();
			break;

		}
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public int getIndex() {
		return 1;
	}

	@Override
	public void loadHealth(QAHealth health) {
		String old = health.getProfileidValue();
		// The dot is escaped because split takes a regex. "5" is parsed whole, "5.0" by its
		// whole part, and an empty value leaves durationDays unchanged.
		String[] split = old.split("\\.");
		if (split.length == 1 && !old.isEmpty()) {
			durationDays = Integer.parseInt(old);
		} else if (split.length == 2) {
			durationDays = Integer.parseInt(split[0]);
		}
	}

	@Override
	protected void submitAnswers() {
		final String data = String.valueOf(heightView.getValues()[0]);
		// Matching entries are updated in place, and a list with no "ppreg_menses_duration" entry
		// is left unchanged.
		List<QAHealth> list = loadAnswers();
		for (int i = 0; i < list.size(); i++) {
			QAHealth health = list.get(i);
			if (health.getProfileidKey().equals("ppreg_menses_duration")) {
				health.setProfileidValue(data);
			}
		}
	}

	@Override
	public String getTitle2(Activity activity) {
		return activity.getString(R.string.question_menstruation_duration_title);
	}
}
