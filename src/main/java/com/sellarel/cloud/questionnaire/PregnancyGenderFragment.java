/*
 * Questionnaire page where the user picks a gender with a radio group, stored as "A" for male and
 * "B" otherwise under the "pregnancy_gender" answer. loadHealth keeps the answer so that
 * onViewCreated can pre-check the matching button. The save button copies the choice into the
 * loaded answers and then submits the whole questionnaire through homeQuestionnaire. The other
 * button steps the host activity back a page.
 */
package com.sellarel.cloud.questionnaire;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sellarel.cloud.pregnancy.ActivityHomeQuestionnaire;
import com.sellarel.cloud.pregnancy.BaseQuestionnaireFragment;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

import java.util.List;

public class PregnancyGenderFragment extends BaseQuestionnaireFragment {

	private TextView saveButton;
	private TextView nextButton;
	private RadioGroup genderGroup;

	private QAHealth answer;

	public PregnancyGenderFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(
				R.layout.fragment_activity_pregnancy_basic_gender, container,
				false);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		saveButton = (TextView) view.findViewById(R.id.btn_save);
		nextButton = (TextView) view.findViewById(R.id.btn_next);
		genderGroup = (RadioGroup) view.findViewById(R.id.gender_group);
		// The stored answer is applied only if loadHealth ran before the view was created; any
		// value other than "A" checks female.
		if (answer != null) {
			genderGroup
					.check(answer.getProfileidValue().equals("A") ? R.id.male
							: R.id.female);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		saveButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			submitAnswers();
			// submitAnswers must run first so the submitted answers already hold this page's
			// choice.
			homeQuestionnaire.submit();
			break;
		// This button calls moveToPrevious on the host activity, stepping back rather than
		// forward.
		case R.id.btn_next:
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
		return 0;
	}

	@Override
	public void loadHealth(QAHealth item) {
		answer = item;
	}

	@Override
	protected void submitAnswers() {
		// Anything other than the male button, including no selection, is recorded as "B".
		String id = genderGroup.getCheckedRadioButtonId() == R.id.male ? "A"
				: "B";
		List<QAHealth> qaHealths = loadAnswers();
		// Every loaded answer keyed "pregnancy_gender" is overwritten; without such an answer
		// nothing changes.
		for (int i = 0; i < qaHealths.size(); i++) {
			QAHealth qaHealth = qaHealths.get(i);
			if (qaHealth.getProfileidKey().equals("pregnancy_gender")) {
				qaHealth.setProfileidValue(id);
			}
		}
	}

	@Override
	public String getTitle2(Activity activity) {
		return getActivity().getString(R.string.pregnancybase_title);
	}
}
