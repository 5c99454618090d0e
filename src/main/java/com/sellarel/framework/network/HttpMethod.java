package com.sellarel.framework.network;

/**
 * ordinal() follows declaration order; inserting a constant shifts it.
 */
public enum HttpMethod {

	OPTIONS, // 查询支持的方法
	GET, // 获取信息
	HEAD, // 获取报文头部
	POST, // 用于提交数据
	PUT, // 由于向指定资源位置上传最新内容
	DELETE, // 请求服务器删除Request-URI所标识的资源
	TRACE, // 回显服务器收到的请求，用于测试或诊断

}
