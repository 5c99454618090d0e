package com.sellarel.cloud.archive;

import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.request.annotation.Param;
import com.sellarel.framework.request.annotation.Post;
import com.sellarel.framework.request.annotation.Timeouts;

/**
 * 功能：检验检查列表接口
 * 
 */
public interface CheckListApi {

	/**
	 * 获取检查/检验列表
	 * 
	 * @param access_token
	 *            用户token
	 * @param value_type
	 *            值类型
	 */
	@Post(value = "/api/checkList")
	@Timeouts(readTimeout = 15000, connectTimeout = 15000, writeTimeout = 15000)
	public StatusInfo fetchCheckList(@Param(name = "access_token") String access_token, @Param(name = "value_type") String value_type);
}
