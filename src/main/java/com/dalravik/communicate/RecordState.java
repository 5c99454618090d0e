package com.dalravik.communicate;

/**
 * 录音状态
 *
 */
public enum RecordState {

	/**
	 * 初始化
	 */
	INITIALIZING,

	/**
	 * 录音实例准备就绪
	 */
	READY,

	/**
	 * 录音中
	 */
	RECORDING,

	/**
	 * 暂停
	 */
	PAUSED,

	/**
	 * 出错
	 */
	ERROR,

	/**
	 * 录音结束
	 */
	STOPPED
}
