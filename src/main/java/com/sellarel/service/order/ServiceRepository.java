/*
 * Provides the data behind the order screens. Static builders return freshly built UI lists, and
 * queryWithAccount runs a task-based request whose result arrives on the EventBus. The fetch and
 * post methods return Observables built from one of the package's OnSubscribe sources. Nothing is
 * requested until an Observable is subscribed, each subscription issues its own request, and
 * methods without a mapper emit the raw StatusInfo.
 */
package com.sellarel.service.order;

import android.text.TextUtils;

import rx.Observable;

import com.sellarel.component.FilterItem;
import com.sellarel.component.ServiceItemBase;
import com.sellarel.framework.network.RequestFactory;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.network.rx.Transformers;
import com.sellarel.mcloud.base.data.bean.Account;
import com.sellarel.service.model.DepartmentList;
import com.sellarel.service.model.NoticeList;
import com.sellarel.service.model.SubscribeRecord;
import com.sellarel.service.model.ConsultService;
import com.sellarel.service.model.Product;
import com.sellarel.service.request.ServiceListTask;
import com.sellarel.service.request.ServiceType;
import com.sellarel.service.widget.PriceUrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the fixed menu and filter lists and wraps ServiceApi calls. Each fetch chains a
 * subscriber that makes the request, an optional mapper that parses the response, and
 * Transformers.applySchedulers().
 */
public class ServiceRepository {

    public ServiceRepository() {
    }

    public void queryWithAccount(Account account, ServiceType serviceType) {
        // A null account sends an empty token rather than failing, so the task is still executed.
        ServiceListTask task = new ServiceListTask(account == null ? "" : account.getAccessToken(),
            serviceType);
        // The ServiceSubmitTask listener posts a ServiceConfig pairing the requested ServiceType
        // with the raw response, so event subscribers can tell which type a reply belongs to.
        ServiceSubmitTask listener = new ServiceSubmitTask(this, serviceType);
        task.setTaskListener(listener);

        task.execute();
    }

    public static List<FilterItem> buildOrderFilters() {
        List<FilterItem> items = new ArrayList<>();

        FilterItem orderItem = new FilterItem();
        // The first item has a null type and is preselected. The six that follow carry numeric
        // types in display order, making seven items in all.
        items.add(orderItem.setTitle("全部").setType((Integer) null).setSelected(true));

        orderItem = new FilterItem();
        items.add(orderItem.setTitle("即时咨询").setType(8));
        orderItem = new FilterItem();
        items.add(orderItem.setTitle("限时问答").setType(1));
        orderItem = new FilterItem();
        items.add(orderItem.setTitle("预警").setType(3));
        orderItem = new FilterItem();
        items.add(orderItem.setTitle("周报").setType(2));
        orderItem = new FilterItem();
        items.add(orderItem.setTitle("广播").setType(7));
        orderItem = new FilterItem();
        items.add(orderItem.setTitle("对话").setType(6));
        return items;
    }

    public static List<PriceUrlBuilder> buildServiceProducts() {
        List<PriceUrlBuilder> builders = new ArrayList<>();
        PriceUrlBuilder builder = new PriceUrlBuilder();
        // Four entries are built with types 17, 22, 32 and 18, and only the first and last show a
        // divider.
        builders.add(builder.setShowDivider(true)
            .setType(17).setKey("咨询").setTitle("咨询"));
        builder = new PriceUrlBuilder();
        builders.add(builder.setType(22)
            .setKey("服务").setTitle("服务"));
        builder = new PriceUrlBuilder();
        builders.add(builder.setType(32)
            .setKey("套餐").setTitle("套餐"));
        builder = new PriceUrlBuilder();
        builders.add(builder.setType(18)
            .setKey("更多").setTitle("更多").setShowDivider(true));
        return builders;
    }

