/*
 * Drives the settings screen by filling the shared SettingViewModel from the current account and
 * its baby, and by turning each click into the launch of another screen. Loading runs in two
 * passes. The first uses what AccountProxy and BabyController already hold, and the second runs
 * when their requests report back. The screen therefore shows the held values at once, and later
 * results overwrite them. Errors are shown through the SettingView passed to the constructor.
 */
package com.sellarel.cloud.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.contact.ContactActivity;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.home.DevActivity;
import com.sellarel.cloud.home.HomePresenter;
import com.sellarel.cloud.pregnancy.ActivityAllBabyList;
import com.sellarel.cloud.pregnancy.ActivityPhysicalCondition;
import com.sellarel.cloud.pregnancy.controller.BabyController;
import com.sellarel.cloud.share.AppShare;
import com.sellarel.framework.errorcode.CodeRegistry;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.Baby;

import rx.Subscriber;

public class SettingPresenterImpl implements SettingPresenter {

    private final SettingView view;

    public final SettingViewModel viewModel;

    public SettingPresenterImpl(SettingView view, SettingViewModel viewModel) {
        this.view = view;
        this.viewModel = viewModel;
    }

    /**
     * Binds the held account and the pending count right away, then asks AccountProxy for account
     * detail; the callback rebinds the account whatever event code it receives.
     */
    @Override
    public void loadSettings(final Context context) {
        loadAccount(context);
        refreshHomeState();
        AccountProxy.getInstance().requestAccountDetail(new TaskCallback() {
            @Override
            public void onTaskEvent(int taskAction, Object obj) {
                loadAccount(context);
            }
        });
    }

    /**
     * With no current account nothing is bound and no baby is loaded, so the screen keeps its
     * previous values.
     */
    private void loadAccount(Context context) {
        Account account = AccountProxy.getInstance().getCurrentAccount();
        if (account != null) {
            viewModel.bindAccount(context, account);
            loadBaby(account.getBabyId());
        }
    }

    @Deprecated
    public void refreshHomeState() {
        viewModel.setPendingCount(HomePresenter.currentState);
    }

    /**
     * Shows the stored baby's title if BabyController already has it, then queries again and
     * replaces the title on each result; errors and completion are ignored, so a failed query
     * leaves the earlier title.
     */
    private void loadBaby(int babyId) {
        Baby baby = BabyController.getInstance().getBabyById(babyId);
        if (baby != null) {
            viewModel.setBabyTitle(formatBabyTitle(baby));
        }
        BabyController.getInstance().queryBaby(null, AccountProxy.getInstance().getCurrentAccount(), babyId, new Subscriber() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                onBabyLoaded((Baby) o);
            }

            public void onBabyLoaded(Baby baby) {
                viewModel.setBabyTitle(formatBabyTitle(baby));
            }

        });
    }

    /**
     * Builds the title as stage, three spaces, then name. For stage "week 10" and name "Bean" it
     * gives "week 10   Bean"; with an empty stage it gives just "Bean"; with both empty it gives
     * an empty string.
     */
    private String formatBabyTitle(Baby baby) {
        return TextUtils.isEmpty(baby.getPreStage()) && TextUtils.isEmpty(baby.getBabyName()) ? "" : TextUtils.isEmpty(baby.getPreStage()) ? baby.getBabyName() : baby.getPreStage() + "   " + baby.getBabyName();
    }

    @Override
    public void onPersonalInfoClick(View view) {
        ActivitySettingPersonalInfo.start(view.getContext());
    }

    @Override
    public void onBabyListClick(View view) {
        ActivityAllBabyList.start(view.getContext());
    }

    @Override
    public void onContactClick(View view) {
        ContactActivity.start(view.getContext());
    }

    @Override
    public void onPhysicalConditionClick(View view) {
        // The callback passes the returned command code, together with the constant 13, to
        // ErrorDialogManager.showError.
        ActivityPhysicalCondition.submitCondition(view.getContext(), "_pn0", null, true, new TaskCallback() {

            @Override
            public void onTaskEvent(int taskCmdCode, Object res) {
                ErrorDialogManager.showError(view.getContext(), 13, taskCmdCode);
            }
        });
    }

    @Override
    public void onRechargeRecordClick(View view) {
        RechargeRecordActivity.start(view.getContext());
    }

    @Override
    public void onInnerSettingClick(View view) {
        ActivityInnerSetting.launch(view.getContext());
    }

    @Override
    public void onShareClick(View view) {
        // Sharing runs only when a network is available; otherwise an error text is looked up
        // through CodeRegistry and shown. Here this.view is the SettingView field, while the
        // parameter view is the clicked widget that supplies the context and resources.
        if (NetworkUtil.isNetworkAvailable(view.getContext())) {
            new AppShare(view.getContext()).execute();
        } else {
            this.view.showError(view.getResources().getString(CodeRegistry.getInstance().lookupCode(13, 18100)));
        }
    }

    @Override
    public void onAboutClick(View view) {
        ActivitySettingAbout.launch(view.getContext());
    }

    @Override
    public void onDevClick(View view) {
        // Does nothing unless AppConfig.DEBUG is set.
        if (AppConfig.DEBUG) {
            DevActivity.launch(view.getContext());
        }
    }

    @Override
    public void onWeightBeforePregnantClick(View view) {
        // Each profile-field click opens the same questionnaire screen and differs only in the
        // PregnancyField name it passes.
        ActivitySettingQuestionnaire.start(view.getContext(), PregnancyField.WeightBeforePregnant.toString());
    }

    @Override
    public void onPrebornDayClick(View view) {
        ActivitySettingQuestionnaire.start(view.getContext(), PregnancyField.PrebornDay.toString());
    }

    @Override
    public void onMensesCycleClick(View view) {
        ActivitySettingQuestionnaire.start(view.getContext(), PregnancyField.MensesCycle.toString());
    }

    @Override
    public void onMensesDurationClick(View view) {
        ActivitySettingQuestionnaire.start(view.getContext(), PregnancyField.MensesDuration.toString());
    }

    @Override
    public void onBabyBirthdateClick(View view) {
        ActivitySettingQuestionnaire.start(view.getContext(), PregnancyField.BabyBirthdate.toString());
    }

}
