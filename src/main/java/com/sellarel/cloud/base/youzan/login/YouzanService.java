/*
 * Declares the two POST calls that the login and logout tasks make through RequestFactory; each
 * sends the token as the form parameter named access_token.
 */
package com.sellarel.cloud.base.youzan.login;

import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.request.annotation.Param;
import com.sellarel.framework.request.annotation.Post;

public interface YouzanService {

    @Post("/api/youzanLogin")
    StatusInfo login(@Param(name = "access_token") String accessToken);

    @Post("/api/youzanLogout")
    StatusInfo logout(@Param(name = "access_token") String accessToken);
}
