/*
 * Data-binding view model for a list of Notice items shown under a title view. onRefresh fetches
 * the precheck list on an IO thread with the current account's token and publishes it through the
 * bindable articles property on the main thread, or puts an error message into the title. Clicks
 * share a notice, open dynamic pages through DynamicActivity, or finish the hosting activity.
 */
package com.sellarel.cloud.home;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.view.View;

import com.sellarel.ApplicationCloud;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.home.model.Notice;
import com.sellarel.cloud.home.provider.ArchiveFragmentProvider;
import com.sellarel.cloud.home.provider.ModelFragmentProvider;
import com.sellarel.cloud.home.viewmodel.HomeItemActionListener;
import com.sellarel.cloud.home.viewmodel.HomeTitleView;
import com.sellarel.cloud.pregnancy.PregnancyService;
import com.sellarel.cloud.share.MeasureRecordShare;
import com.sellarel.framework.errorcode.CodeRegistry;
import com.sellarel.framework.exception.ErrorCodeException;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.mcloud.base.ui.BaseFragment;

import java.util.List;

public class FindDoctorViewModel extends BaseObservable implements HomeItemActionListener {

    final HomeTitleView view;
    private List<Notice> articles;

    @Bindable
    public List<Notice> getArticles() {
        return articles;
    }

    public void setArticles(List<Notice> articles) {
        this.articles = articles;
        // Signals data-binding property id 6 so bound views read getArticles again.
        notifyPropertyChanged(6);
    }

    public FindDoctorViewModel(HomeTitleView view) {
        this.view = view;
    }

    @Override
    public void onRefresh() {
        rx.Observable.create(new rx.Observable.OnSubscribe<List<Notice>>() {
            @Override
            public void call(rx.Subscriber<? super List<Notice>> subscriber) {
                Account account = AccountProxy.getInstance().getCurrentAccount();
                // With no signed-in account an empty token is sent.
                String token = account == null ? "" : account.getAccessToken();

                StatusInfo info = RequestFactory.create(PregnancyService.class).getPrecheckList(token);
                // A response that is null or not a JsonResponse emits nothing, and no path calls
                // onCompleted.
                if (info != null && info instanceof JsonResponse) {
                    // Codes 40001 and 40002 log the account out and emit neither data nor an
                    // error, so the title and list stay as they were.
                    if (info.getCode() == 40001 || info.getCode() == 40002) {
                        AccountProxy.getInstance().logout(ApplicationCloud.getInstance(), true);
                    } else {
                        if (info.getCode() != 0) {
                            // Any other non-zero code becomes an ErrorCodeException looked up in
                            // CodeRegistry with 17 and the response code; its message later
                            // becomes the title.
                            subscriber.onError(new ErrorCodeException(CodeRegistry.getInstance().lookupCode(17, info.getCode()), info.getMessage()));
                        } else {
                            JsonResponse response = (JsonResponse) info;
                            subscriber.onNext(Notice.parseList(response.getJson()));
                        }
                    }
                }
            }
        })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<List<Notice>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors replace the title text with the exception message.
                        view.setTitle(e.getMessage());
                    }

                    @Override
                    public void onNext(List<Notice> array) {
                        setArticles(array);
                    }
                });
    }

    @Override
    public void onItemClick(View view, Notice item) {
        if (item != null) {
            // The flag is saved before the share runs; the share text is the notice title followed
            // by a fixed question.
            TemporaryData.save("share:consult:find_doctor", true);
            MeasureRecordShare share = new MeasureRecordShare(view.getContext(), "precheck", item.getId(), item.getTitle() + "还需要注意什么？");
            share.execute();
        }

    }

    @Override
    public void onItemLongClick(View view, Notice article) {
        // Opens the archive page whichever notice was long-pressed.
        DynamicActivity.start(view.getContext(), new ArchiveFragmentProvider());
    }

    public void openDynamic(View view, Notice notice) {
        DynamicActivity.start(view.getContext(), new ModelFragmentProvider(notice));
    }

    /**
     * Requires the HomeTitleView given to the constructor to be a BaseFragment, else the cast
     * throws ClassCastException.
     */
    @Override
    public void onLeftClick(View view) {
        ((BaseFragment) this.view).getActivity().finish();
    }

    @Override
    public void onTitleClick(View view) {

    }

    @Override
    public void onRightClick(View view) {

    }

}
