package com.sellarel.cloud.base;

import com.sellarel.framework.network.StatusInfo;
import com.sellarel.framework.request.annotation.Param;
import com.sellarel.framework.request.annotation.Post;

/**
 * 测量数据的同步与上传，以及联系人资料的编辑。
 */
public interface ApiRequest {

	/**
	 * 按序列号同步一类测量数据：上传本地改动（source），下载downSerial之后的记录。
	 */
	@Post(value = "/api/sync")
	StatusInfo sync(@Param(name = "access_token") String accessToken,
			@Param(name = "type") String dataType,
			@Param(name = "up_data") String source,
			@Param(name = "userid") Integer userId,
			@Param(name = "down_serial") Long downSerial,
			@Param(name = "up_serial") Integer upSerial);

	/**
	 * 删除一类测量数据中的记录（deleteKey为逗号分隔的记录id）。
	 */
	@Post(value = "/api/syncDeleted")
	StatusInfo syncDeleted(@Param(name = "access_token") String accessToken,
			@Param(name = "type") String dataType,
			@Param(name = "delete_data") String deleteKey);

	/**
	 * 上传测量数据（data为JSON），targetId为测量对象（联系人、宝宝或账号）。
	 */
	@Post(value = "/api/uploadMeasureData")
	StatusInfo uploadMeasureData(@Param(name = "access_token") String accessToken,
			@Param(name = "type") String type,
			@Param(name = "data") String data,
			@Param(name = "targetid") Integer targetId,
			@Param(name = "device") String device,
			@Param(name = "remark") String remark);

	/**
	 * 编辑一位用户的资料。
	 */
	@Post(value = "/api/editUserProfile")
	StatusInfo editProfile(@Param(name = "access_token") String accessToken,
			@Param(name = "userid") String userId,
			@Param(name = "username") String name,
			@Param(name = "idcode") String idCard,
			@Param(name = "location") String location,
			@Param(name = "birth_month") Integer birthMonth,
			@Param(name = "birth_year") Integer birthYear,
			@Param(name = "gender") Integer gender,
			@Param(name = "ethnicity") String ethnicity,
			@Param(name = "contact_mode") String contactMode,
			@Param(name = "tall") Integer height,
			@Param(name = "remark") String remark);

	/**
	 * 为一段测量数据生成分享链接。kind为record（单条记录或一个月）、curve（曲线）、stat（统计）或table（表格）。
	 */
	@Post(value = "/api/shareLink")
	StatusInfo shareLink(@Param(name = "access_token") String accessToken,
			@Param(name = "type") String type,
			@Param(name = "kind") String kind,
			@Param(name = "recordid") Integer recordId,
			@Param(name = "measureuid") String measureUID,
			@Param(name = "month") String month,
			@Param(name = "recentday") Integer recentDay,
			@Param(name = "start") String start,
			@Param(name = "item") String item);

}
