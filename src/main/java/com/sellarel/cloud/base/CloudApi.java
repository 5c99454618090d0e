package com.sellarel.cloud.base;

import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.request.annotation.Param;
import com.sellarel.framework.request.annotation.Post;
import com.sellarel.framework.request.annotation.Url;

/**
 * 应用级服务：更新检查、邮件、模块配置、服务状态、文章匹配，以及几个网页地址。
 */
public interface CloudApi {

	/**
	 * 检查新版本
	 */
	@Post(value = "/api/checkUpdate")
	StatusInfo checkUpdate();

	/**
	 * 发送邮件
	 */
	@Post(value = "/api/sendMail")
	StatusInfo sendMail(@Param(name = "access_token") String accessToken,
			@Param(name = "to_user") String toUser,
			@Param(name = "message") String message,
			@Param(name = "extra") String extra);

	/**
	 * 上传（modules不为空）或拉取（modules为空）测量模块的配置
	 */
	@Post(value = "/api/updateAppModule")
	StatusInfo updateAppModule(@Param(name = "access_token") String accessToken,
			@Param(name = "modules") String modules,
			@Param(name = "targetid") Integer targetId);

	/**
	 * 查询当前账号的服务状态
	 */
	@Post(value = "/api/queryServiceStatus")
	StatusInfo queryServiceStatus(@Param(name = "access_token") String accessToken);

	/**
	 * 按用户与模式匹配文章
	 */
	@Post(value = "/api/matchArticle")
	StatusInfo matchArticle(@Param(name = "access_token") String accessToken,
			@Param(name = "userid") Long userId,
			@Param(name = "mode") String mode);

	/**
	 * 活动日志页面的地址
	 */
	@Url(value = "/app/apiLog")
	String getApiLog(@Param(name = "access_token") String accessToken);

	/**
	 * 游乐园页面的地址
	 */
	@Url(value = "/app/gamePark")
	String getGamePark();

	/**
	 * 推荐应用页面的地址
	 */
	@Url(value = "/app/recommend")
	String getRecommend(@Param(name = "app") String app, @Param(name = "nickname") String nickname);

}
