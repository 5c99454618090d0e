/*
 * Lets the user set a weight as a whole part and a tenths digit on a HeightView. The weight can be
 * saved to the server as "pregnancy_weight" or written into the loaded questionnaire answers. The
 * starting value comes from setDefaultWeight or loadHealth and must be set before onViewCreated,
 * which pushes it into the view. onClick and submitAnswers then read the view, not the fields.
 * Save posts JSON through ProgressTaskRunner and closes the activity on event 0, while Next and
 * Prev move ActivityHomeQuestionnaire between pages.
 */
package com.sellarel.cloud.pregnancy;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.pregnancy.controller.ProgressTaskRunner;
import com.sellarel.component.HeightView;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WeightFragment extends BaseQuestionnaireFragment {

    private TextView saveView, prevView, nextView;
    /**
     * Defaults of 60 and 0 show a 60.0 starting value until setDefaultWeight or loadHealth
     * replaces them.
     */
    private int weightKg = 60;
    private int weightTenths = 0;
    private HeightView weightView;
    /**
     * Created in onAttach; the save path in onClick uses it, so the fragment must be attached
     * first.
     */
    private ProgressTaskRunner controller;

    @Override
    public void onAttach(Activity ac) {
        super.onAttach(ac);
        controller = new ProgressTaskRunner();
    }

    /**
     * Expects the whole part and then the tenths; fewer than two arguments throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setDefaultWeight(int... value) {
        this.weightKg = value[0];
        this.weightTenths = value[1];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_pregnancy_weight, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Same existMatrix switch as PrebornDateFragment: the settings value shows the guide, the
        // home value shows the timeline, and any other value leaves the layout as inflated.
        if ("value_exist_matrix_setting_questionnaire".equals(existMatrix)) {
            view.findViewById(R.id.layoutTimeLine).setVisibility(View.GONE);
            view.findViewById(R.id.layoutGuide).setVisibility(View.VISIBLE);
        } else if ("value_exist_matrix_home_questionnaire".equals(existMatrix)) {
            view.findViewById(R.id.layoutTimeLine).setVisibility(View.VISIBLE);
            view.findViewById(R.id.layoutGuide).setVisibility(View.GONE);
        }
        saveView = (TextView) view.findViewById(R.id.save);
        nextView = (TextView) view.findViewById(R.id.next);
        prevView = (TextView) view.findViewById(R.id.prev);
        weightView = (HeightView) view.findViewById(R.id.weightView);
        weightView.setMode(1);
        // setMode must come first, because setValue is given the mode read back from the view.
        weightView.setValue(weightView.getMode(), weightKg, weightTenths);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        saveView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        prevView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save:
                // Joins the two view values with a dot: values 62 and 5 give "62.5", and 62 and 0
                // give "62.0".
                String formatValue = (weightView.getValues()[0] + "." + weightView.getValues()[1]);
                String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
                JSONObject object = new JSONObject();
                try {
                    object.put("pregnancy_weight", formatValue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only event 0 is handled: it notifies "property_refresh_account" listeners and
                // then closes the activity; other events leave the screen open.
                controller.runProgressTask(getActivity(), accessToken, "_pn2", object.toString(), true, new TaskCallback() {
                    @Override
                    public void onTaskEvent(int event, Object params) {
                        switch (event) {
                            case 0:
                                PropertyCenter.getInstance().firePropertyChange("property_refresh_account", null, null);
                                getActivity().finish();
                                break;
                        }
                    }
                });
                break;

            case R.id.next:
                if (AppConfig.DEBUG) {
                    ToastUtils.show(getActivity(), weightView.getValues()[0] + weightView.getValues()[1] / 10.0 + "");
                }
                // The answers are updated before moving on, so the stored answer already holds
                // this weight when the next page appears.
                submitAnswers();
                ((ActivityHomeQuestionnaire) getActivity()).moveToNext();
                break;
            case R.id.prev:
                ((ActivityHomeQuestionnaire) getActivity()).moveToPrevious();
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
    protected void submitAnswers() {
        // Adds the tenths as a decimal and relies on double-to-string conversion: 62 and 5 give
        // 62.5, written as "62.5", and 62 and 0 give "62.0".
        String weightData = weightView.getValues()[0] + weightView.getValues()[1] / 10.0 + "";
        // Every answer keyed "pregnancy_weight" is overwritten in place; if none matches, nothing
        // changes.
        List<QAHealth> loadAnswers = loadAnswers();
        for (int i = 0; i < loadAnswers.size(); i++) {
            QAHealth qaHealth = loadAnswers.get(i);
            if (qaHealth.getProfileidKey().equals("pregnancy_weight")) {
                qaHealth.setProfileidValue(weightData);
            }
        }
    }

    @Override
    public void loadHealth(QAHealth health) {
        String profileidValue = health.getProfileidValue();
        // The dot is escaped because split takes a regular expression, in which an unescaped dot
        // matches any character.
        String[] split = profileidValue.split("\\.");
        if (split.length == 0) {
            weightKg = Integer.parseInt(profileidValue);
            weightTenths = 0;
        } else {
            weightKg = Integer.parseInt(split[0]);
            // "62.5" gives 62 and 5, and "62" gives 62 and 0. A value with more than one dot keeps
            // only its first part, with tenths set to 0.
            weightTenths = split.length == 2 ? Integer.parseInt(split[1]) : 0;
        }
    }

    @Override
    public String getTitle2(Activity activity) {
        return getActivity().getString(R.string.action_weight);
    }
}
