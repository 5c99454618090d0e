package com.sellarel.cloud.setting;

import android.content.Context;
import android.view.View;

import com.sellarel.framework.presenter.BasePresenter;

/**
 * 设置界面Presenter
 */
public interface SettingPresenter extends BasePresenter {

    /**
     * 加载设置
     *
     * @param context
     */
    void loadSettings(Context context);

    /**
     * 个人详情
     *
     * @param view
     */
    void onPersonalInfoClick(View view);

    /**
     * 宝宝信息
     */
    void onBabyListClick(View view);

    /**
     * 联系我们
     *
     * @param view
     */
    void onContactClick(View view);

    /**
     * 身体状况
     *
     * @param view
     */
    void onPhysicalConditionClick(View view);

    /**
     * 充值记录
     */
    void onRechargeRecordClick(View view);


    /**
     * 基本设置
     *
     * @param view
     */
    void onInnerSettingClick(View view);

    /**
     * 我要推荐
     */
    void onShareClick(View view);

    /**
     * 关于我们
     */
    void onAboutClick(View view);

    /**
     * 开发者详情
     *
     * @param view
     */
    void onDevClick(View view);

    /**
     * 修改孕妇孕前重
     */
    void onWeightBeforePregnantClick(View view);

    /**
     * 修改预产期
     *
     * @param view
     */
    void onPrebornDayClick(View view);

    /**
     * 修改月经周期天数
     *
     * @param view
     */
    void onMensesCycleClick(View view);

    /**
     * 修改正常经期天数
     *
     * @param view
     */
    void onMensesDurationClick(View view);

    /**
     * 修改宝宝出生日期
     *
     * @param view
     */
    void onBabyBirthdateClick(View view);
}
