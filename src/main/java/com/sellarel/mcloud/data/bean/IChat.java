/*
 * Common view of a chat partner, giving the local and server ids, a display name and a portrait
 * for chat screens.
 */
package com.sellarel.mcloud.data.bean;

/**
 * 可以与之会话的对象（联系人、机构号）。
 */
public interface IChat {

	/**
	 * 本地记录id；经机构号会话时为"机构号id,联系人id"。
	 */
	String getIChatInterlocutorId();

	/**
	 * 服务器上的id；经机构号会话时为"机构号id,联系人id"。
	 */
	String getIChatInterlocutorIdServer();

	String getIChatDisplayName();

	String getIChatHeadPortrait();

}
