/*
 * Presenter for the pregnancy task list. loadAssignments pushes the cached assignments and then
 * the server list to the TaskView. openAssignment sends a tapped task to a detail screen or a
 * profile form according to its type. Time changes reload the list. The static
 * buildLeucorrheaOptions maps a saved leucorrhea answer to an option label and a tip for
 * AssignmentProfileHelper.
 */
package com.sellarel.cloud.task;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.Subscriber;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.CloudMeasureModuleCentreRoot;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.home.PregnancyHomeView;
import com.sellarel.cloud.pregnancy.dao.AssignmentDao;
import com.sellarel.cloud.pregnancy.fragment.TaskFragmentFactory;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.NetworkUtil;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.task.TaskCallback;
import com.sellarel.mcloud.data.bean.java.Assignment;
import com.sellarel.profile.ProfileActivity;
import com.sellarel.profile.base.IconItem;
import com.sellarel.profile.model.ProfileRequest;

import java.util.List;

public class TaskPresenterImpl implements TaskPresenter {

    /**
     * Receives each emitted list through showTasks on the main thread.
     */
    final TaskView view;
    /**
     * Is read first for cached tasks, and its saveList callback triggers the second emission with
     * the server list.
     */
    final AssignmentDao repository;
    /**
     * Supplies the pregnancy state passed to measure proxies before a "record" task opens.
     */
    private PregnancyHomeView moduleHelper;

    public TaskPresenterImpl(TaskView view, AssignmentDao repository, PregnancyHomeView moduleHelper) {
        this.view = view;
        this.repository = repository;
        this.moduleHelper = moduleHelper;
    }

