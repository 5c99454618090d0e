/*
 * Declares the POST to /api/serviceComment that sends a comment text for a message id, along with
 * the access token. Each argument goes out under the name in its @Param, and the result is a
 * StatusInfo.
 */
package com.sellarel.service.api;

import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.request.annotation.Param;
import com.sellarel.framework.request.annotation.Post;

public interface ServiceCommentApi {
    @Post(value = "/api/serviceComment") StatusInfo postComment(@Param(name = "access_token") String token
            , @Param(name = "messageid") int messageId
            , @Param(name = "comment") String comment);
}
