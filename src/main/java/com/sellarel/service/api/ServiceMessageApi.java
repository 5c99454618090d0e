/*
 * Declares three POST requests for service messages, each sending the access token and returning
 * StatusInfo: a message list query, the data of one message by id, and posting a message with its
 * data id, description and attachment.
 */
package com.sellarel.service.api;

import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.request.annotation.Param;
import com.sellarel.framework.request.annotation.Post;

public interface ServiceMessageApi {
    /**
     * The list query takes boxed Integer parameters, unlike the int ones below, so a caller can
     * pass null for any of them; what goes out for a null depends on the request framework.
     */
    @Post(value = "/api/service2Message") StatusInfo getMessages(@Param(name = "access_token") String token
            , @Param(name = "serviceid") Integer serviceid
            , @Param(name = "msgtype") Integer msgtype
            , @Param(name = "limit") Integer limit
            , @Param(name = "end_time") Integer end_time
            , @Param(name = "offset") Integer offset);

    @Post(value = "/api/service2MessageData") StatusInfo getMessageData(@Param(name = "access_token") String token
            , @Param(name = "messageid") int messageId);

    @Post(value = "/api/service2MessagePost") StatusInfo postMessage(@Param(name = "access_token") String token
            , @Param(name = "serviceid") int serviceId
            , @Param(name = "messageid") int messageId
            , @Param(name = "dataid") String dataId
            , @Param(name = "description") String content
            , @Param(name = "attachment") String attachment);

}
