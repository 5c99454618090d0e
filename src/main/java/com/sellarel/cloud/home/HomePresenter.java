/*
 * Drives the home screen: it answers view events by starting the activity for each module, and
 * loads its data through RxJava pipelines that run the request helpers on the io scheduler and
 * deliver results to subscriber helpers on the Android main thread. Those helpers read and write
 * the shared model, view and the note and milestone DAOs through package-visible fields. Daily
 * notes carry most of the state: onUrlAction loads one, applyDailyNote binds it and publishes its
 * state in the static currentState, and the header and add clicks step the loaded week or month
 * back or forward. After such a step the loading flag makes onResume reload the default note once.
 */
package com.sellarel.cloud.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.Toast;

import com.sellarel.cloud.base.CloudApi;
import com.sellarel.cloud.base.account.AccountPreferences;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.base.controller.module.measure.MeasureModuleHelper;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.youzan.YouzanWebActivity;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.dialog.global.GlobalDialogUtil;
import com.sellarel.cloud.home.provider.ArchiveFragmentProvider;
import com.sellarel.cloud.home.provider.ListFragmentProvider;
import com.sellarel.cloud.home.provider.PrepregnantHomeProvider;
import com.sellarel.cloud.home.provider.PrepregnantPresenterProvider;
import com.sellarel.cloud.home.provider.QuestionnaireFragmentProvider;
import com.sellarel.cloud.home.provider.RecordFragmentProvider;
import com.sellarel.cloud.home.provider.WeightHomeProvider;
import com.sellarel.cloud.home.viewmodel.HomeBindingView;
import com.sellarel.cloud.home.viewmodel.HomeModuleType;
import com.sellarel.cloud.home.viewmodel.HomeView;
import com.sellarel.cloud.home.viewmodel.HomeViewModel;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.weight.WeightModule;
import com.sellarel.cloud.measure.weight.controller.WeightMeasureController;
import com.sellarel.cloud.pregnancy.DeprecatedActivityReadColumn;
import com.sellarel.cloud.pregnancy.DeprecatedActivityReadRecomm;
import com.sellarel.cloud.pregnancy.GrowthActivity;
import com.sellarel.cloud.pregnancy.controller.BabyController;
import com.sellarel.cloud.pregnancy.dao.DailyNoteDao;
import com.sellarel.cloud.pregnancy.dao.MilestoneDao;
import com.sellarel.cloud.pregnancy.fragment.TaskFragmentFactory;
import com.sellarel.cloud.subscribe.ActivityAnswerWebView;
import com.sellarel.cloud.task.ActivityTaskDetail;
import com.sellarel.component.coordinate.AppBarLayout;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.statistic.StatisticManager;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.Articles;
import com.sellarel.mcloud.data.bean.dbtable.DailyNote;
import com.sellarel.mcloud.data.bean.dbtable.PregnantData;
import com.sellarel.mcloud.data.bean.java.Assignment;
import com.sellarel.mcloud.data.bean.java.Milestone;
import com.sellarel.profile.ProfileActivity;
import com.sellarel.profile.base.IconItem;
import com.sellarel.profile.model.ProfileRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页一级页面 当前怀孕状态 阶段
 */

public class HomePresenter implements HomeView {

    /**
     * Starts true. It is set false whenever a header or add click requests another week or month,
     * and set back to true by onResume when it reloads with null week and month.
     */
    private boolean loading = true;

    /**
     * Package-visible so the subscribe and subscriber helpers in this package can update the
     * model, repositories and view directly.
     */
    final HomeViewModel homeModel;
    final DailyNoteDao noteRepository;
    final MilestoneDao milestoneRepository;
    final HomeBindingView homeView;

    /**
     * Looked up on each offset change until it is found, then cached.
     */
    private HomeCollapsingLayout collapsingLayout;

    public HomePresenter(HomeBindingView view, HomeViewModel model, DailyNoteDao noteRepository, MilestoneDao milestoneRepository) {
        homeModel = model;
        this.noteRepository = noteRepository;
        this.milestoneRepository = milestoneRepository;

        homeView = view;
    }

