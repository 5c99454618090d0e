/*
 * Shows a weight measurement that has just been taken but not yet saved, and saves it when asked.
 * onAttach caches the hosting MeasureActivity, a record controller and the weight module, and
 * onViewCreated binds the views. onActivityCreated then builds a WeightEntity from the fragment
 * arguments and the current contact, and fills in the BMI, title, record image, factor grid and
 * time. Tapping the save area opens a confirmation dialog whose CompleteListener calls
 * saveMeasure. MeasureErrorCallback turns the save outcome into error dialogs, a detail screen or
 * closing the activity.
 */
package com.sellarel.cloud.measure.weight;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sellarel.cloud.base.BaseFragment;
import com.sellarel.cloud.measure.weight.controller.WeightMeasureController;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.weight.adapter.WeightItemAdapter;
import com.sellarel.cloud.measure.weight.controller2.WeightRecordController;
import com.sellarel.component.CleanableEditText;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;
import com.sellarel.mcloud.util.ActionConfirmDialog;

import java.util.HashMap;

public class WeightMeasureFragment2 extends BaseFragment<WeightMeasureController> implements OnClickListener {

    private TextView titleView;
    private TextView timeView;
    private TextView bmiView;
    private GridView factorGrid;
    private LinearLayout saveButton;
    private LinearLayout completeButton;
    /**
     * This is the same object as getActivity(), cast in onAttach. MeasureErrorCallback uses it to
     * show errors and to finish the screen.
     */
    MeasureActivity measureActivity;
    private WeightModule measureModule;

    private CleanableEditText readmeEdit;
    private ImageView avatarView;

    /**
     * Assigned in calculateAndShow and read by saveMeasure and MeasureErrorCallback, so it stays
     * null until onActivityCreated has run.
     */
    WeightEntity measureEntity;

    // 数据处理
    private WeightRecordController calculator;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This cast throws ClassCastException if the fragment is hosted by any activity that is
        // not a MeasureActivity.
        measureActivity = (MeasureActivity) activity;

