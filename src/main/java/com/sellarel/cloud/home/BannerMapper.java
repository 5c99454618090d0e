/*
 * Maps a banner-list response to Banner objects by parsing its JSON body. The unchecked cast
 * depends on HasDataFilter running first, so only JsonResponse instances arrive here.
 */
package com.sellarel.cloud.home;

import com.sellarel.cloud.home.model.Banner;
import com.sellarel.framework.network.JsonResponse;
import com.sellarel.framework.network.StatusInfo;

import java.util.List;

class BannerMapper implements rx.functions.Func1<StatusInfo, List<Banner>> {
    final HomePresenter presenter;

    BannerMapper(HomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public List<Banner> call(StatusInfo statusInfo) {
        return Banner.parseList(((JsonResponse) statusInfo).getJson());
    }
}