    /**
     * Routes a tapped module to its screen. The Antenatal, Entertainment, MomChange,
     * MensesStatistic, ChildGrow and ChildTemperature branches first check network availability
     * and show the error dialog with 17 and 10001 instead of navigating when offline.
     */
    @Override
    public void onSelect(View view, HomeModuleType type) {
        switch (type) {
            case Weight:
                DynamicActivity.start(view.getContext(), new WeightHomeProvider());
                break;
            case CheckList:
                StatisticManager.countEvent("check");
                DynamicActivity.start(view.getContext(), new ArchiveFragmentProvider());
                break;

            case MomFriends:
                StatisticManager.countEvent("question");
                Intent intent = new Intent(view.getContext(), ActivityAnswerWebView.class);
                view.getContext().startActivity(intent);
                break;

            case Antenatal:
                if (!NetworkUtil.isNetworkAvailable(view.getContext())) {
                    ErrorDialogManager.showError(view.getContext(), 17, 10001);
                    return;
                }
                StatisticManager.countEvent("precheck");
                DynamicActivity.start(view.getContext(), new ListFragmentProvider());
                break;
            case Entertainment:
                if (!NetworkUtil.isNetworkAvailable(view.getContext())) {
                    ErrorDialogManager.showError(view.getContext(), 17, 10001);
                    return;
                }
                StatisticManager.countEvent("amusement");
                EntertainmentActivity.start(view.getContext(), RequestFactory.obtain(CloudApi.class).getGamePark());
                break;

            case MomSchool:
                // Uses the Articles stored by ArticlesSubscriber after onBack's load;
                // onArticlesClick dereferences them.
                onArticlesClick(view, homeModel.getArticle());
                break;

            case MomChange:
                if (!NetworkUtil.isNetworkAvailable(view.getContext())) {
                    ErrorDialogManager.showError(view.getContext(), 17, 10001);
                    return;
                }
                // The questionnaire needs the loaded note's week, so before any note is bound the
                // tap does nothing.
                if (homeModel.getDailyNote() != null) {
                    StatisticManager.countEvent("mom_state");
                    DynamicActivity.start(view.getContext(), new QuestionnaireFragmentProvider(homeModel.getDailyNote().getReturnWeek()));
                }
                break;

            case FetalHeart:
                // FetalHeart and FetalMovement open the measure screen with the module's fragment
                // proxy, while BaseTemperature hands control to its module's data center.
                AbstractMeasureProxy proxy = MeasureModuleHelper.getModule(MeasureType.FH)
                        .getMeasureFragmentProxy();
                MeasureActivity.start(view.getContext(), proxy);
                break;

            case FetalMovement:
                MeasureActivity.start(view.getContext(), MeasureModuleHelper.getModule(MeasureType.FM).getMeasureFragmentProxy());
                break;

            case BaseTemperature:
                MeasureModuleHelper.getModule(MeasureType.BBT)
                        .toDataCenter(view.getContext());
                break;

            case MensesStatistic:
                if (!NetworkUtil.isNetworkAvailable(view.getContext())) {
                    ErrorDialogManager.showError(view.getContext(), 17, 10001);
                    return;
                }
                DynamicActivity.start(view.getContext(), new PrepregnantPresenterProvider());
                break;

            case Calendar:
                DynamicActivity.start(view.getContext(), new PrepregnantHomeProvider());
                break;

            case ChildGrow:
                if (!NetworkUtil.isNetworkAvailable(view.getContext())) {
                    ErrorDialogManager.showError(view.getContext(), 17, 10001);
                    return;
                }
                // Requires a current account, since it is dereferenced without a check here and in
                // ChildTemperature.
                GrowthActivity.startForBabyWithVisibility(view.getContext(), AccountProxy.getInstance().getCurrentAccount().getBabyId(), false, true);
                break;

            case MomBabyWeight:
                // The WEIGHT module must be a WeightModule whose proxy is a
                // WeightMeasureController. The extras mark the session as a live measurement
                // rather than manual input or supplemental data.
                WeightMeasureController weightProxy = (WeightMeasureController) ((WeightModule) MeasureModuleHelper.getModule(MeasureType.WEIGHT)).getMeasureFragmentProxy();
                weightProxy.putExtra("key_is_input_entry", false);
                weightProxy.putExtra("key_measuretype", "measure");
                weightProxy.putExtra("key_input_entry_helper", false);
                weightProxy.putExtra("key_is_supplement_measurement_data", false);
                MeasureActivity.start(view.getContext(), weightProxy);
                break;

            case ChildTemperature:
                if (!NetworkUtil.isNetworkAvailable(view.getContext())) {
                    ErrorDialogManager.showError(view.getContext(), 17, 10001);
                    return;
                }

                int babyId = AccountProxy.getInstance().getCurrentAccount().getBabyId();

                // The baby detail arrives asynchronously, and BabyTemperatureCallback opens the
                // temperature screen with the same babyId.
                BabyController.getInstance().fetchBabyDetail(babyId, new BabyTemperatureCallback(this, view, babyId));
                break;

            case More:
                StatisticManager.countEvent("more");
                DynamicActivity.start(view.getContext(), new RecordFragmentProvider());
                break;

            default:
                break;
        }
    }

