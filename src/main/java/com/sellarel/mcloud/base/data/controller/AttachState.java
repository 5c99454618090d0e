package com.sellarel.mcloud.base.data.controller;

/**
 * 附加状态
 */
enum AttachState {
	/** 添加完毕 */
	ATTACH_COMPLETED,
	/** 移除完成 */
	DETACH_COMPLETED
}