    @Override
    public void loadAssignments() {
        // Emits at most twice: the cached list, then the server list once it has been saved.
        Observable.create(new OnSubscribe<List<Assignment>>() {
            @Override
            public void call(final Subscriber<? super List<Assignment>> subscriber) {
                Account curAccount = AccountProxy.getInstance().getCurrentAccount();
                // With no current account the token is empty, and the request is still sent.
                String token = null == curAccount ? "" : curAccount.getAccessToken();
                // 1. load cache
                subscriber.onNext(repository.read());
                // 2. load server
                TaskApi api = RequestFactory.create(TaskApi.class);
                // Runs synchronously on the io scheduler chosen by subscribeOn below.
                final StatusInfo response = api.getTaskList(token);
                // A null, non-JSON or non-zero-code response returns with neither onCompleted nor
                // onError, so the view keeps only the cached list.
                if (null == response || !(response instanceof JsonResponse) || response.getCode() != 0) {
                    return;
                }

                final List<Assignment> assignments = Assignment.parse(((JsonResponse) response).getJson());

                // The server list is shown only after saveList reports back, and the event and
                // object passed to the callback are ignored.
                repository.saveList(assignments, new TaskCallback() {
                    @Override
                    public void onTaskEvent(int event, Object obj) {
                        subscriber.onNext(assignments);
                        subscriber.onCompleted();
                    }
                });
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<Assignment>>() {
            @Override
            public void onNext(List<Assignment> assignments) {
                // Each emission replaces the whole list in the view, first with the cached list
                // and then with the server list.
                showTasks(assignments);
            }

            @Override
            public void onCompleted() {
            }

            // Errors thrown while reading, requesting or parsing are dropped, so the view keeps
            // whatever it showed before.
            @Override
            public void onError(Throwable throwable) {
            }

            public void showTasks(List<Assignment> assignments) {
                view.showTasks(assignments);
            }

        });
    }

    @Override
    public void openAssignment(Context context, Assignment assignment) {
        // Null assignments or types are ignored. Types not listed in the switch below also do
        // nothing.
        if (null == assignment || null == assignment.getType()) {
            return;
        }

        switch (assignment.getType()) {
            case "record":
                // A subtype that is not a MeasureType key opens nothing.
                MeasureType type = MeasureType.findByKey(assignment.getSubType());
                if (null != type) {
                    MeasureModule module = CloudMeasureModuleCentreRoot.getInstance().obtainCurrent(type);
                    AbstractMeasureProxy measureProxy = (null == module ? null : module.getMeasureFragmentProxy());
                    // Uses the generic detail factory when no module or measure proxy exists for
                    // this type.
                    if (null == measureProxy) {
                        ActivityTaskDetail.start(context, new TaskFragmentFactory(), assignment);
                    } else {
                        // The state is set before the start call so the detail screen has the
                        // current pregnancy state.
                        measureProxy.setPregnantState(moduleHelper.getState());
                        ActivityTaskDetail.start(context, measureProxy, assignment);
                    }
                }
                break;
            // Unlike "record", these types need a network connection and show a toast when it is
            // missing.
            case "ask":
                if (NetworkUtil.isNetworkAvailable(context)) {
                    ActivityTaskDetail.start(context, new TaskFragmentFactory(), assignment);
                } else {
                    Toast.makeText(context, R.string.error_network_connection, Toast.LENGTH_SHORT).show();
                }
                break;
            case "education":
            case "vaccine":
            case "precheck":
            case "recommend":
            case "ms":
                if (NetworkUtil.isNetworkAvailable(context)) {
                    ActivityTaskDetail.start(context, new TaskFragmentFactory(), assignment);
                } else {
                    Toast.makeText(context, R.string.error_network_connection, Toast.LENGTH_SHORT).show();
                }
                break;
            case "pregend":
                if (NetworkUtil.isNetworkAvailable(context)) {
                    ActivityTaskDetail.start(context, new TaskFragmentFactory(), assignment);
                } else {
                    Toast.makeText(context, R.string.error_network_connection, Toast.LENGTH_SHORT).show();
                }
                break;
            // Profile tasks open the profile form instead of the task detail screen.
            case "profile":
                if (NetworkUtil.isNetworkAvailable(context)) {
                    openProfile(context, assignment);
                } else {
                    Toast.makeText(context, R.string.error_network_connection, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onRemindClick(View view) {
        ActivityTaskRemind.start(view.getContext());
    }

    /**
     * open profile and receive result
     */
    private void openProfile(Context context, Assignment assignment) {
        // Requests the form named by "_" plus the subtype, dated today. The callback handles the
        // header, the footer and the leucorrhea follow-up.
        String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        ProfileRequest request = new ProfileRequest(token, "_" + assignment.getSubType());
        request.setDate(DateUtils.getCurrentDate());
        ProfileActivity.startProfileWithCallback(context, assignment.getName(), request,
                new AssignmentProfileHelper(assignment));
    }

    @Override
    public void onTimeChanged(long timestamp) {
        // Every time change reloads fully, so the cached list is emitted again before the server
        // list.
        loadAssignments();
    }

    /**
     * Returns {option text, tip}. The result is null for a null item, another key, a null value or
     * a value outside A to G. For example, value "C" gives the option at index 2 with
     * task_leucorrhea_tip_c, while A and B share one tip.
     */
    static String[] buildLeucorrheaOptions(Context context, IconItem item) {
        if (item == null) return null;
        switch (item.getKey()) {
            case "ppreg_leucorrhea":
                if (item.getValue() != null)
                    switch (item.getValue()) {
                        case "A":
                            return new String[]{getOptionAt(item, 0),
                                    context.getString(R.string.sp_pg_profile_leucorrhea_tip)};
                        case "B":
                            return new String[]{getOptionAt(item, 1),
                                    context.getString(R.string.sp_pg_profile_leucorrhea_tip)};
                        case "C":
                            return new String[]{getOptionAt(item, 2),
                                    context.getString(R.string.task_leucorrhea_tip_c)};
                        case "D":
                            return new String[]{getOptionAt(item, 3),
                                    context.getString(R.string.task_leucorrhea_tip_d)};
                        case "E":
                            return new String[]{getOptionAt(item, 4),
                                    context.getString(R.string.task_leucorrhea_tip_e)};
                        case "F":
                            return new String[]{getOptionAt(item, 5),
                                    context.getString(R.string.task_leucorrhea_tip_f)};
                        case "G":
                            return new String[]{getOptionAt(item, 6),
                                    context.getString(R.string.task_leucorrhea_tip_g)};
                    }
                break;
        }
        return null;
    }

    /**
     * Returns null instead of throwing when there are no options or the index is out of range.
     * With three options, value "E" asks for index 4 and gets null.
     */
    private static String getOptionAt(IconItem item, int i) {
        if (item == null || i < 0 || item.getOptions() == null
                || i >= item.getOptions().length) return null;
        return item.getOptions()[i];
    }
}