    /**
     * Steps the loaded note one period back. During pregnancy it requests the previous week if
     * returnWeek is above 1; during child rearing it requests the previous month if totalMonth is
     * above 1. For example, returnWeek 12 requests week "11" with month null.
     */
    @Override
    public void onHeaderClick(View view) {
        if (!NetworkUtil.isNetworkAvailable(view.getContext())) {
            ErrorDialogManager.showError(view.getContext(), 17, 10001);
            return;
        }

        if (homeModel.getDailyNote() != null) {
            // State is compared by ordinal, so the model's numeric state must follow
            // PregnantData.State's declaration order.
            if (homeModel.getState() == PregnantData.State.PREGNANCY.ordinal()) { //怀孕
                if (homeModel.getDailyNote().getReturnWeek() > 1) {

                    // Clearing loading before the request makes the next onResume reload the
                    // default note.
                    loading = false;
                    onUrlAction(String.valueOf(homeModel.getDailyNote().getReturnWeek() - 1), null);
                }
            } else if (homeModel.getState() == PregnantData.State.CHILD_REARING.ordinal()) { //育儿

                if (homeModel.getDailyNote().getTotalMonth() > 1) {
                    loading = false;
                    onUrlAction(null, String.valueOf(homeModel.getDailyNote().getTotalMonth() - 1));
                }
            }
        }
    }

    /**
     * Steps forward. The pregnancy week only advances while returnWeek is below 40, so week 39
     * requests "40" and week 40 does nothing. The child-rearing month has no upper bound.
     */
    @Override
    public void onAddClick(View view) {
        if (!NetworkUtil.isNetworkAvailable(view.getContext())) {
            ErrorDialogManager.showError(view.getContext(), 17, 10001);
            return;
        }

        if (homeModel.getDailyNote() != null) {
            if (homeModel.getState() == PregnantData.State.PREGNANCY.ordinal()) { //怀孕
                if (homeModel.getDailyNote().getReturnWeek() < 40) {
                    loading = false;
                    onUrlAction(String.valueOf(homeModel.getDailyNote().getReturnWeek() + 1), null);
                }
            } else if (homeModel.getState() == PregnantData.State.CHILD_REARING.ordinal()) { //育儿
                loading = false;
                onUrlAction(null, String.valueOf(homeModel.getDailyNote().getTotalMonth() + 1));
            }
        }
    }