        calculator = new WeightRecordController();
        measureModule = (WeightModule) CloudMeasureModuleCentreRoot
                .getInstance().obtainCurrent(MeasureType.WEIGHT);

    }

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);
        ActionBar.LayoutParams actionbarLayoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        View actionbarView = View.inflate(getActivity(),
                R.layout.actionbar_normal, null);

        TextView titleTV = (TextView) actionbarView
                .findViewById(R.id.actionbar_textview_title);
        // The title shows the contact's display name only when a contact is set; otherwise the
        // layout's default text stays.
        if (getProxy().getContact() != null) {
            titleTV.setText(getProxy().getContact().getDisplayName());
        }
        titleTV.setOnClickListener(this);

        ImageButton leftImageButton = (ImageButton) actionbarView
                .findViewById(R.id.actionbar_button_left);
        leftImageButton
                .setImageResource(R.drawable.btn_actionbar_item_normal_back);
        leftImageButton.setOnClickListener(this);

        ImageButton rightImagebutton = (ImageButton) actionbarView
                .findViewById(R.id.actionbar_button_right);
        rightImagebutton
                .setImageResource(R.drawable.icon_btn_actionbar_item_connect_device);
        rightImagebutton.setOnClickListener(this);

        // The connect-device button gets an icon and a listener but is then hidden, so its clicks
        // never reach onClick.
        rightImagebutton.setVisibility(View.GONE);

        actionBar.setCustomView(actionbarView, actionbarLayoutParams);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_weight_measure_result,
                container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = (TextView) view.findViewById(R.id.tv_weight);
        bmiView = (TextView) view.findViewById(R.id.tv_bodybmi_count);
        factorGrid = (GridView) view
                .findViewById(R.id.gv_weight_report_factorlist);
        timeView = (TextView) view.findViewById(R.id.tv_measure_time);
        avatarView = (ImageView) view.findViewById(R.id.tv_user_photo);

        readmeEdit = (CleanableEditText) view
                .findViewById(R.id.ce_user_remark);

        saveButton = (LinearLayout) view.findViewById(R.id.llComplete);
        completeButton = (LinearLayout) view.findViewById(R.id.llNoComplete);
        // Only the save area (llComplete) is offered; the return-to-measure area stays hidden even
        // though onClick has a case for it.
        completeButton.setVisibility(View.GONE);
        // INVISIBLE keeps the time view's layout space while hiding the text that
        // onActivityCreated sets later.
        timeView.setVisibility(View.INVISIBLE);

        bindListeners();
    }

    private void bindListeners() {
        saveButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
    }

    /**
     * Reads the contact on every call and checks whether it belongs to the current account;
     * calculateAndShow calls this twice.
     */
    private boolean isSelfContact() {
        ContactPerson contactPerson = getProxy().getContact();
        return
                contactPerson.
                        isContactSelf(AccountProxy.
                                getInstance().getCurrentAccount());
    }

    /**
     * 获取计算时需要的参数
     *
     * @return 返回长度为3的数组，前两项为年龄和身高
     */
    private float[] computeParams() {
        ContactPerson person = getProxy().getContact();

        float[] params = new float[3];
        int age = person.getAge();
        // This default height is used when the contact has no height or a non-positive one. For
        // example, a stored 0 gives 160, while a stored 172.5 stays 172.5.
        float height = 160f;
        if (person.getHeight() != null) {
            float personHeight = person.getHeightVal();
            if (!(personHeight <= 0.0f)) {
                height = personHeight;
            }
        }
        params[0] = age;
        params[1] = height;
        return params;
    }

    /**
     * 获取测量数据，计算体态
     */
    private void calculateAndShow() {

        // The caller must put the raw readings under "value:array". The assert only runs when
        // assertions are enabled, so otherwise a null array reaches createWeightByValues.
        final String[] data = getArguments().getStringArray(
                "value:array");
        // Bundle.getLong returns 0 when the key is absent, so a missing measure time becomes 0.
        Long measureTime = getArguments().getLong("measureTime");
        assert data != null;

        // The contact's rule state is passed to the calculator only when the contact is the
        // account holder; for anyone else it is passed as null.
        Integer state = getProxy().getContact().getRuleState();

        // The map is filled by both toMap overloads, the second also given the measure time, and
        // is then handed to the calculator along with gender and the age/height parameters.
        HashMap<String, String> mTemporaryBody = new HashMap<>();
        getProxy().getContact().toMap(mTemporaryBody);
        getProxy().getContact().toMap(mTemporaryBody, measureTime);

        measureEntity = calculator.createWeightByValues(data, measureTime, getProxy()
                .getContact().getGender(), computeParams(), isSelfContact() ? state
                : null, mTemporaryBody);

        // For another person's contact whose rule state is 1, the abnormal flag is reset to 0
        // after calculation. This also changes which record image is loaded below.
        if (!isSelfContact() && state != null && state == 1) {
            measureEntity.setAbnormal(0);
        }

        // 设置BMI

        Float bmi = measureEntity.getBMI();
        // A positive BMI is shown as-is, so 22.5 shows "22.5"; zero or a negative value shows a
        // dash instead.
        if (bmi > 0.0f) {
            bmiView.setText(String.valueOf(bmi));
        } else {
            bmiView.setText("—");
        }
        Glide.with(getActivity()).load(MeasureModuleHelper.getRecordUrl(getActivity(), MeasureType.WEIGHT, measureEntity.getAbnormal())).error(R.drawable.bitmap_empty).into(avatarView);
        // 设置标题
        String title = data[0];
        titleView.setText(title);
        setupFactorList(data);

    }

    private void setupFactorList(String[] data) {
        WeightItemAdapter adapter = new WeightItemAdapter(getActivity());
        adapter.setFactorItems(measureEntity.getShowFactorItemList());
        factorGrid.setAdapter(adapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        calculateAndShow();
        // calculateAndShow must run first, because it assigns measureEntity, which supplies the
        // time shown here.
        long measureTime = measureEntity.getMeasureTime();
        timeView.setText(DateUtils.formatDateTime(measureTime));
    }

    final void saveMeasure() {
        // The remark is trimmed, and an empty remark leaves any readme already on the entity
        // unchanged.
        String readme = readmeEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(readme)) {
            measureEntity.setReadme(readme);
        }
        // The save result arrives as a task event on MeasureErrorCallback, which decides what to
        // show or open next.
        calculator.saveRecord(getProxy().getContact(), measureEntity, new MeasureErrorCallback(this));
    }

    void openDetail(String id) {
        // The contact is stored under key_cp so the detail screen can read it from TemporaryData.
        // WeightResultFragment checks this key to decide whether the data shown is the user's own
        // or someone else's.
        TemporaryData.save("key_cp",
                getProxy().getContact());
        CloudMeasureModuleCentreRoot.getInstance()
                .obtainCurrent(MeasureType.WEIGHT)
                .toSingleDetail(getActivity(), id, false);
        // The measuring screen is closed once the detail screen has been started.
        getActivity().finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llNoComplete:
                // Sends the host activity back to measuring, with no extra arguments.
                measureActivity.returnToMeasure((Bundle) null);
                break;
            // 保存测量
            case R.id.llComplete:
                // Saving waits for the confirmation dialog; CompleteListener calls saveMeasure
                // when the dialog reports it has finished.
                ActionConfirmDialog.show(
                        "bs_measure_bottom_completeLL",
                        new CompleteListener(this));
                break;
            // ActionBar 按钮
            case R.id.actionbar_button_left:
                goBack();
                break;
        }
    }

    @Override
    public void goBack() {
        // Closing this way calls no save, so the new measurement is not stored.
        getActivity().finish();
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
