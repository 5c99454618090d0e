/*
 * Shows a list of today's milestones, fetched from the server each time the activity starts, and
 * opens a task screen for the milestone the user taps. The caller passes a milestone list in the
 * intent. From that list only the first entry with sub-type "_pe" is appended to the fetched list.
 * The fetch runs on an Rx IO thread and its result reaches the RecyclerView adapter on the main
 * thread. The subscription is dropped in onStop. A tapped milestone is turned into an Assignment
 * and routed by its type, and most types need a network connection.
 */
package com.sellarel.cloud.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.dialog.error.ErrorDialogManager;
import com.sellarel.cloud.home.adapter.MilestoneListener;
import com.sellarel.cloud.home.adapter.TodayAlertAdapter;
import com.sellarel.cloud.pregnancy.fragment.TaskFragmentFactory;
import com.sellarel.cloud.task.ActivityTaskDetail;
import com.sellarel.cloud.task.TaskApi;
import android.support.v7.widget.DividerItemDecoration;
import com.sellarel.framework.exception.ErrorCodeException;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.mcloud.data.bean.dbtable.PregnantData;
import com.sellarel.mcloud.data.bean.java.Assignment;
import com.sellarel.mcloud.data.bean.java.Milestone;
import com.sellarel.pregnancy.R;
import com.sellarel.profile.ProfileActivity;
import com.sellarel.profile.model.ProfileRequest;

import java.util.ArrayList;
import java.util.List;

public class TodayAlertActivity extends BasePermissionActivity implements View.OnClickListener {

    private ImageView backButton;

    private RecyclerView recyclerView;
    TodayAlertAdapter adapter;

    /**
     * The list passed in by the caller. It is read in preLoadData and searched during each fetch.
     */
    ArrayList<Milestone> milestones;

    /**
     * Held so onStop can cancel delivery. It is replaced on each onStart.
     */
    private rx.Subscription subscription;


    public static void start(Context context, ArrayList<Milestone> milestones) {
        Intent intent = new Intent(context, TodayAlertActivity.class);
        intent.putParcelableArrayListExtra("key:milestones", milestones);
        // Needed because the given Context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);
        // Read before the UI is built, so the list is in place when onStart starts fetching.
        milestones = getIntent().getParcelableArrayListExtra("key:milestones");
    }

    @Override
    protected void initUI() {
        super.initUI();
        setContentView(R.layout.home_activity_todayalert_main);
        backButton = (ImageView) findViewById(R.id.titlebar_nav_left);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        // Adds a divider between rows of the vertical list.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void postInitUI() {
        super.postInitUI();
        // The adapter and its listener are created once and reused if postInitUI runs again.
        if (adapter == null) {
            adapter = new TodayAlertAdapter(this);
            adapter.setListener(new MilestoneListener() {
                @Override
                public void onMilestoneSelected(Milestone item) {
                    openMilestone(TodayAlertActivity.this, item);
                }
            });
        }
        recyclerView.setAdapter(adapter);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Refetches on every start, so returning to the activity refreshes the list.
        subscription = rx.Observable
                .create(new rx.Observable.OnSubscribe<StatusInfo>() {
                    @Override
                    public void call(rx.Subscriber<? super StatusInfo> subscriber) {
                        // Runs on the IO scheduler, so this blocking call is off the main thread.
                        TaskApi taskApi = RequestFactory.create(TaskApi.class);
                        StatusInfo info = taskApi.getPoint(AccountProxy.getInstance().getCurrentAccount().getAccessToken());
                        // A non-zero status code becomes an ErrorCodeException carrying that code
                        // and message, and no list is emitted.
                        if (info.getCode() != 0) {
                            subscriber.onError(new ErrorCodeException(info.getCode(), info.getMessage()));
                            return;
                        }

                        subscriber.onNext(info);
                        subscriber.onCompleted();
                    }
                })
                .map(new rx.functions.Func1<StatusInfo, List<Milestone>>() {
                    @Override
                    public List<Milestone> call(StatusInfo statusInfo) {
                        // Assumes the StatusInfo is a JsonResponse and builds milestones from its
                        // JSON. The loop then appends at most one intent milestone, the first
                        // whose sub-type is "_pe". A null intent list makes this step fail, and
                        // the failure goes to onError.
                        List<Milestone> list = Milestone.createMilestones(((JsonResponse) statusInfo).getJson());
                        for (Milestone milestone : milestones) {
                            if (TextUtils.equals("_pe", milestone.getSubType())) {
                                list.add(milestone);
                                break;
                            }
                        }
                        return list;
                    }
                })
                .filter(new rx.functions.Func1<List<Milestone>, Boolean>() {
                    @Override
                    public Boolean call(List<Milestone> result) {
                        // An empty result is dropped, so the adapter keeps whatever it showed
                        // before.
                        return !CollectionUtils.isEmpty(result);
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        // Runs on the main thread because of observeOn, so the adapter can be
                        // updated directly.
                        showMilestones((List<Milestone>) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only server error codes produce a toast; any other failure is ignored
                        // silently.
                        if (e instanceof ErrorCodeException) {
                            ErrorDialogManager.showErrorCodeToast(TodayAlertActivity.this, 0x00000b, ((ErrorCodeException) e).getErrorCode(), true);
                        }
                    }

                    public void showMilestones(List<Milestone> milestones) {
                        adapter.setMilestones(milestones);
                    }
                });

    }

    @Override
    protected void onStop() {
        // Unsubscribing stops a late result from reaching the adapter after the activity stops.
        // Clearing the field makes a second onStop harmless.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_nav_left:
                finish();
                break;
        }

    }