    /**
     * Each call starts an independent subscription whose handle is not kept, so an earlier request
     * still running is not cancelled and results are applied in the order they arrive.
     */
    @Override
    public void onUrlAction(String week, String month) {
        rx.Observable
                .create(new DailyNoteOnSubscribe(this, week, month))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DailyNoteSubscriber(this));
    }

    /**
     * Binds a non-null note to the model, refreshes milestone tips if milestones are already
     * loaded and records the note's state in currentState. It then fires
     * property_refresh_home_state with null old and new values, so listeners get no data from the
     * event itself. A null note changes nothing.
     */
    void applyDailyNote(DailyNote note) {
        if (note != null) {
            homeModel.bindDailyNote(note);
            // Milestones that came before the note waited for its state to show their tips.
            if (homeModel.getMilestones() != null) {
                homeView.showMilestoneTips(homeModel);
            }

            currentState = note.getState();
            PropertyCenter.getInstance().firePropertyChange("property_refresh_home_state", null, null);
        }
    }

    /**
     * Starts the milestone load; MilestoneSubscriber receives the cached list first and the
     * fetched list second.
     */
    @Override
    public void onRefresh() {
        rx.Observable
                .create(new MilestoneOnSubscribe(this))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new MilestoneSubscriber(this));
    }

    /**
     * Starts loading the articles on the io scheduler; ArticlesSubscriber stores the result in the
     * model for MomSchool taps.
     */
    @Override
    public void onBack() {

        rx.Observable
                .create(new ArticlesOnSubscribe(this))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ArticlesSubscriber(this));

    }

    /**
     * Opens the article's URL in the column reader, but only when the network is available.
     */
    @Override
    public void onArticleClick(View view, Articles.Article article) {
        if (!NetworkUtil.isNetworkAvailable(view.getContext())) {
            ErrorDialogManager.showError(view.getContext(), 17, 10001);
            return;
        }

        DeprecatedActivityReadColumn.start(view.getContext(), article.getUrl());
    }

    /**
     * Opens the articles' more URL in the recommendation reader, but only when the network is
     * available.
     */
    @Override
    public void onArticlesClick(View view, Articles articles) {
        if (!NetworkUtil.isNetworkAvailable(view.getContext())) {
            ErrorDialogManager.showError(view.getContext(), 17, 10001);
            return;
        }

        DeprecatedActivityReadRecomm.start(view.getContext(), articles.getMoreUrl());

    }

    /**
     * Opens a fixed external web page through an ACTION_VIEW intent and leaves the choice of app
     * to the system.
     */
    @Override
    public void onSettingsClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://detail.tmall.com/item.htm?"
                + "id=528593861918&is_b=1&cat_id=2&rn=49fa16e6f4b85a179f7de0a29ba8efda"));
        view.getContext().startActivity(intent);
    }

    @Override
    public void onShareClick(View view) {
        // Copied into a new ArrayList because TodayAlertActivity.start takes an ArrayList.
        List<Milestone> milestoneCollection = homeModel.getMilestones();

        ArrayList<Milestone> milestones = new ArrayList<>();

        // getMilestones() is null until the milestones have loaded; the screen then opens with none
        // passed in and shows what it fetches itself.
        if (milestoneCollection != null) {
            milestones.addAll(milestoneCollection);
        }

        TodayAlertActivity.start(view.getContext(), milestones);
    }

    @Override
    public void onMilestoneClick(View view, Milestone milestone) {
        jumpToMilestone(view.getContext(), milestone);
    }

    /**
     * Chooses the guide dialog from the per-account display value: 1 shows an alert, 2 a notice
     * and 3 a confirm, while anything else shows nothing. Each dialog gets an
     * AccountSwitchListener, whose click stores 0, a value this switch ignores. Without a current
     * account the method returns at once.
     */
    final void checkAccountStatus() {

        Account ai = AccountProxy.getInstance().getCurrentAccount();

        if (ai == null) {
            return;
        }

        GlobalDialogUtil.OnGlobalClickListener l = new AccountSwitchListener(this, ai);

        switch (AccountPreferences.findConfig().getMainGuideDialogDisplay(ai.getId())) {

            case 1:
                homeView.showAlert(l);
                break;
            case 2:
                homeView.showNotice(l);
                break;
            case 3:
                homeView.showConfirm(l);
                break;
            default:
                break;

        }

    }


    /**
     * Copies the milestone's task fields into a new Assignment and dispatches it; a null milestone
     * is ignored.
     */
    private void jumpToMilestone(Context mActivity, Milestone mMilestone) {

        if (mMilestone != null) {
            Assignment assignment = new Assignment();
            assignment.setTaskId(mMilestone.getTaskId());
            assignment.setName(mMilestone.getTaskName());
            assignment.setType(mMilestone.getType());
            assignment.setSubType(mMilestone.getSubType());
            assignment.setFinished(mMilestone.isFinished());
            assignment.setTip(mMilestone.getTip());
            assignment.setUrl(mMilestone.getUrl());

            dispatchAssignment(mActivity, assignment);
        }
    }

    /**
     * Picks the task detail screen by assignment type. A null assignment, a null type or an
     * unknown type does nothing.
     */
    private void dispatchAssignment(Context activity, Assignment mAssignment) {

        if (mAssignment == null || mAssignment.getType() == null) {
            return;
        }

        AbstractMeasureProxy proxy;

        // A switch on a String matches with equals, so types must match exactly, including case.
        switch (mAssignment.getType()) {
            case "record":
                // For "record", the subtype must be a MeasureType key; an unknown key ends the
                // dispatch without opening anything.
                MeasureType type = MeasureType.findByKey(mAssignment.getSubType());
                if (type == null)
                    return;
                MeasureModule iModule = CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(type);
                proxy = iModule == null ? null : iModule.getMeasureFragmentProxy();
                // Without a current module or proxy for that type, the generic TaskFragmentFactory
                // screen opens instead.
                if (proxy == null) {
                    ActivityTaskDetail.start(activity, new TaskFragmentFactory(), mAssignment);
                    break;
                }
                // The model's numeric state is set on a PregnantData in string form, for example 1
                // as "1", and that object's getState result is passed to the proxy.
                PregnantData mPregnantData = new PregnantData();
                mPregnantData.setState(String.valueOf(homeModel.getState()));
                proxy.setPregnantState(mPregnantData.getState());
                ActivityTaskDetail.start(activity, proxy, mAssignment);

                break;

            case "precheck":
            case "vaccine":
            case "education":
            case "recommend":
            case "point":
            case "ms": {
                // These types, like "ask" and "pregend" below, open the generic task screen when
                // online and otherwise show a short network_disable toast.
                if (NetworkUtil.isNetworkAvailable(activity)) {
                    ActivityTaskDetail.start(activity, new TaskFragmentFactory(), mAssignment);
                } else
                    Toast.makeText(activity, R.string.network_disable, Toast.LENGTH_SHORT).show();
            }

            break;
            case "ask": {
                if (NetworkUtil.isNetworkAvailable(activity)) {
                    ActivityTaskDetail.start(activity, new TaskFragmentFactory(), mAssignment);
                } else
                    Toast.makeText(activity, R.string.network_disable, Toast.LENGTH_SHORT).show();
            }

            break;
            case "pregend": {
                if (NetworkUtil.isNetworkAvailable(activity)) {
                    ActivityTaskDetail.start(activity, new TaskFragmentFactory(), mAssignment);
                } else
                    Toast.makeText(activity, R.string.network_disable, Toast.LENGTH_SHORT).show();
            }
            break;

            // "profile" opens the profile screen instead, under the same network check.
            case "profile":
                if (NetworkUtil.isNetworkAvailable(activity)) {
                    openProfile(activity, mAssignment);
                } else
                    Toast.makeText(activity, R.string.network_disable, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a profile request from the current account's token and the subtype prefixed with an
     * underscore, so subtype "a" becomes "_a". It sets the current week from DateUtils and starts
     * the profile screen with an AssignmentItem callback. A current account is required.
     */
    private void openProfile(final Context activity, final Assignment assignment) {
        ProfileRequest param = new ProfileRequest(AccountProxy.getInstance().getCurrentAccount().getAccessToken(), "_" + assignment.getSubType());
        String week = DateUtils.getCurrentWeek();

        param.setWeek(week);

        ProfileActivity.startProfileWithCallback(activity, assignment.getName(), param, new AssignmentItem(assignment));
    }

    /**
     * Reloads the default note, with null week and month, once after a header or add step and only
     * when the loaded note's state is non-zero. Setting loading first keeps later resumes from
     * reloading again until the next step.
     */
    @Override
    public void onResume() {
        if (!loading && homeModel.getDailyNote() != null && homeModel.getDailyNote().getState() != 0) {
            loading = true;
            onUrlAction(null, null);
        }
    }

    /**
     * Sets the model's pregnant flag from how far the app bar has collapsed: false only when the
     * offset covers the full scroll range, true otherwise.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        if (collapsingLayout == null) {
            collapsingLayout = (HomeCollapsingLayout) appBarLayout.findViewById(R.id.home_streak_appbar_collapsingtoolbarlayout);
        }

        boolean pregnant = true;

        // When the collapsing layout cannot be found, the model is left untouched.
        if (collapsingLayout != null) {
            int inset = collapsingLayout.getLastInsets() != null ? collapsingLayout.getLastInsets().getSystemWindowInsetTop() : 0;

            // For example, height 600, minimum height 150 and inset 50 give a range of 400. Offset
            // -400 then yields percentage 1 and pregnant false, while -399 keeps it true.
            float scrollRange = collapsingLayout.getHeight() - ViewCompat.getMinimumHeight(collapsingLayout) - inset;

            float percentage = Math.abs(offset) / scrollRange;

            // Exact equality means only a fully collapsed bar clears the flag. A zero scroll range
            // gives infinity or NaN, which leaves it true.
            pregnant = percentage == 1d ? false : true;

            homeModel.setPregnant(pregnant);
        }
    }

    /**
     * Returns a two-element array for an icon item keyed ppreg_leucorrhea: the option at the index
     * of its letter value (A is 0, G is 6) and a label. A and B share label 1, and C to G use
     * labels 2 to 6. A null item, another key, a null value or a letter outside A to G gives null.
     * For example, "C" gives index 2, option 2 and label_of_preprent_options_2.
     */
    static String[] getLeucorrheaOptions(Context context, IconItem iconItem) {

        String[] array = null;

        if (iconItem == null) {
            return array;
        }

        switch (iconItem.getKey()) {

            case "ppreg_leucorrhea":

                if (iconItem.getValue() == null) {
                    break;
                }

                int index = -1;
                String result = iconItem.getValue();
                switch (result) {
                    case "A":
                        index = 0;
                        break;
                    case "B":
                        index = 1;
                        break;
                    case "C":
                        index = 2;
                        break;
                    case "D":
                        index = 3;
                        break;
                    case "E":
                        index = 4;
                        break;
                    case "F":
                        index = 5;
                        break;
                    case "G":
                        index = 6;
                        break;
                }

                switch (index) {

                    case 0:
                        String optionA = getLeucorrheaOption(iconItem, 0);
                        array = new String[]{optionA, context.getString(R.string.label_of_preprent_options_1)};
                        break;
                    case 1:
                        String optionB = getLeucorrheaOption(iconItem, 1);
                        array = new String[]{optionB, context.getString(R.string.label_of_preprent_options_1)};
                        break;
                    case 2:
                        String optionC = getLeucorrheaOption(iconItem, 2);
                        array = new String[]{optionC, context.getString(R.string.label_of_preprent_options_2)};
                        break;
                    case 3:
                        String optionD = getLeucorrheaOption(iconItem, 3);
                        array = new String[]{optionD, context.getString(R.string.label_of_preprent_options_3)};
                        break;
                    case 4:
                        String optionE = getLeucorrheaOption(iconItem, 4);
                        array = new String[]{optionE, context.getString(R.string.label_of_preprent_options_4)};
                        break;
                    case 5:
                        String optionF = getLeucorrheaOption(iconItem, 5);
                        array = new String[]{optionF, context.getString(R.string.label_of_preprent_options_5)};
                        break;
                    case 6:
                        String optionG = getLeucorrheaOption(iconItem, 6);
                        array = new String[]{optionG, context.getString(R.string.label_of_preprent_options_6)};
                        break;
                }
                break;
        }

        return array;
    }

    /**
     * Returns the option at index, or null for a null item, a negative index, a null options array
     * or an index past its end, so the first array element may be null.
     */
    private static String getLeucorrheaOption(IconItem iconItem, int index) {

        if (iconItem == null || index < 0) {
            return null;
        }

        return iconItem.getOptions() == null || index >= iconItem.getOptions().length ? null : iconItem.getOptions()[index];
    }

    /**
     * Loads the banners. Responses are filtered to JSON, mapped to Banner lists on the io
     * scheduler and delivered to BannerSubscriber on the main thread. A non-zero code bypasses the
     * filter and map and reaches onError.
     */
    @Override
    public void onDismiss() {
        rx.Observable
                .create(new HomeDataOnSubscribe(this))
                .filter(new HasDataFilter(this))
                .map(new BannerMapper(this))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BannerSubscriber(this));
    }

    /**
     * Opens the in-app web activity with no extras.
     */
    @Override
    public void onMoreClick(View v) {
        Intent mIntent = new Intent(v.getContext(), YouzanWebActivity.class);
        v.getContext().startActivity(mIntent);
    }

    /**
     * Static copy of the last applied note's state, written by applyDailyNote on the main thread
     * and readable without a presenter; it starts at 0.
     */
    public static int currentState = 0;
}
