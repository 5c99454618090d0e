/*
 * Declares a POST to /api/sendmail that sends the access token, address, subject and body as named
 * parameters and returns a StatusInfo.
 */
package com.sellarel.cloud.setting.mail;

import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.request.annotation.Param;
import com.sellarel.framework.request.annotation.Post;

public interface MailApi {

	@Post(value = "/api/sendmail")
	StatusInfo sendMail(@Param(name = "access_token") String access_token, @Param(name = "address") String address, @Param(name = "subject") String subject,
			@Param(name = "body") String body);
}