    /**
     * Copies the milestone's id, name, type, sub-type, finished flag, tip and URL into a new
     * Assignment. A null milestone is ignored.
     */
    private void openMilestone(Context context, Milestone milestone) {
        if (milestone != null) {
            Assignment task = new Assignment();
            task.setTaskId(milestone.getTaskId());
            task.setName(milestone.getTaskName());
            task.setType(milestone.getType());
            task.setSubType(milestone.getSubType());
            task.setFinished(milestone.isFinished());
            task.setTip(milestone.getTip());
            task.setUrl(milestone.getUrl());
            openAssignment(context, task);
        }

    }

    private void openAssignment(Context context, Assignment task) {
        // A null task or null type does nothing, and a type not listed below is also ignored.
        if (task != null && task.getType() != null)
            switch (task.getType()) {
                case "record":
                    // The sub-type selects the measure type. An unknown sub-type opens nothing.
                    MeasureType measureType = MeasureType.findByKey(task.getSubType());
                    if (measureType != null) {
                        MeasureModule module = CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(measureType);
                        AbstractMeasureProxy proxy = module == null ? null : module.getMeasureFragmentProxy();
                        // Without a module or a fragment proxy for this measure type, the generic
                        // task fragment factory is used.
                        if (proxy == null) {
                            ActivityTaskDetail.start(context, new TaskFragmentFactory(), task);

                        } else {
                            PregnantData currentPregnantData = new PregnantData();
                            // The current state is passed to the proxy as a string before the
                            // detail screen opens with that proxy.
                            currentPregnantData.setState(String.valueOf(HomePresenter.currentState));
                            proxy.setPregnantState(currentPregnantData.getState());

                            ActivityTaskDetail.start(context, proxy, task);
                        }
                    }
                    break;
                case "point":
                case "education":
                case "recommend":
                case "precheck":
                case "ms":
                case "vaccine":
                    // These types open the generic task detail only when a network is available;
                    // otherwise a short toast appears.
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        ActivityTaskDetail.start(context, new TaskFragmentFactory(), task);
                    } else {
                        Toast.makeText(context, R.string.match_not_support_yet, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "ask":
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        ActivityTaskDetail.start(context, new TaskFragmentFactory(), task);
                    } else {
                        Toast.makeText(context, R.string.match_not_support_yet, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "profile":
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        openProfile(context, task);
                    } else {
                        Toast.makeText(context, R.string.match_not_support_yet, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "pregend":
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        ActivityTaskDetail.start(context, new TaskFragmentFactory(), task);
                    } else {
                        Toast.makeText(context, R.string.match_not_support_yet, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
    }

    private void openProfile(Context context, Assignment task) {
        // The request uses the current account's access token and the sub-type with "_" in front,
        // so a sub-type of "weight" becomes "_weight". It is dated with the current date.
        ProfileRequest request = new ProfileRequest(AccountProxy.getInstance().getCurrentAccount().getAccessToken(), "_" + task.getSubType());
        request.setDate(DateUtils.getCurrentDate());
        ProfileActivity.startProfileWithCallback(context, task.getName(), request, new AssignmentItem(task));
    }

}
