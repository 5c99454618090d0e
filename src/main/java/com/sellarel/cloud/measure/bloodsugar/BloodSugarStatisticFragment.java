/*
 * Shows the result of one blood-sugar measurement, lets the user add a note and save it, and can
 * read the value aloud. onActivityCreated builds a new BloodSugar record from the fragment
 * arguments, or restores it from saved state, before calling the base class. It then either shows
 * a blocking validity dialog or binds the listeners and starts delayed playback. Saving passes the
 * record to BloodSugarSaveController and answers its task ids with error dialogs or the detail
 * screen. resumePlayback and shouldKeepAlive use the same voice-flag rule.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sellarel.cloud.base.DelayedStartThread;
import com.sellarel.cloud.base.MediaPlayFragment;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.FlagHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.util.ResourceIdBuilder;
import com.sellarel.cloud.base.util.TextChangeWatcher;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.bloodsugar.controller.BloodSugarSaveController;
import com.sellarel.component.CleanableEditText;
import com.sellarel.component.CustomLinearLayout;
import com.sellarel.component.DialogColors;
import com.sellarel.framework.util.ToastUtils;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.util.ActionConfirmDialog;
import com.sellarel.mcloud.util.OnFinishedListener;
import com.sellarel.media.bean.Media;

import java.util.ArrayList;
import java.util.List;

public class BloodSugarStatisticFragment extends MediaPlayFragment implements View.OnClickListener {

    /**
     * ScrollListener sends what=1 and what=2 to this handler as the layout's top moves.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };
    private TextView stateText, sugarText, actionText;
    private ImageView stateIcon;
    private LinearLayout completeLayout,
            measureLayout;
    private CustomLinearLayout scrollLayout;
    private CleanableEditText readmeEdit;
    /**
     * Set by a cast in onAttach, so the host activity must be a MeasureActivity or attaching
     * throws ClassCastException.
     */
    private MeasureActivity measureActivity;
    /**
     * The record that is shown and saved; it is built or restored in onActivityCreated and written
     * to "bs_result" in onSaveInstanceState.
     */
    private BloodSugar bloodSugar;
    private BloodSugarSaveController recorder;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        measureActivity = (MeasureActivity) activity;
    }

    private boolean hasService() {
        return getProxy().getContact() != null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // A new controller is created on every onActivityCreated, before the record is built from
        // it.
        recorder = new BloodSugarSaveController();

        // getLong returns 0 when "measureTime" is absent, and that value is boxed into the Long.
        String sugar = getArguments().getString("blood_sugar");
        Long measureTime = getArguments().getLong("measureTime");

        if (recorder == null) {
            recorder = new BloodSugarSaveController();
        }

        // A new record is built only on a fresh start. If the contact is the current account, the
        // diabetes flag comes from BloodSugarModule; otherwise it is the contact's HighSugar
        // extra, defaulting to false. In both cases the measure state extra defaults to 1.
        if (savedInstanceState == null) {
            // 创建新的对象
            if (getProxy().getContact().isContactSelf(AccountProxy.getInstance().getCurrentAccount())) {
                BloodSugarModule module = (BloodSugarModule) MeasureModuleHelper.getModule(MeasureType.BS);
                bloodSugar = recorder.buildSugarRecord(sugar, BloodSugarModule.getIsDiabetes(), measureTime,
                        measureActivity.getMeasureProxy().getExtra("measureState", 1));
            } else {
                bloodSugar = recorder.buildSugarRecord(sugar, getProxy().getContact().getExtsValue(ContactPerson.ExtraBodyState.HighSugar, false), measureTime,
                        measureActivity.getMeasureProxy().getExtra("measureState", 1));
            }
        } else {
            // 重新构造对象
            bloodSugar = savedInstanceState.getParcelable("bs_result");
        }
        super.onActivityCreated(savedInstanceState);

        // With a "validity" argument the sugar value is not shown. Listeners and playback are
        // skipped, and the non-cancellable dialog becomes the only way out.
        if (getArguments().containsKey("validity")) {
            setSpeakerphone(false);
            showValidityDialog(getArguments().getString("validity"));
        } else {
            setSpeakerphone(true);
            bindListeners();

            // 带延时的播放控制。
            new DelayedStartThread(this).start();
        }
    }

    @Override
    protected void renderActionBar(ActionBar bar) {
        super.renderActionBar(bar);

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        // Builds a custom action bar whose title is the contact's display name when a contact
        // exists.
        View titileView = LayoutInflater.from(getActivity()).inflate(R.layout.actionbar_ecg_measure, null);
        TextView titileText = (TextView) titileView.findViewById(R.id.tv_ecg_measure_title);
        if (getProxy().getContact() != null)
            titileText.setText(getProxy().getContact().getDisplayName());

        ImageButton rightButton = (ImageButton) titileView.findViewById(R.id.ecg_measure_right);

        ImageButton leftButton = (ImageButton) titileView.findViewById(R.id.ecg_measure_left);
        leftButton.setImageResource(R.drawable.group_title_back_blue);
        leftButton.setOnClickListener(this);

        // The sound button is always visible in debug builds; otherwise it shows only in self
        // mode.
        if (AppConfig.DEBUG) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            if (measureActivity.isSelfMode()) {
                rightButton.setVisibility(View.VISIBLE);
            } else {
                rightButton.setVisibility(View.GONE);
            }
        }

        rightButton.setImageResource(R.drawable.video_action_play_sound);
        rightButton.setOnClickListener(this);
        bar.setCustomView(titileView, params);
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The views cached here are used by setSpeakerphone and bindListeners, which
        // onActivityCreated calls after onCreateView has run.
        View view = inflater.inflate(R.layout.fragment_measure_follow_bloodsugar, container, false);
        completeLayout = (LinearLayout) view.findViewById(R.id.measure_completeLL);
        measureLayout = (LinearLayout) view.findViewById(R.id.measure_restartLL);
        actionText = (TextView) view.findViewById(R.id.tv_bloodpressure_measure_restart_text);
        stateText = (TextView) view.findViewById(R.id.bs_detail_status_text);
        sugarText = (TextView) view.findViewById(R.id.blood_sugar_measure_text);
        stateIcon = (ImageView) view.findViewById(R.id.bs_measure_complete_icon);
        readmeEdit = (CleanableEditText) view.findViewById(R.id.detail_edit);
        scrollLayout = (CustomLinearLayout) view.findViewById(R.id.measure_customlinerlayout);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the record so a recreated fragment restores it instead of rebuilding it from the
        // arguments.
        outState.putParcelable("bs_result", bloodSugar);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onClick(View v) {
        // The complete row asks for confirmation before saving, and the restart row starts a self
        // or contact measurement by mode. The left and right action-bar buttons go back or play
        // the value.
        switch (v.getId()) {
            case R.id.measure_completeLL:
                ActionConfirmDialog.show("bs_measure_bottom_completeLL", new OnFinishedListener() {
                    @Override
                    public void onFinished() {
                        saveMeasurement();
                    }
                });
                break;

            case R.id.measure_restartLL:
                // 重新测量
                if (measureActivity.isSelfMode()) {
                    measureActivity.startSelfMeasure(null);
                } else {
                    measureActivity.startContactMeasure(null);
                }
                break;

            case R.id.ecg_measure_left:
                goBack();
                break;

            case R.id.ecg_measure_right:
                startPlayback();
                break;
        }

    }

    @Override
    protected synchronized void resumePlayback() {
        // Exception values are never read aloud, and nothing plays without a current account and
        // its flag.
        if (bloodSugar.isExceptionValue()) {
            return;
        }
        Account account = AccountProxy.getInstance().getCurrentAccount();
        if (account == null || account.getFlag() == null) {
            return;
        }

        // Playback starts in debug builds, or when flag position 0 is set and the activity is in
        // self mode; notSelfMode is negated again, so the check means self mode.
        boolean voiceOn = FlagHelper.getSetValueInFlag(account.getFlag(), 0);
        boolean notSelfMode = !measureActivity.isSelfMode();
        if (AppConfig.DEBUG || (voiceOn && !notSelfMode)) {
            startPlayback();
        }
    }

    @Override
    protected boolean shouldKeepAlive() {
        // Uses the same conditions as resumePlayback, so the fragment is kept alive exactly when
        // automatic playback would start.
        if (bloodSugar.isExceptionValue()) {
            return false;
        }
        Account account = AccountProxy.getInstance().getCurrentAccount();
        if (account == null || account.getFlag() == null) {
            return false;
        }
        boolean voiceOn = FlagHelper.getSetValueInFlag(account.getFlag(), 0);
        boolean notSelfMode = !measureActivity.isSelfMode();
        return AppConfig.DEBUG || (voiceOn && !notSelfMode);
    }

    @Override
    @Deprecated
    protected List<Media> getMediaList() {
        // Parses the display string to a float, which throws NumberFormatException if it is not
        // numeric. Each raw resource id built from that number becomes one Media entry.
        List<Media> mediaList = new ArrayList<Media>();
        List<Integer> resIds = ResourceIdBuilder.buildFloatIds(
                Float.valueOf(bloodSugar.getSugarDisplay()).floatValue());

        for (Integer resId : resIds) {
            Media m = new Media();
            m.setRawId(resId);
            mediaList.add(m);
        }
        return mediaList;
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void goBack() {
        // Going back finishes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    /**
     * 保存测量记录
     */
    final void saveMeasurement() {

        if (AppConfig.DEBUG) {
            ToastUtils.show(getActivity(), getProxy().getContact().getDisplayName()
                            + "是否有糖尿病：" + getProxy().getContact().getExtsValue(ContactPerson.ExtraBodyState.HighSugar, false)
            );
        }

        // 不存在数据或情景，认为不需要进行任何的操作。
        if (!hasService() || bloodSugar == null) {
            return;
        }


        // The trimmed note is stored on the record before saving, so leading and trailing spaces
        // are dropped.
        String readme = readmeEdit.getText().toString().trim();
        bloodSugar.setReadme(readme);

        // The recorder is normally set in onActivityCreated; if it is missing, a new one is
        // created and given the current account.
        if (recorder == null) {
            recorder = new BloodSugarSaveController();
            recorder.setAccount(AccountProxy.getInstance().getCurrentAccount());
        }

        recorder.saveSugarRecord(getProxy().getContact(), bloodSugar, new TaskCallback() {
            @Override
            public void onTaskEvent(int taskId, Object progress) {

                // Events that arrive after the activity is gone or finishing are ignored, which
                // matters because the measure is finished right after the save starts.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // 11612 shows an error and finishes the activity, and 11613 and 11614 show the
                // same error. 11615 opens the detail screen, and 11616 opens it and also shows the
                // synced toast.
                switch (taskId) {
                    case 11612:
                        ErrorDialogManager.showError(measureActivity, 13, 11450);
                        measureActivity.finish();
                        break;
                    case 11613:
                        ErrorDialogManager.showError(measureActivity, 13, 11451);
                        break;
                    case 11614:
                        ErrorDialogManager.showError(measureActivity, 13, 11451);
                        break;
                    case 11615:
                        openDetail(bloodSugar.getMeasureUID());
                        break;
                    case 11616:
                        openDetail(bloodSugar.getMeasureUID());
                        ToastUtils.show(getActivity(), R.string.measure_data_has_sync);
                        break;
                }
            }
        });

        // Runs straight after the save is started, without waiting for any callback event.
        releaseResources();
        measureActivity.finishMeasure();
    }

    /**
     * Stores the contact under "key_cp" for the detail screen, opens the blood-sugar detail for
     * this measureUID, then finishes the current activity.
     */
    private void openDetail(String measureUID) {
        TemporaryData.save("key_cp", getProxy().getContact());
        CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(MeasureType.BS).toSingleDetail(getActivity(), measureUID, false);
        getActivity().finish();
    }

    /**
     * Fills the state text and an icon chosen from the record's abnormal value, which must not be
     * null because intValue is called on it. The sugar value is written only when isShowSugar is
     * true, so the validity path leaves it blank.
     */
    private void setSpeakerphone(boolean isShowSugar) {
        stateText.setText(bloodSugar.getMeasureStateDisplay());
        Uri resource = MeasureModuleHelper.getModule(MeasureType.BS).getRecordResourceUri(getActivity(), bloodSugar.getAbnormal().intValue());
        Glide.with(getActivity()).load(resource).into(stateIcon);
        if (measureActivity.isSelfMode()) {
            actionText.setText(getString(R.string.bloodsugar_measure_restart_contact));
        } else {
            actionText.setText(getString(R.string.bloodsugar_measure_restart_self));
        }
        // The restart label is chosen by mode: self mode shows the contact text and contact mode
        // shows the self text.
        if (isShowSugar)
            sugarText.setText(bloodSugar.getSugarDisplay());
    }


    /**
     * Makes the complete row clickable and hides the restart row. It also watches note edits and
     * reports layout size changes to ScrollListener.
     */
    private void bindListeners() {
        completeLayout.setOnClickListener(this);
        measureLayout.setVisibility(View.GONE);
        readmeEdit.addTextChangedListener(new TextChangeWatcher(getActivity(), readmeEdit));
        scrollLayout.setOnSizeChangedListener(new ScrollListener(this));
    }

    /**
     * Shows one message when extraInfo contains the expired error text and another message
     * otherwise. The dialog cannot be dismissed by back or an outside touch, so its only button,
     * which finishes the activity, is the sole way out.
     */
    private void showValidityDialog(String extraInfo) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), DialogColors.getDialogTheme());
        builder.setTitle(R.string.hemoglobin_measure_result_other);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setGravity(Gravity.CENTER);
        TextView message = new TextView(getActivity());
        message.setText(extraInfo.contains(getResources().getString(R.string.echat2_6_0_error_code_expired)) ?
                getResources().getString(R.string.echat2_6_0_measure_result_validity3)
                : getResources().getString(R.string.echat2_6_0_measure_result_validity2));
        message.setGravity(Gravity.CENTER);
        layout.addView(message);
        layout.setPadding(0, 10, 0, 0);
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_middle));
        builder.setView(layout);

        builder.setPositiveButton(getResources().getString(R.string.measure_common_save_return_title), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        });
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }


}
