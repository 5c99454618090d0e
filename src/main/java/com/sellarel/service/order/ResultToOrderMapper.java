package com.sellarel.service.order;

import b.c.f;

import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;
import com.sellarel.service.model.NoticeList;

/**
 * Parses the notice list from getData without checking the response code.
 */
final class ResultToOrderMapper implements f<StatusInfo, NoticeList> {

    @Override
    public NoticeList a(StatusInfo baseResult) {
        return NoticeList.fromJson(((JsonResponse) baseResult).getData());
    }

}
