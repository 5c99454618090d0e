/*
 * Drives a TimelineView from PregnantData. refresh builds one item per pregnancy week or per
 * child-rearing month, shows them and marks the current position. Selecting an item fetches that
 * day's note from PregnancyService on an RxJava io thread and applies the result on the main
 * thread. applyData sets the view's URL and selected index, so the constructor data and each
 * fetched result go through the same path. The constructor's data is never replaced by fetched
 * results.
 */
package com.sellarel.cloud.pregnancy;

import android.net.Uri;
import android.text.TextUtils;

import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.Subscriber;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.framework.errorcode.CodeRegistry;
import com.sellarel.framework.exception.ErrorCodeException;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.PregnantData;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class TimelinePresenterImpl implements TimelinePresenter {
    final TimelineView view;
    private final PregnantData data;

    public TimelinePresenterImpl(TimelineView view, PregnantData data) {
        this.view = view;
        this.data = data;
    }

    @Override
    public void refresh() {
        // buildItems returns null for missing or unrecognized states, and showItems receives that
        // null unchanged.
        TimelineItem[] timelineItems = buildItems(data);
        view.showItems(timelineItems);
        applyData(data);
    }

    /**
     * Fetches data for the day that contains the given milliseconds, formatted with
     * DateUtils.DATE_FORMAT.
     */
    public void loadData(final long milliseconds){

        Observable.create(new OnSubscribe<PregnantData>() {

            @Override
            public void call(Subscriber<? super PregnantData> subscriber) {
                Account currentAccount = AccountProxy.getInstance().getCurrentAccount();
                // With no signed-in account an empty token is sent instead of failing.
                String accessToken = currentAccount == null ? "" : currentAccount.getAccessToken();
                StatusInfo info = RequestFactory.create(PregnancyService.class).getDailyNote(accessToken, DateUtils.DATE_FORMAT.format(new Date(milliseconds)));
                // A null or non-JSON response becomes an ErrorCodeException. An exception thrown
                // inside an RxJava 1 OnSubscribe is delivered to the subscriber's onError.
                if (info == null || !(info instanceof JsonResponse)) {
                    throw new ErrorCodeException("unException error");
                }
                // A nonzero server code is mapped through CodeRegistry, and the mapped code is
                // what onError later passes to showTitle.
                if (info.getCode() != 0) {
                    throw new ErrorCodeException(CodeRegistry.getInstance().lookupCode(17, info.getCode()),
                            info.getMessage());
                }
                JSONObject o = ((JsonResponse) info).getJson();
                subscriber.onNext(PregnantData.createPrgnantData(o));
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .filter(new rx.functions.Func1<PregnantData, Boolean>() {
                    @Override
                    public Boolean call(PregnantData data) {
                        // Results without a state are dropped, so neither applyData nor the view
                        // sees them.
                        return data != null&&data.getState()!=null;
                    }
                })
                .subscribe(new Subscriber<PregnantData>() {
                    @Override
                    public void onNext(PregnantData data) {
                        applyData(data);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Only an ErrorCodeException reaches the view, as a title resource id; any
                        // other error is ignored.
                        if (throwable instanceof ErrorCodeException) {
                            view.showTitle(((ErrorCodeException) throwable).getErrorCode());
                        }
                    }
                });
    }

    @Override
    public void onItemSelected(TimelineItem item) {
        // The item's title goes to showError before the fetch starts; then the item's time chooses
        // the day to load.
        view.showError(item.title);
        loadData(item.getTime());

    }

    private TimelineItem[] buildItems(PregnantData data) {
        TimelineItem[] items = null;
        if (data != null && data.getState() != null) {
            switch (data.getState()) {
                case PREGNANCY:
                    // The start is date plus the preborn value minus 280 days; for example, a
                    // preborn value of 100 gives the date minus 180 days.
                    Calendar calendar = DateUtils.parseCalendar(data.getDate());
                    calendar.add(Calendar.DAY_OF_MONTH, data.getIntPreBorn());
                    // 天数
                    calendar.add(Calendar.DAY_OF_MONTH, -280);
                    long start = calendar.getTimeInMillis();
                    items = new TimelineItem[40];
                    for (int i = 1; i <= items.length; i++) {
                        TimelineItem item = new TimelineItem();
                        item.setTitle(String.format(ApplicationCloud.getInstance().getString(R.string.display_pregnancy_week), String.valueOf(i)));
                        // 604800000 ms is one week, so item i is start plus i weeks: week 1 falls
                        // seven days after start, and week 40 falls 280 days after it.
                        item.setTime(i * 604800000L + start);
                        items[i - 1] = item;
                    }
                    break;
                case CHILD_REARING:

                    // The 84 monthly items start at the birthday. Each item takes the calendar's
                    // time before the calendar moves on one month, so item 0 is the birthday
                    // itself.
                    Calendar m = DateUtils.parseCalendar(data.getBirthday());
                    items = new TimelineItem[84];
                    for (int i = 0; i < items.length; i++) {
                        TimelineItem item = new TimelineItem();
                        item.setTitle(String.format(ApplicationCloud.getInstance().getString(R.string.display_pregnancy_month), String.valueOf(i + 1)));
                        item.setTime(m.getTimeInMillis());
                        m.add(Calendar.MONTH, 1);
                        items[i] = item;
                    }
                    break;
                default:
                    break;

            }
        }
        // Null when data or its state is null, or when the state is neither PREGNANCY nor
        // CHILD_REARING.
        return items;

    }

    /**
     * Null data is ignored; for any other data the URL is always set before the index is chosen.
     */
    final void applyData(PregnantData data) {
        if (data == null) {
            return;
        }
        view.setUrl(data.getUrl());
        if (data.getState() == PregnantData.State.CHILD_REARING) {
            int selectedIndex;
            // Counts whole months and adds one for a partly finished month: year 1, month 3, day 5
            // gives 12 + 3 + 1 = 16, while day 0 gives 15.
            if (data.getDay() > 0) {
                selectedIndex = data.getYear() * 12 + data.getMonth() + 1;
            } else {
                selectedIndex = data.getYear() * 12 + data.getMonth();
            }

            // A "month" query parameter in the URL overrides the computed index; a value that is
            // not a number makes Integer.valueOf throw NumberFormatException.
            String currentSelected = Uri.parse(data.getUrl()).getQueryParameter("month");
            if (!TextUtils.isEmpty(currentSelected)) {
                selectedIndex = Integer.valueOf(currentSelected);
            }
            view.setSelectedIndex(selectedIndex);
        } else if (data.getState() == PregnantData.State.PREGNANCY) {
            int selectedIndex;
            // Weeks work the same way: week 38 with day 2 gives 39. The result is capped at 40, so
            // week 40 with day 3 gives 40 rather than 41.
            if (data.getDay() > 0) {
                selectedIndex = data.getIntWeek() + 1;
            } else {
                selectedIndex = data.getIntWeek();
            }
            selectedIndex = selectedIndex >= 40 ? 40 : selectedIndex;
            view.setSelectedIndex(selectedIndex);
        }
    }
}
