/*
 * Shows the report for one stored weight record, found by the measureUID argument, and offers
 * sync, doctor consultation and sharing. onAttach resolves the host's ActivityMeasureData, the
 * record, and which contact is shown: the one stored under key_cp, or one built from the current
 * account when that key is absent. onCreateView creates no view without a record and otherwise
 * registers on EventBus, and onActivityCreated fills the views. onStart re-queries the record,
 * closing the screen if it is gone, and starts a 3-second timer whose event reloads the record.
 */
package com.sellarel.cloud.measure.weight;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import rx.Observable;

import com.bumptech.glide.Glide;
import com.sellarel.cloud.base.MeasureEvent;
import com.sellarel.cloud.base.account.AccountPreferences;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.util.PregnantUtil;
import com.sellarel.cloud.datacenter.ActivityMeasureData;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.home.DynamicActivity;
import com.sellarel.cloud.home.provider.ChannelFragmentProvider;
import com.sellarel.cloud.measure.ArticleGroup;
import com.sellarel.cloud.measure.weight.adapter.WeightItemAdapter;
import com.sellarel.cloud.measure.weight.chart.GradientView;
import com.sellarel.cloud.measure.weight.controller2.WeightListController;
import com.sellarel.cloud.measure.weight.controller2.WeightShareController;
import com.sellarel.cloud.share.MeasureRecordShare;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.ui.BaseFragment;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeightResultFragment extends BaseFragment implements OnClickListener {

    /**
     * The current record. It is replaced by onAttach, hasEntity, EntityRefreshTask and the event
     * handler; EntityRefreshTask and onAttach can leave it null.
     */
    WeightEntity entity;
    private ActivityMeasureData measureData;

    private Account account;
    private ContactPerson contactPerson;

    private TextView timeView;
    private ImageView avatarView;
    private TextView weightView;
    private TextView unitView;
    private TextView bmiView;
    private GridView factorGrid;

    private RelativeLayout headerLayout;
    private TextView readmeView;

    private LinearLayout containerLayout;

    private TextView genderView;
    private TextView ageView;
    private TextView heightView;

    private GradientView gradientView;

    private TextView rangeView;
    private TextView labelView;

    /**
     * Read from the "measureUID" argument in onAttach; every later re-query of the entity uses it.
     */
    String measureUID;

    private WeightModule measureModule;

    private WeightModule weightModule;

    private TextView logView;

    @Override
    protected void renderActionBar(ActionBar actionBar) {
        super.renderActionBar(actionBar);
        ActionBar.LayoutParams actionbarLayoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        View actionbarView = LayoutInflater.from(getActivity()).inflate(
                R.layout.actionbar_normal, null);
        ImageButton leftImageButton = (ImageButton) actionbarView
                .findViewById(R.id.actionbar_button_left);
        leftImageButton
                .setImageResource(R.drawable.icon_btn_actionbar_item_back);
        leftImageButton.setOnClickListener(this);

        // measureData is set in onAttach, which has to run before the action bar is rendered. The
        // sync button gets its icon and click handler only when the user is viewing their own
        // data.
        if (!measureData.isViewingOthers()) {
            ImageButton rightImageButton = (ImageButton) actionbarView
                    .findViewById(R.id.actionbar_button_right);
            rightImageButton.setImageResource(R.drawable.icon_sync);
            rightImageButton.setOnClickListener(this);

        }
        TextView titleTV = (TextView) actionbarView
                .findViewById(R.id.actionbar_textview_title);
        titleTV.setText(getString(R.string.string_title_fragment_weight_report));

        actionBar.setCustomView(actionbarView, actionbarLayoutParams);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ActivityMeasureData, or this cast throws.
        measureData = (ActivityMeasureData) activity;
        weightManager = new WeightShareController();
        account = AccountProxy.getInstance().getCurrentAccount();
        measureModule = (WeightModule) CloudMeasureModuleCentreRoot
                .getInstance().obtainCurrent(MeasureType.WEIGHT);
        measureUID = getArguments().getString("measureUID");
        // The record is looked up at attach time, and factorItems stays null when no record
        // matches the UID.
        entity = weightManager.queryByMeasureUID(measureUID);
        factorItems = entity == null ? null : entity.getShowFactorItemList();
        // With no key_cp entry, the report is treated as the signed-in user's own, so a
        // ContactPerson is built from the account fields.
        if (!TemporaryData
                .containsKey("key_cp")) {
            measureData.setViewingOthers(false);

            if (account == null) {
                // Without a signed-in account the activity is finished, but onAttach still carries
                // on to the module lookup at its end.
                getActivity().finish();
            } else {
                contactPerson = new ContactPerson();
                contactPerson.setContactPersonID(account.getId());
                contactPerson.setBelongAccount(account);
                contactPerson.setNickname(account.getNickname());
                contactPerson.setHeadPortraits(account.getHeadPortRait());
                contactPerson.setRuleState(account.getRuleState());

                String height = null;
                // A missing or non-positive height falls back to 165; for example, a tall value of
                // 0 gives "165" and 170.0 gives "170.0".
                if (account.getTall() == null || account.getTall() <= 0f) {
                    // 用户没有设置身高
                    height = 165 + "";
                } else {
                    height = account.getTall() + "";
                }
                contactPerson.setHeight(height);

                boolean isMale = false;
                // An unset gender is treated as false.
                if (account.isMale() == null) {
                    isMale = false;
                } else {
                    isMale = account.isMale().booleanValue();
                }

                contactPerson.setGender(isMale);

                // An unknown birthday falls back to a fixed default, and a known one is formatted
                // as yyyy-MM-dd.
                if (account.getBirthday() == null) {
                    contactPerson.setBirthday("1990-01-01");
                } else {
                    contactPerson.setBirthday((String) DateFormat.format("yyyy-MM-dd",
                            account.getBirthday()));
                }
            }
        } else {
            contactPerson = (ContactPerson) TemporaryData
                    .get("key_cp");

            // Viewing-others is set when the stored contact, its ID or the account is missing, or
            // when the IDs differ. Otherwise the flag keeps whatever value it had before.
            if ((contactPerson == null || contactPerson.getContactPersonID() == null || account == null || !contactPerson.getContactPersonID()
                    .equals(account.getId()))) {
                // 里面是游客的数据
                measureData.setViewingOthers(true);
            }
        }

        weightModule = (WeightModule) CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(MeasureType.WEIGHT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no record there is no view, and onStart then finishes the activity because
        // hasEntity fails.
        if (entity == null) {
            return null;
        }
        View mView = inflater.inflate(R.layout.fragment_weight_report,
                container, false);
        // A record that has not been uploaded has a null record ID, so ArticleGroup.EMPTY_ID is
        // registered in its place.
        measureData.setRecord("weight",
                entity.getRecordID() == null ? ArticleGroup.EMPTY_ID : entity
                        .getRecordID());
        initViews(mView);
        bindListeners(mView);

        // The check is needed because EventBus throws if the same subscriber registers twice, and
        // onCreateView can run again for this fragment.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        return mView;
    }

    private void initViews(View mView) {

        logView = (TextView) mView.findViewById(R.id.debug_text);
        weightView = (TextView) mView.findViewById(R.id.tv_weight);
        unitView = (TextView) mView.findViewById(R.id.tv_weight_unit);
        bmiView = (TextView) mView.findViewById(R.id.tv_bodybmi_count);
        factorGrid = (GridView) mView
                .findViewById(R.id.gv_weight_report_factorlist);
        timeView = (TextView) mView.findViewById(R.id.tv_measure_time);

        avatarView = (ImageView) mView.findViewById(R.id.tv_user_photo);

        headerLayout = (RelativeLayout) mView
                .findViewById(R.id.rl_weight_report_header);

        containerLayout = (LinearLayout) mView
                .findViewById(R.id.ll_head_container);

        ageView = (TextView) mView.findViewById(R.id.tv_age);
        heightView = (TextView) mView.findViewById(R.id.tv_height);
        genderView = (TextView) mView.findViewById(R.id.tv_gender);

        rangeView = (TextView) mView.findViewById(R.id.tv_normal_range);
        gradientView = (GradientView) mView.findViewById(R.id.gradient_view);
        labelView = (TextView) mView.findViewById(R.id.lab_bmi);

        // The time comes from the record present when the view was created; the event handler does
        // not update it later.
        long measureTime = entity.getMeasureTime();
        timeView.setText(DateUtils.formatDateTime(measureTime));

        readmeView = (TextView) mView.findViewById(R.id.tv_weight_readme);

        mView.findViewById(R.id.help_consult_doctor_button).setOnClickListener(this);

        mView.findViewById(R.id.help_share_timeline_button).setOnClickListener(this);

        Glide.with(getActivity()).load(MeasureModuleHelper.getRecordUrl(getActivity(), MeasureType.WEIGHT, entity.getAbnormal()))
                .into(avatarView);

        containerLayout.setVisibility(View.GONE);

        ScrollView mScrollView = (ScrollView) mView
                .findViewById(R.id.scrollview_modify_family_medecial_history);
        // The scroll-to-top is posted, so it runs after the current UI work instead of while the
        // content is still being set up.
        mScrollView.post(new ScrollTopRunnable(this, mScrollView));
    }

    @Override
    public void onStart() {
        super.onStart();

        // hasEntity re-queries by measureUID, so a record deleted since onAttach closes the
        // screen.
        if (!hasEntity()) {
            // 说明ID 找不到了
            getActivity().finish();
        }

        // Fires once after 3 seconds. The action posts a weight MeasureEvent, and EventBus
        // delivers it to onEventMainThread on the main thread.
        Observable.timer(3L, TimeUnit.SECONDS).subscribe(new WeightRefreshAction(this));
    }

    private void bindListeners(View mView) {
        headerLayout.setOnClickListener(this);
    }

    private void fillData() {

        // No record means onCreateView built no views, so there is nothing to fill.
        if (entity == null) {
            return;
        }

        // Debug builds show the record's contents in the log view.
        if (AppConfig.DEBUG) {
            logView.setVisibility(View.VISIBLE);
            logView.append("\nBefore Upload" + entity.toString());
        }

        // An empty readme hides its view instead of showing blank text.
        if (TextUtils.isEmpty(entity.getReadme())) {
            readmeView.setVisibility(View.GONE);
        } else {
            readmeView.setText(entity.getReadme());
        }

        weightView.setText(entity.getWeight() + "");
        Float bmiFloat;
        // The BMI passes through a string. A null BMI becomes "null", which Float.valueOf rejects,
        // so it counts as 0 and shows a dash, while 21.3 stays "21.3".
        String bmiString = entity.getBMI() + "";

        try {
            bmiFloat = Float.valueOf(bmiString);
        } catch (Exception e) {
            bmiFloat = 0f;
        }
        if (bmiFloat <= 0) {
            bmiView.setText("—");
        } else {
            bmiView.setText(bmiString);
        }

        setupFactorList();

    }

    private void setupFactorList() {
        // Each call builds a fresh adapter over the record's show-factor items.
        adapter = new WeightItemAdapter(getActivity());
        adapter.setFactorItems(entity.getShowFactorItemList());
        factorGrid.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fillData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the registration in onCreateView, so the event handler stops once the
        // view is destroyed.
        EventBus.getDefault().unregister(this);
    }

    private int[] factorIds = {R.string.weight_factor_bmi, R.string.weight_factor_body_fat, R.string.weight_factor_body_water, R.string.weight_factor_visceral_fat, R.string.weight_factor_muscle, R.string.weight_factor_bone};
    private String[] bmiStates = WeightEntity.stateBMI;
    private String[] fatStates = WeightEntity.stateBodyFat;
    private String[] waterStates = WeightEntity.stateBodyWater;
    private String[] vfatStates = WeightEntity.stateVFat;
    private String[] muscleStates = WeightEntity.stateMuContent;
    private String[] boneStates = WeightEntity.stateBoneContent;
    private String[] normalStates = {"正常"};

    WeightItemAdapter adapter;

    WeightShareController weightManager;

    /**
     * Set once in onAttach from the record found then, or null if none was found.
     */
    List<WeightEntity.FactorItem> factorItems;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // ActionBar 按钮
            case R.id.actionbar_button_left:
                measureData.goBack();
                break;
            // This case is reachable only when renderActionBar attached the listener, which
            // happens only when the user is viewing their own data.
            case R.id.actionbar_button_right:
                uploadEntity();
                break;

            case R.id.help_consult_doctor_button:
                consultDoctor();
                break;
            case R.id.help_share_timeline_button:
                shareToCircle();
                break;
        }
    }

    private void shareToCircle() {

        if (entity != null) {
            String pregnantD_Value = String.valueOf(AccountPreferences.findConfig().getPregnancyWeight());
            int[] data = PregnantUtil.getWeekDayOn(entity.getMeasureTime() * 1000);

            // A missing weight is shared as 0.0.
            String weightD_value = String.valueOf(entity.getWeight() != null ? entity.getWeight().floatValue() : 0.0f);

            String content = null;
            // Rule state 1 selects the pregnancy share text, and any other value uses the adult
            // text.
            if (account.getRuleState() == 1) {
                // The first count goes up by one when the second is positive, so {12, 3} gives
                // "13" and {12, 0} gives "12".
                content = String.format(Locale.CHINA, getString(R.string.format_page_share_pregnant), String.valueOf(data[0] + (data[1] > 0 ? 1 : 0)), weightD_value, pregnantD_Value);
            } else {
                content = String.format(Locale.CHINA, getString(R.string.format_page_share_adult), weightD_value);
            }

            String url = null;
            try {
                // The share text is URL-encoded as UTF-8 into the question_content parameter of
                // the page that opens next.
                url = String.format("http://q.example/m/publish/?question_content=%s",
                        URLEncoder.encode(content, "utf-8"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            DynamicActivity.start(getActivity(), new ChannelFragmentProvider(url, "圈子"));
        }
    }

    private void consultDoctor() {
        /**
         * 咨询医生
         */
        if (entity.getRecordID() == null) {
            // 记录尚未上传，先提示并同步
            ErrorDialogManager.showErrorCodeDialog(getActivity(),
                    13, 18101, true);

            // The refresh runs with EntityRefreshTask, which only reloads entity. Consulting with
            // the new record ID therefore needs another tap.
            WeightListController controller = this.measureModule
                    .getCacheController();
            controller.refresh(null, null, new EntityRefreshTask(this));
        } else {
            // Sets a find-doctor flag in TemporaryData, then shares the record by its record ID
            // with a fixed message.
            TemporaryData.save("share:consult:find_doctor",
                    true);
            new MeasureRecordShare(getActivity(), "weight",
                    entity.getRecordID(), "最近的体重数据，请帮忙看看变化是否正常？")
                    .execute();
        }

    }

    /**
     * Returns false when weightManager is unset or the UID no longer matches a record. It also
     * overwrites entity with the query result as a side effect.
     */
    private boolean hasEntity() {
        boolean hasEntity = false;
        if (weightManager != null) {
            entity = weightManager.queryByMeasureUID(measureUID);
            if (entity != null) {
                hasEntity = true;
            }
        }

        return hasEntity;
    }

    /**
     * Logs and returns false when entity is null; uploadEntity uses it as a guard.
     */
    private boolean checkEntityFound() {
        if (entity == null) {
            Logger.error(getClass().getSimpleName(), "--->数据未找到");
            return false;
        } else {
            return true;
        }
    }

    private void uploadEntity() {
        if (checkEntityFound()) {
            String id = entity.getMeasureUID();
            // The record is re-read by its measure UID through the cache controller of a module
            // created for the current account, so the copy that gets shared is the one that cache
            // holds.
            WeightEntity entity2 = ((WeightModule) CloudMeasureModuleCentreRoot
                    .getInstance()
                    .create(AccountProxy.getInstance().getCurrentAccount(),
                            WeightModule.class.getCanonicalName(), true)).getCacheController()
                    .readRecord(id);
            // shareRecord receives the record in a map keyed by the WeightEntity class name.
            HashMap<String, WeightEntity> records = new HashMap<>();
            records.put(WeightEntity.class.getName(), entity2);
            // Share failures come back as task events, which ErrorDialogCallback shows as dialogs.
            weightManager.shareRecord(getActivity(), records,
                    new ErrorDialogCallback(this));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MeasureEvent message) {

        if (message != null && message.type != null && message.type == MeasureType.WEIGHT) {

            // Events are ignored once the fragment is detached or the host is finishing.
            if (isDetached() || measureData.isFinishing()) {
                return;
            }

            WeightEntity refreshed = weightManager.queryByMeasureUID(measureUID);
            // A failed re-query keeps the current entity rather than setting it to null.
            if (refreshed == null) {
                return;
            }
            entity = refreshed;

            if (AppConfig.DEBUG) {
                logView.setVisibility(View.VISIBLE);
                logView.append("\nAfter Upload:" + entity.toString()
                        + ">>" + (message.getMessage() == null ? "" : message.getMessage()));
            }

            // Only the record image is redrawn, chosen by the refreshed abnormal flag; the other
            // views keep the values set by fillData.
            Glide.with(getActivity()).load(MeasureModuleHelper.getRecordUrl(getActivity(), MeasureType.WEIGHT, entity.getAbnormal()))
                    .into(avatarView);
        }
    }
}
