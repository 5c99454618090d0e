package com.sellarel.mcloud.api;

import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.request.annotation.JsonBody;
import com.sellarel.framework.request.annotation.Param;
import com.sellarel.framework.request.annotation.Post;
import com.sellarel.mcloud.data.bean.AccessRequestAssembler;
import com.sellarel.mcloud.data.bean.java.Order;

/**
 * 订单与体征规则匹配。
 */
public interface CloudApi {

	/**
	 * 开立订单（订单字段以@JsonField序列化）
	 */
	@Post(value = "/api/orderOpen")
	StatusInfo orderOpen(@JsonBody Order order);

	/**
	 * 账号余额与消费（充值）记录
	 */
	@Post(value = "/api/consumeRecord")
	StatusInfo consumeRecord(@JsonBody AccessRequestAssembler request);

	/**
	 * 以体征值匹配规则
	 */
	@Post(value = "/api/ruleMatch")
	StatusInfo ruleMatch(@Param(name = "recordid") Integer recordId,
			@Param(name = "description") String description,
			@Param(name = "weight") Float weight,
			@Param(name = "height") Float height,
			@Param(name = "heart_rate") Float heartRate,
			@Param(name = "blood_pressure") Float bloodPressure,
			@Param(name = "type") Integer type,
			@Param(name = "status") Integer status,
			@Param(name = "flag") String flag,
			@Param(name = "count") Integer count);

}
