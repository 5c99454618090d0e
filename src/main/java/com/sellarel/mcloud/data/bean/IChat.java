package com.sellarel.mcloud.data.bean;

/**
 * 可以与之会话的对象（联系人、机构号）。
 */
public interface IChat {

	/**
	 * 本地记录id。
	 */
	Integer getIChatInterlocutorId();

	/**
	 * 服务器上的id。
	 */
	Integer getIChatInterlocutorIdServer();

	String getIChatDisplayName();

	String getIChatHeadPortrait();

}
