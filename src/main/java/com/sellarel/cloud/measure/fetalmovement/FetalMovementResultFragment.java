/*
 * Shows a just-finished fetal movement measurement passed in the arguments, where the user can add
 * a note and save it or discard it. onCreateView finds the views, and onActivityCreated reads the
 * record, fills the indicators and average, and draws the chart. Saving uploads the record with
 * the note through a lazily created upload controller and tells the host the measurement is saved.
 * Delete and back both call deleteForRetest: delete then returns to measuring, and back finishes
 * the activity. onDestroy clears ApplicationCloud.isMeasuring.
 */
package com.sellarel.cloud.measure.fetalmovement;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.MediaPlayFragment;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.fetalmovement.controller.FetalMovementUploadController;
import com.sellarel.cloud.measure.fetalmovement.widget.FetalMovementHistoryChart;
import com.sellarel.component.AdaptiveTextGroup;
import com.sellarel.component.CleanableEditText;
import com.sellarel.component.TextStyle;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;
import com.sellarel.media.bean.Media;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FetalMovementResultFragment extends MediaPlayFragment implements View.OnClickListener {

    /**
     * The empty instance is replaced in onActivityCreated by the argument value, which is null if
     * the argument is missing.
     */
    FetalMovement fetalMovement = new FetalMovement();
    private FrameLayout chartContainer;
    private TextView avgFetalView;
    private LinearLayout saveButton;
    private LinearLayout deleteButton;
    private CleanableEditText readmeEdit;
    /**
     * Created on first use by ensureController and shared by deleting and saving.
     */
    private FetalMovementUploadController controller;
    MeasureActivity measureActivity;
    private AdaptiveTextGroup textGroup;
    private TextStyle clickCountItem;
    private TextStyle movementCountItem;
    private TextStyle durationItem;

    private FetalMovementHistoryChart chart;

    public FetalMovementResultFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MeasureActivity, or this cast throws ClassCastException.
        measureActivity = (MeasureActivity) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: the record must be read before bindData and showChart use it, and the
        // views from onCreateView already exist here.
        super.onActivityCreated(savedInstanceState);

        hasService();

        bindData();

        showChart();

    }

    /**
     * Reads the record serialized under FetalMovement's class name; getArguments must be non-null.
     */
    private void hasService() {
        Bundle bundle = getArguments();
        fetalMovement = (FetalMovement) bundle.getSerializable(FetalMovement.class.getName());
    }

    /**
     * Fills the value texts as the styles are built, since the record is known by now: formatted
     * duration, hm array size or empty, and click count as text. The labels stay empty, and the
     * list order is display order.
     */
    private void setupIndicators() {
        List<TextStyle> indicators = new ArrayList<TextStyle>();
        durationItem = new TextStyle(Objects.requireNonNull(textGroup));
        durationItem.setText("");

        durationItem.setTextColor(Color.parseColor("#8e8e8e"));
        durationItem.setSubTextColor(Color.parseColor("#1a1a1a"));
        durationItem.setSubText(FetalMovementModule
                .getDisplayTextFromSecond(this.fetalMovement
                        .getMeasureDuration()));

        movementCountItem = new TextStyle(Objects.requireNonNull(textGroup));
        movementCountItem.setText("");
        movementCountItem.setSubTextColor(Color.parseColor("#1a1a1a"));
        movementCountItem.setTextColor(Color.parseColor("#8e8e8e"));
        movementCountItem.setSubText((this.fetalMovement.getHmArray() == null ? ""
                : this.fetalMovement.getHmArray().size() + ""));

        clickCountItem = new TextStyle(Objects.requireNonNull(textGroup));
        clickCountItem.setText("");

        clickCountItem.setTextColor(Color.parseColor("#8e8e8e"));
        clickCountItem.setSubTextColor(Color.parseColor("#1a1a1a"));

        clickCountItem.setSubText(this.fetalMovement.getHmClickCount() + "");

        indicators.add(durationItem);
        indicators.add(movementCountItem);
        indicators.add(clickCountItem);

        textGroup.setTextStyles(indicators);
    }

    /**
     * The average is shown as its plain string with no rounding, and as an empty string when null.
     */
    private void bindData() {
        setupIndicators();

        avgFetalView.setText(fetalMovement.getAvgFetal() == null ? "" : fetalMovement.getAvgFetal()
                + "");

    }


    /**
     * The title shows the contact's display name only when the proxy has a contact. Only the back
     * button is wired; it shows a cancel icon and its click reaches goBack, which discards the
     * record.
     */
    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        View customNav = LayoutInflater.from(getActivity()).inflate(
                R.layout.basic_actionbar_title_and_button, null);

        TextView title = (TextView) customNav.findViewById(R.id.title);
        if (getProxy().getContact() != null) {
            title.setText(getProxy().getContact().getDisplayName());
        }
        ImageButton back = (ImageButton) customNav.findViewById(R.id.back);
        back.setImageResource(R.drawable.ic_cancle);
        back.setOnClickListener(this);
        actionBar.setCustomView(customNav, layoutParams);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.frag_fetal_movement_result, container, false);
        saveButton = (LinearLayout) rootView.findViewById(R.id.save);
        deleteButton = (LinearLayout) rootView.findViewById(R.id.delete);
        ((TextView) rootView.findViewById(R.id.delete_text))
                .setText("");
        textGroup = (AdaptiveTextGroup) rootView.findViewById(R.id.text_group);
        avgFetalView = (TextView) rootView.findViewById(R.id.avg_fhr_value);
        readmeEdit = (CleanableEditText) rootView.findViewById(R.id.et_readme);

        chartContainer = (FrameLayout) rootView.findViewById(R.id.chart_content);

        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        return rootView;

    }

    /**
     * Keeps the chart in a field; the container gets one chart per onActivityCreated.
     */
    private void showChart() {
        chart = new FetalMovementHistoryChart(getActivity(),
                fetalMovement.getHmArray());
        View chartView = chart.createChart();
        chartContainer.addView(chartView);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, whether the record was saved or discarded.
        ApplicationCloud.isMeasuring = false;
    }

    @Override
    public void onDeleteFromUser() {
        super.onDeleteFromUser();
        Logger.trace("espresso", "onDeleteFromUser");
        deleteRecord();
    }

    /**
     * Discards the current record through deleteForRetest, creating the controller first if
     * needed.
     */
    private void deleteRecord() {
        ensureController();
        Logger.trace("espresso",
                "");
        controller.deleteForRetest(fetalMovement);
    }

    /**
     * Lazy and idempotent: the controller is built once with the current account and reused
     * afterwards.
     */
    private void ensureController() {
        if (controller == null) {
            controller = new FetalMovementUploadController();
            controller.setAccount(AccountProxy.getInstance().getCurrentAccount());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back:
                goBack();
                break;

            case R.id.delete:
                Logger.trace("espresso", "");
                // Deletes first, then asks the host to return to measuring with no extras.
                deleteRecord();
                this.measureActivity.returnToMeasure((Bundle) null);
                break;

            case R.id.save:
                saveReadme();
                break;
            default:
                break;
        }
    }

    /**
     * Trims the note, stores it on the record, and uploads the record for the proxy's contact. The
     * callback reacts only to 11613 (an error dialog with code 11451) and 11615 (open the detail
     * page); any other key is ignored. stopPlayback and onMeasureSaved run as soon as the upload
     * is started, without waiting for its result.
     */
    private void saveReadme() {
        String readme = readmeEdit.getText().toString().trim();
        fetalMovement.setReadme(readme);

        ensureController();
        controller.uploadRecord(
                getProxy().getContact(), fetalMovement,
                new TaskCallback() {

                    @Override
                    public void onTaskEvent(int taskEventKey, Object object) {
                        // The result can arrive after the page is gone; dialogs and navigation
                        // need a live activity.
                        if (getActivity() == null) {
                            return;
                        }
                        if (getActivity().isFinishing()) {
                            return;
                        }

                        switch (taskEventKey) {

                            case 11613:
                                ErrorDialogManager
                                        .showError(measureActivity,
                                                13,
                                                11451);
                                break;
                            case 11615:
                                // Opens the detail page for this record's measure UID.
                                openDetail(fetalMovement.getMeasureUID());
                                break;

                            default:
                                break;
                        }

                    }
                });

        stopPlayback();

        measureActivity.onMeasureSaved();
    }

    /**
     * Stores the contact under "key_cp", opens the FM module's single-record detail for the UID
     * with a false flag, and finishes this activity.
     */
    private void openDetail(String measureUid) {
        TemporaryData.save("key_cp", getProxy().getContact());
        CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(MeasureType.FM)
                .toSingleDetail(getActivity(), measureUid, false);

        getActivity().finish();
    }


    @Override
    protected List<Media> getMediaList() {
        return null;
    }

    @Override
    protected synchronized void resumePlayback() {

    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void goBack() {
        getActivity().finish();
        Logger.trace("espresso", "popBackStack");
        deleteRecord();
    }

}
