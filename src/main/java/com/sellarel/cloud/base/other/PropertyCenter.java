/*
 * Shares one PropertyChangeSupport across the app as an event hub keyed by the string names below.
 * Publishers fire a change under a name, and listeners registered for that name receive it. The
 * support object is created on the first getInstance call with the application context as its
 * event source, and later calls return the same object.
 */
package com.sellarel.cloud.base.other;

import com.sellarel.ApplicationCloud;

import java.beans.PropertyChangeSupport;

public class PropertyCenter {
	/**
	 * Null until the first getInstance call; because it is static, it lives as long as the
	 * process.
	 */
	private static PropertyChangeSupport instance;
	// 刷新智能仪器历史数据
	public static final String PROPERTY_REFRESH_HISTORY_DATA = "property_refresh_history_data";
	// 刷新智能仪器称重状态
	public static final String PROPERTY_REFRESH_INPUT_WEIGHT = "property_refresh_input_weight";
	// 刷新预产期
	public static final String PROPERTY_REFRESH_PREBORNDAY = "property_refresh_prebornday";
	// 预产期改变
	public static final String PROPERTY_REFRESH_PRE_DAY_CHANGE = "property_refresh_pre_day_change";
	// 刷新当前选择宝宝
	public static final String PROPERTY_REFRESH_CURRENT_BABY = "property_refresh_current_baby";
	// 刷新我的面板,我的模块
	public static final String PROPERTY_REFRESH_MY_MODULES = "property_refresh_my_modules";
	// 刷新消息中心，notifiMessage
	public static final String PROPERTY_REFRESH_NOTIFICATIONMESSAGE = "property_refresh_notificationmessage";
	// 刷新消息中心头像
	public static final String PROPERTY_REFRESH_AVATAR = "property_refresh_avatar";
	// 刷新订阅聊天列表
	public static final String PROPERTY_REFRESH_SUBSCRIBE_CHAT = "property_refresh_subscribe_chat";
	// 刷新账号,用于页面中头像更新
	public static final String PROPERTY_REFRESH_ACCOUNT = "property_refresh_account";
	// 关闭主页
	public static final String PROPERTY_FINISH_HOME = "property_finish_home";
	// 订阅删除
	public static final String PROPERTY_SUBSCRIBE_DEL = "property_subscribe_del";
	// 消息中心订阅号未读数目管理
	public static final String PROPERTY_REFRESH_NOTIFY = "property_refresh_notify";
	// 消息中心订阅号聊天回调
	public static final String PROPERTY_REFRESH_CHATROOM = "property_refresh_chatroom";
	// 弹出更新窗口
	public static final String PROPERTY_POP_UPDATE = "property_pop_update";
	// 重新加载滑动菜单栏数据
	public static final String PROPERTY_CONTACT_SYNC = "property_contact_sync";
	public static final String PROPERTY_CLOCK = "property_clock";
	// 专家详情删除
	public static final String PROPERTY_CP_DETAIL_DEL = "property_cp_detail_del";
	// 专家列表刷新
	public static final String PROPERTY_CP_LIST = "property_cp_list";
	// 专家详情刷新
	public static final String PROPERTY_CP_DETAIL_REFRESH = "property_cp_detail_refresh";
	// 聊天列表删除
	public static final String PROPERTY_CHAT_LIST_DELETE = "property_chat_list_delete";
	// 根据uselog广播刷新
	public static final String PROPERTY_REFRESH_USELOG_EVENT = "property_refresh_uselog_event";
	/**
	 * Senders and listeners must use the identical string, because PropertyChangeSupport matches
	 * property names by equality.
	 */
	public static final String PROPERTY_REFRESH_HOME_STATE = "property_refresh_home_state";
	public static final String PROPERTY_CONNECT_STATE = "property_connect_state";
	/**
	 * Each suffix has its own name for the home history empty view; the suffixes are used as they
	 * stand.
	 */
	public static final String PROPERTY_REFRESH_HOME_HISTORY_EMPTY_VIEW_BP = "property_refresh_home_history_empty_view_bp";
	public static final String PROPERTY_REFRESH_HOME_HISTORY_EMPTY_VIEW_BS = "property_refresh_home_history_empty_view_bs";
	public static final String PROPERTY_REFRESH_HOME_HISTORY_EMPTY_VIEW_ECG = "property_refresh_home_history_empty_view_ecg";
	public static final String PROPERTY_REFRESH_HOME_HISTORY_EMPTY_VIEW_ET = "property_refresh_home_history_empty_view_et";
	public static final String PROPERTY_REFRESH_HOME_HISTORY_EMPTY_VIEW_FH = "property_refresh_home_history_empty_view_fh";
	public static final String PROPERTY_REFRESH_HOME_HISTORY_EMPTY_VIEW_OXY = "property_refresh_home_history_empty_view_oxy";
	public static final String PROPERTY_REFRESH_HOME_HISTORY_EMPTY_VIEW_OXYL = "property_refresh_home_history_empty_view_oxyl";
	public static final String PROPERTY_REFRESH_HOME_HISTORY_EMPTY_VIEW_WEIGHT = "property_refresh_home_history_empty_view_weight";

	/**
	 * Builds the support object on the first call and returns that same instance afterwards;
	 * ApplicationCloud.getInstance() must already return the application by then.
	 */
	public static PropertyChangeSupport getInstance() {
		if (instance == null) {
			instance = new PropertyChangeSupport(ApplicationCloud.getInstance().getApplicationContext());
		}

		return instance;
	}

}
