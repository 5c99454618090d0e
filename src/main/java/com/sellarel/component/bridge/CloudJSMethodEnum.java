/*
 * String names of the JavaScript bridge methods, kept as String constants in a final class rather
 * than an enum so they compare directly with plain strings.
 */
package com.sellarel.component.bridge;

public final class CloudJSMethodEnum {

	/** 跳出浏览器 **/
	public static final String METHOD_JUMP_OUTSIDE = "jumpOutside";
	/**获取APP版本号**/
	public static final String METHOD_GET_APPVERSION = "getAppVersion";
	/** 关闭 **/
	public static final String METHOD_CLOSE = "close";
	/** 设置标题 **/
	public static final String METHOD_SET_TITLE = "setTitle";
	/** 显示分享菜单 **/
	public static final String METHOD_SHOWSHAREMENU = "showShareMenu";
	/** 隐藏分享菜单 **/
	public static final String METHOD_HIDESHAREMENU = "hideShareMenu";
	/** 获取分享数据 **/
	public static final String METHOD_GET_SHAREINFO = "getShareInfo";

}
