package com.sellarel.mcloud;

/**
 * 应用的运行开关。
 */
public class AppConfig {

	/**
	 * 调试模式：日志、调试界面入口与较短的轮询间隔。
	 */
	public static boolean DEBUG = false;

	/**
	 * 开发者模式，可在开发者界面（DevActivity）中切换。
	 */
	public static boolean developerMode = false;

	/**
	 * 测试模式：缩短测量计时等等待时间。
	 */
	public static boolean testMode = false;

	/**
	 * 平板设备。
	 */
	public static boolean isTablet = false;

	/**
	 * 胎动计数使用较短的间隔。
	 */
	public static boolean isShortMode = false;

	/**
	 * 允许手动强制同步。
	 */
	public static boolean syncEnabled = false;

	/**
	 * 机构号列表中显示"服务号申请"入口。
	 */
	public static boolean orgApplyEnabled = false;

	/**
	 * 首次胎心测量后赠送咨询券。
	 */
	public static boolean couponEnabled = false;

}
