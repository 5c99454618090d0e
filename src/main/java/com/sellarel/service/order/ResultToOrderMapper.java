/*
 * Converts the getNoticeList response for fetchOrderDetail into a NoticeList by casting it to
 * JsonResponse and parsing its JSON, without checking the result code first.
 */
package com.sellarel.service.order;

import rx.functions.Func1;

import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.service.model.NoticeList;

final class ResultToOrderMapper implements Func1<StatusInfo, NoticeList> {

    @Override
    public NoticeList call(StatusInfo baseResult) {
        return NoticeList.fromJson(((JsonResponse) baseResult).getJson());
    }

}
