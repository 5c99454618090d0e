/*
 * Declares two POST requests to the same /api/serviceCoupon path, each returning StatusInfo. One
 * also sends a service id; both send the token and an is_history string.
 */
package com.sellarel.service.api;

import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.request.annotation.Param;
import com.sellarel.framework.request.annotation.Post;

public interface ServiceCouponApi {
    @Post(value = "/api/serviceCoupon") StatusInfo getCoupons(@Param(name = "access_token") String token
            , @Param(name = "serviceid") int serviceId
            , @Param(name = "is_history") String isHistory);

    @Post(value = "/api/serviceCoupon") StatusInfo getCoupons(@Param(name = "access_token") String token
            , @Param(name = "is_history") String isHistory);
}
