/*
 * Declares two POST endpoints through annotations, each authorized by an access token. One fetches
 * center messages by limit and offset. The other answers an invite by message id with an accepted
 * flag.
 */
package com.sellarel.cloud.home.api;

import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.request.annotation.Param;
import com.sellarel.framework.request.annotation.Post;

public interface MessageApi {
    @Post(value = "/api/centerMessage")
    StatusInfo fetchCenterMessages(@Param(name = "access_token") String accessToken,
                            @Param(name = "limit") int limit,
                            @Param(name = "offset") int offset);

    /**
     * The accepted answer is sent as a String parameter, not a boolean.
     */
    @Post(value = "/api/handleInvite")
    StatusInfo handleInvite(@Param(name = "access_token") String access_token,
                                   @Param(name = "messageid") Integer messageid,
                                   @Param(name = "isaccepted") String isaccepted);
}