    public static List<ServiceItemBase> parseServiceList(String lists) {
        List<ServiceItemBase> items = new ArrayList<>();
        // A null or empty string returns an empty list without touching the JSON parser.
        if (!TextUtils.isEmpty(lists)) {
            try {
                JSONArray array = new JSONArray(lists);
                JSONObject itemJson = null;

                for (int i = 0; i < array.length(); i++) {
                    itemJson = array.getJSONObject(i);

                    PriceUrlBuilder itemInfo = new PriceUrlBuilder();
                    // getString throws when a key is absent, which jumps to the catch, but items
                    // parsed before the bad element stay in the returned list. For example, if the
                    // third element lacks "title", the first two are returned.
                    itemInfo.setKey(itemJson.getString("key"));
                    itemInfo.setUrl(itemJson.getString("data"));
                    itemInfo.setTitle(itemJson.getString("title"));
                    // Parsed entries are added disabled, unlike the enabled items built in
                    // buildConsultationItems.
                    itemInfo.setEnabled(false);
                    items.add(itemInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return items;
    }

    public static List<ServiceItemBase> buildConsultationItems() {
        List<ServiceItemBase> consultationItems = new ArrayList<>();
        PriceUrlBuilder builder = new PriceUrlBuilder();
        consultationItems.add(builder.setType(23)
            .setKey("即时咨询").setTitle("即时咨询").setShowDivider(true));

        builder = new PriceUrlBuilder();
        consultationItems.add(builder.setType(24)
            .setKey("限时问答").setTitle("限时问答"));

        builder = new PriceUrlBuilder();
        // Only this entry carries a URL, built by RequestFactory.buildUrl from a relative path.
        // This entry and the fourth are explicitly enabled, while the first two keep the builder's
        // default.
        consultationItems.add(builder.setType(25)
            .setKey("心电片段解读").setTitle("心电片段解读").setUrl(RequestFactory.buildUrl("/knowledge/ecgread.html")).setEnabled(true));

        builder = new PriceUrlBuilder();
        consultationItems.add(builder.setType(26).setEnabled(true)
            .setKey("心电报告分析").setTitle("心电报告分析").setShowDivider(true));

        return consultationItems;
    }

    public static Observable<List<ConsultService>> fetchCategoryList(String accessToken) {
        // The request comes from DepartmentListSubscriber, which throws on a null response.
        // ServiceListMapper then turns a nonzero code into an ErrorCodeException delivered to
        // onError.
        return Observable.create(new DepartmentListSubscriber(accessToken))
            .map(new ServiceListMapper())
            .compose(Transformers.applySchedulers());
    }

    public Observable<List<Product>> fetchDoctorList(String accessToken, int packageId) {
        // This is the only instance fetch method, and it passes this repository to both the source
        // and the mapper.
        return Observable.create(new DoctorQuerySubscriber(this, accessToken, packageId))
            .map(new ServiceMenuMapper(this))
            .compose(Transformers.applySchedulers());
    }

    public static Observable<StatusInfo> submitInquiry(String accessToken, Integer serviceId,
                                                Integer orderId, String content,
                                                Integer serviceType, Integer serviceCode) {
        // There is no mapper, so the subscriber gets the raw StatusInfo and reads its code itself.
        return Observable.create(new InquirySubmitSubscriber(accessToken, serviceId, orderId,
            content, serviceType, serviceCode)).compose(Transformers.applySchedulers());
    }

    public static Observable<NoticeList> fetchOrderDetail(String accessToken, Integer subscribeId,
                                                   Integer maxOrderId, Integer orderCount) {
        // The three Integer arguments are forwarded unchanged, in order, to getNoticeList.
        return Observable.create(new OrderDetailSubscriber(accessToken,
            subscribeId, maxOrderId, orderCount))
            .map(new ResultToOrderMapper())
            .compose(Transformers.applySchedulers());
    }

    public static Observable<List<ConsultService>> fetchRecords(String accessToken, final String mtype, final String otype) {
        // mtype and otype are forwarded in order to getServiceListByTypeAndKind.
        return Observable.create(new RecordQuerySubscriber(accessToken, mtype, otype))
            .map(new ServiceRecordListMapper())
            .compose(Transformers.applySchedulers());
    }

    public static Observable<ConsultService> fetchSingleRecord(String accessToken, int serviceId) {
        // Emits one ConsultService rather than a list.
        return Observable.create(new SingleRecordSubscriber(accessToken, serviceId))
            .map(new ResultToSingleMapper())
            .compose(Transformers.applySchedulers());
    }

    public static Observable<List<ConsultService>> fetchFilteredRecords(String accessToken, String mtype,
                                                                 String otype, Integer option) {
        // option may be null since it is boxed, and it is passed through as is.
        return Observable.create(new FilteredRecordSubscriber(accessToken,
            mtype, otype, option))
            .map(new SearchResultMapper())
            .compose(Transformers.applySchedulers());
    }

    public static Observable<DepartmentList> fetchDepartmentDetail(String accessToken) {
        // This uses DepartmentDetailSubscriber, which calls getDepartmentList, whereas
        // fetchCategoryList's source calls getServiceList.
        return Observable.create(new DepartmentDetailSubscriber(accessToken))
            .map(new DepartmentListMapper())
            .compose(Transformers.applySchedulers());
    }

    public static Observable<StatusInfo> postStatus(String accessToken, int serviceId,
                                             String charge, String reason) {
        // The source calls deleteServiceWithReason with charge as its status argument, and the raw
        // StatusInfo is emitted unmapped.
        return Observable.create(new StatusPostSubscriber(accessToken, serviceId, charge, reason))
            .compose(Transformers.applySchedulers());
    }

    public static Observable<StatusInfo> postStatusWithFlag(String accessToken, int serviceId, boolean flag, String reason) {
        // Maps the flag to a string: true becomes "Y" and false becomes "N".
        return postStatus(accessToken, serviceId, flag ? "Y" : "N", reason);
    }

    public static Observable<StatusInfo> postStatusWithFlag(String accessToken, int serviceId, boolean flag) {
        // Same as the overload above, with the reason fixed to null.
        return postStatus(accessToken, serviceId, flag ? "Y" : "N", null);
    }

    public static Observable<List<SubscribeRecord>> fetchMembers(String accessToken, int mode) {
        // mode is passed as the int id of getFaceHistory, and FaceHistoryMapper parses the reply
        // into SubscribeRecord items.
        return Observable.create(new DoctorListSubscriber(accessToken, mode))
            .map(new FaceHistoryMapper())
            .compose(Transformers.applySchedulers());
    }
}
