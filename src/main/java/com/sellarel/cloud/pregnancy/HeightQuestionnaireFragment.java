/*
 * First page of the pregnancy questionnaire: it collects a height with a HeightView. The view
 * starts at 160, or at a value parsed by loadHealth if that ran before the view was created.
 * Confirm writes the reading into every answer keyed "tall" in the host's list and then asks the
 * host to submit. Skip moves the host back to the previous page.
 */
package com.sellarel.cloud.pregnancy;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.component.HeightView;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

import java.util.List;

/**
 * 孕期版问卷的第一部分：身高
 */
public class HeightQuestionnaireFragment extends BaseQuestionnaireFragment {

    private TextView confirmButton, skipButton;
    private HeightView heightView;
    private QAHealth answer;
    /**
     * Default of 160 until loadHealth parses a stored value; it reaches the view only in
     * onViewCreated.
     */
    private int height = 160;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_pregnancy_height, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        confirmButton = (TextView) view.findViewById(R.id.questionnaire_confirm);
        skipButton = (TextView) view.findViewById(R.id.questionnaire_skip);
        heightView = (HeightView) view.findViewById(R.id.questionnaire_height);
        heightView.setValue(heightView.getMode(), height, 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        confirmButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.questionnaire_confirm:
                if (AppConfig.DEBUG) {
                    ToastUtils.show(getActivity(), String.valueOf(heightView.getValues()[0]));
                }
                // Answers are written into the host's list first, then submit is called on
                // that host.
                submitAnswers();
                homeQuestionnaire.submit();
                break;
            case R.id.questionnaire_skip:
                ((ActivityHomeQuestionnaire) getActivity()).moveToPrevious();
                break;
        }
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getTitle2(Activity activity) {
        return activity.getString(R.string.pregnancy_height_title);
    }

    @Override
    public int getIndex() {
        return 1;
    }

    @Override
    public void loadHealth(QAHealth health) {
        answer = health;
        String value = answer.getProfileidValue();
        // Keeps the whole-number part: "165" gives 165 and "165.5" gives 165. An empty value
        // splits to one empty piece and is skipped, so the default stays.
        String[] target = value.split("\\.");
        if (target.length == 1 && !value.isEmpty()) {
            height = Integer.parseInt(value);
        } else if (target.length == 2) {
            height = Integer.parseInt(target[0]);
        }
    }

    @Override
    protected void submitAnswers() {
        // Only the first reading of the view is saved, as text.
        String newAnswer = String.valueOf(heightView.getValues()[0]);
        List<QAHealth> healths = loadAnswers();
        // Every entry keyed tall is updated; if there is none, nothing is written.
        for (int i = 0; i < healths.size(); i++) {
            QAHealth health = healths.get(i);
            //身高问题对应的key是tall
            if (health.getProfileidKey().equals("tall")) {
                health.setProfileidValue(newAnswer);
            }
        }
    }
}
