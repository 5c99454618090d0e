package com.sellarel.profile.api;

import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.request.annotation.Param;
import com.sellarel.framework.request.annotation.Post;

/**
 * 健康档案（问卷资料）的编辑。
 */
public interface ProfileApi {

	/**
	 * 保存一类档案资料（profile为JSON）
	 */
	@Post(value = "/api/editProfile")
	StatusInfo editProfile(@Param(name = "access_token") String accessToken,
			@Param(name = "type") String type,
			@Param(name = "profile") String profile,
			@Param(name = "category") Integer category,
			@Param(name = "is_public") String isPublic,
			@Param(name = "note") String note);

	/**
	 * 保存某一天的档案资料（profile为JSON，date为日期）
	 */
	@Post(value = "/api/updateProfile")
	StatusInfo updateProfile(@Param(name = "access_token") String accessToken,
			@Param(name = "type") String type,
			@Param(name = "profile") String profile,
			@Param(name = "category") Integer category,
			@Param(name = "is_public") String isPublic,
			@Param(name = "note") String note,
			@Param(name = "date") String date);

}
