/*
 * String constants naming the methods a page can call through the bridge: close, set title, show
 * or hide the share menu, and read share info or the app version.
 */
package com.sellarel.cloud.comp.widget.webview.bridge;

public final class CloudJSMethodEnum {

	/**
	 * 关闭
	 */
	public static final String METHOD_CLOSE = "close";
	/**
	 * 设置标题
	 */
	public static final String METHOD_SET_TITLE = "setTitle";

	/**
	 * 显示分享菜单
	 */
	public static final String METHOD_SHOWSHAREMENU = "showShareMenu";

	/**
	 * 隐藏分享菜单
	 */
	public static final String METHOD_HIDESHAREMENU = "hideShareMenu";

	/**
	 * 获取分享信息
	 */
	public static final String METHOD_GET_SHAREINFO = "getShareInfo";

	/**
	 * 获取APP版本号
	 */
	public static final String METHOD_GET_APPVERSION = "getAppVersion";
}
