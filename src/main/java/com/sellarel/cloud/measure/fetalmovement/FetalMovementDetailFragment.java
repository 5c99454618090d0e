/*
 * Shows one stored fetal movement record and lets the user go back, upload it through the share
 * controller, or share it for consultation. The record is found by the measure UID passed in the
 * arguments. onCreateView loads it from the controller if the field is still null,
 * onActivityCreated binds it to the views, and onStart reads it again from the controller's cache,
 * leaving the page when the check fails. The share controller is created in onAttach, then
 * unregistered and set to null in onDestroy, and callbacks check it for null before use.
 */
package com.sellarel.cloud.measure.fetalmovement;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.PagingCacheController;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.measure.ArticleGroup;
import com.sellarel.cloud.measure.fetalmovement.cache.FetalMovementCache;
import com.sellarel.cloud.measure.fetalmovement.controller.FetalMovementShareController;
import com.sellarel.cloud.measure.fetalmovement.widget.FetalMovementHistoryChart;
import com.sellarel.cloud.share.MeasureRecordShare;
import com.sellarel.component.AdaptiveTextGroup;
import com.sellarel.component.TextStyle;
import com.sellarel.framework.Logger;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.data.controller.ControllerCenter;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.base.task.TaskListener;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class FetalMovementDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Log tag used by isDataAvailable.
     */
    private final static String KEY = "accelerate";
    /**
     * Record on display; package-visible, filled by the controller lookup in onCreateView and
     * reassigned by the cache lookup in onStart, so later clicks act on the cached copy.
     */
    FetalMovement fetalMovement;
    private AdaptiveTextGroup textGroup;
    private TextStyle clickCountItem;
    private TextStyle movementCountItem;
    private TextStyle durationItem;
    private TextView measureTimeView;
    private TextView readmeView;
    private TextView avgFetalView;
    private FrameLayout chartContainer;
    private Account account;
    /**
     * Null after onDestroy; anything that can run after that must check it first.
     */
    FetalMovementShareController controller;
    /**
     * Key for both the controller lookup and the cache lookup; read in onAttach without a null
     * check on getArguments, so the fragment must be created with arguments.
     */
    String measureUID;
    private View rootView;
    private ActivityMeasureData dataActivity;

    private FetalMovementModule module;

    public FetalMovementDetailFragment() {

    }

    /**
     * Runs before any view exists and prepares what later callbacks use: the host cast (which
     * throws ClassCastException unless the host is ActivityMeasureData), the account, the FM
     * module, the UID and the share controller.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        dataActivity = (ActivityMeasureData) activity;
        account = AccountProxy.getInstance().getCurrentAccount();
        module = (FetalMovementModule) CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(
                MeasureType.FM);
        measureUID = getArguments().getString("measureUID");

        controller = new FetalMovementShareController();
        controller.setAccount(AccountProxy.getInstance().getCurrentAccount());

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has found the views and built the indicator styles; any earlier
        // call would touch null views.
        bindData();
    }

    @Override
    public void onStart() {
        // Runs after bindData, so the screen is already filled when the fresh cache check decides
        // whether to leave.
        super.onStart();
        // Leave the page when the record is missing or marked as deleted
        if (!isDataAvailable()) {
            dataActivity.goBack();
        }
    }

    /**
     * Replaces the action bar with a custom layout whose title, back and right (upload) buttons
     * all send clicks to onClick; the title has no branch there and falls to default.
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
        title.setText(getString(R.string.report_detail));
        title.setOnClickListener(this);

        ImageButton back = (ImageButton) customNav.findViewById(R.id.back);
        back.setImageResource(R.drawable.ic_back);
        back.setOnClickListener(this);

        ImageButton right = (ImageButton) customNav.findViewById(R.id.right);
        right.setImageResource(R.drawable.ic_actionbar_upload);
        right.setOnClickListener(this);

        actionBar.setCustomView(customNav, layoutParams);
        // setDisplayOptions with only DISPLAY_SHOW_CUSTOM clears the other display flags, so only
        // the custom view is shown.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.frag_fetal_movement_detail, container, false);
        // Stores the field as it stands on entry, before the controller lookup below.
        TemporaryData.save(TemporaryData.SINGLE_FH, fetalMovement);
        measureTimeView = (TextView) rootView.findViewById(R.id.time_content);
        avgFetalView = (TextView) rootView.findViewById(R.id.avg_fhr_value);
        readmeView = (TextView) rootView.findViewById(R.id.readme_content);
        chartContainer = (FrameLayout) rootView.findViewById(R.id.chart_content);
        textGroup = (AdaptiveTextGroup) rootView.findViewById(R.id.text_group);
        rootView.findViewById(R.id.share_report).setOnClickListener(this);
        if (fetalMovement == null) {
            fetalMovement = controller.findByMeasureUID(measureUID);
        }
        // The activity always receives a non-null ID, using ArticleGroup.EMPTY_ID when there is no
        // record or the record has no ID.
        dataActivity.setRecord("",
                (fetalMovement == null || fetalMovement.getRecordID() == null ? ArticleGroup.EMPTY_ID : fetalMovement.getRecordID()));
        // Needs textGroup, so it must follow the findViewById calls above.
        setupIndicators();
        return rootView;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the record and the nearby list under the two keys before handing the bundle to
        // super.
        outState.putParcelable("fm_detail_obj", fetalMovement);
        outState.putParcelableArrayList("fm_detail_near_three",
                nearbyRecords);
        super.onSaveInstanceState(outState);
    }


    private List<TextStyle> indicators;

    private ArrayList<FetalMovement> nearbyRecords;

    /**
     * Builds the three indicator styles with empty label and value texts; bindData later fills
     * only the value texts and calls refresh. Objects.requireNonNull fails fast with a
     * NullPointerException if the layout has no text_group.
     */
    private void setupIndicators() {
        indicators = new ArrayList<TextStyle>();
        durationItem = new TextStyle(Objects.requireNonNull(textGroup));
        durationItem.setText("");
        durationItem.setSubText("");

        // Each of the three styles uses the same pair: grey label and dark value.
        durationItem.setTextColor(Color.parseColor("#8e8e8e"));
        durationItem.setSubTextColor(Color.parseColor("#1a1a1a"));

        movementCountItem = new TextStyle(Objects.requireNonNull(textGroup));
        movementCountItem.setText("");
        movementCountItem.setSubText("");
        movementCountItem.setSubTextColor(Color.parseColor("#1a1a1a"));
        movementCountItem.setTextColor(Color.parseColor("#8e8e8e"));

        clickCountItem = new TextStyle(Objects.requireNonNull(textGroup));
        clickCountItem.setText("");
        clickCountItem.setSubText("");

        clickCountItem.setTextColor(Color.parseColor("#8e8e8e"));
        clickCountItem.setSubTextColor(Color.parseColor("#1a1a1a"));

        // Insertion order is display order: duration, movement count, click count.
        indicators.add(durationItem);
        indicators.add(movementCountItem);
        indicators.add(clickCountItem);

        textGroup.setTextStyles(indicators);
    }

    /**
     * Draws a chart from the record's hm array and appends it to the container; bindData calls it
     * once per activity creation and only when a record exists.
     */
    private void showChart() {
        FetalMovementHistoryChart chart = new FetalMovementHistoryChart(getActivity(),
                fetalMovement.getHmArray());
        View chartView = chart.createChart();
        chartContainer.addView(chartView);
    }

    /**
     * Returns false when the controller is gone, when the cache has no record for the UID, or when
     * the record's action flag equals 1201; otherwise true. As a side effect it reassigns the
     * displayed record field.
     */
    private boolean isDataAvailable() {
        Logger.trace(KEY, "检查数据可用性");
        if (controller == null) {
            Logger.trace(KEY, "");
            return false;
        }

        fetalMovement = ((FetalMovementCache) controller.getCache())
                .queryForMeasureUID(measureUID);
        // getActionFlag must be non-null, because equals is called on it.
        if (fetalMovement == null || fetalMovement.getActionFlag().equals(1201)) {
            Logger.trace(KEY, "数据已被删除");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only back, right and share_report have branches; clicks on the title reach default.
        switch (v.getId()) {

            case R.id.back:
                dataActivity.goBack();
                break;

            case R.id.right:
                upload();
                break;

            case R.id.share_report:
                share();
                break;

            default:
                break;
        }
    }

    /**
     * Without a record ID it shows the error dialog and refreshes the FM paging cache, then
     * re-reads the record so a later tap can see the new ID. With an ID it sets a flag in
     * TemporaryData and starts a MeasureRecordShare of type "fm" with the record ID and a fixed
     * message.
     */
    private void share() {
        // Not uploaded yet: show the error and reload the record once the server list is refreshed
        if (fetalMovement.getRecordID() == null) {
            ErrorDialogManager
                    .showErrorCodeDialog(getActivity(), 13,
                            18101, true);

            ((PagingCacheController) MeasureModuleHelper.getModule(MeasureType.FM)
                    .getCacheController())
                    .refresh(null, null, new TaskListener() {

                        @Override
                        public void onPostExecute(int taskEventKey, StatusInfo object) {
                            super.onPostExecute(taskEventKey, object);
                            // onDestroy releases the controller when the page is left before the answer
                            if (controller != null) {
                                fetalMovement = controller.findByMeasureUID(measureUID);
                            }
                        }
                    });
        } else {

            // Set before the share starts, so the flag is already in place when the share runs.
            TemporaryData.save("share:consult:find_doctor", true);
            new MeasureRecordShare(getActivity(), "fm", fetalMovement.getRecordID(),
                    "帮忙解读一下宝宝的胎动数据？").execute();
        }
    }

    /**
     * Wraps the record in a map keyed by FetalMovement's class name and passes it to
     * controller.share; whatever event key comes back is passed to showErrorCodeDialog. Reached
     * only from onClick, while the controller still exists.
     */
    private void upload() {
        HashMap<String, FetalMovement> map = new HashMap<String, FetalMovement>();
        map.put(FetalMovement.class.getName(), fetalMovement);
        controller.share(getActivity(), map, new TaskCallback() {

            @Override
            public void onTaskEvent(int taskEventKey, Object object) {
                // The callback can arrive after the fragment is detached or while the activity is
                // finishing; a dialog needs a live activity.
                if (getActivity() == null) {
                    return;
                }
                if (getActivity().isFinishing()) {
                    return;
                }

                ErrorDialogManager
                        .showErrorCodeDialog(getActivity(), 13,
                                taskEventKey, true);

            }
        });
    }

    /**
     * When the record is null the views keep their layout defaults and no chart is drawn.
     */
    private void bindData() {
        if (fetalMovement != null) {

            // A null average shows 0; otherwise Math.rint rounds halves to the even neighbour, so
            // an average of 12.5 shows "12" and 13.5 shows "14".
            avgFetalView.setText((int) Math.rint((this.fetalMovement.getAvgFetal() == null ? 0
                    : this.fetalMovement.getAvgFetal())) + "");
            String defaultMeasureTime = getResources().getString(R.string.un_measured);
            // A missing measure time shows the un_measured string instead of a formatted date.
            measureTimeView.setText(fetalMovement.getMeasureTime() == null ? defaultMeasureTime
                    : (DateUtils.formatDateTime(this.fetalMovement.getMeasureTime())));

            // The movement count is the size of the hm array, so an array of 7 entries shows "7";
            // a null array shows an empty value.
            movementCountItem
                    .setSubText((this.fetalMovement.getHmArray() == null ? "" : this.fetalMovement
                            .getHmArray().size() + ""));
            clickCountItem.setSubText(this.fetalMovement.getHmClickCount() + "");
            durationItem.setSubText(FetalMovementModule
                    .getDisplayTextFromSecond((int) this.fetalMovement
                            .getMeasureDuration()));
            // Needed so the group redraws with the new value texts.
            textGroup.refresh();

            String readme = fetalMovement.getReadme();
            // TextUtils.isEmpty treats both null and "" as empty, so the note view is hidden in
            // either case.
            if (TextUtils.isEmpty(readme)) {
                readmeView.setVisibility(View.GONE);
            } else {
                readmeView.setText(readme);
            }

            showChart();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Unregisters the controller from ControllerCenter and nulls it; the null checks in
     * isDataAvailable and in the share refresh callback rely on this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            ControllerCenter.getInstance().unregister(controller);
            controller = null;
        }
    }

}
