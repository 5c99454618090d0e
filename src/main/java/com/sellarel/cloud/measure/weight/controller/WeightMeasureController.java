/*
 * Chooses which weight-measurement screen to build at each stage of the measure flow, and decides
 * whether the current contact's profile is complete enough to use. createListFragment picks the
 * entry screen from two boolean flags kept through putExtra/getExtra. The supplement flag is
 * checked first, then the input flag, and otherwise the device connect screen is built. The input
 * stage branches again on checkProfileIncomplete, and the stat stage branches on the weightType
 * field. onReset clears weightType and both flags here and on the module's measure-fragment proxy,
 * so the next flow starts on the default connect path.
 */
package com.sellarel.cloud.measure.weight.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.sellarel.cloud.base.BaseFragment;
import com.sellarel.cloud.base.controller.module.device.MeasureType;
import com.sellarel.cloud.base.controller.module.measure.AbstractMeasureProxy;
import com.sellarel.cloud.measure.weight.WeightConnectFragment;
import com.sellarel.cloud.measure.weight.WeightInputFragment;
import com.sellarel.cloud.measure.weight.WeightInputFragment2;
import com.sellarel.cloud.measure.weight.WeightMeasureFragment;
import com.sellarel.cloud.measure.weight.WeightMeasureFragment2;
import com.sellarel.cloud.measure.weight.WeightSupplementFragment;
import com.sellarel.cloud.measure.weight.mombaby.WeightMombabyFragment;
import com.sellarel.cloud.task.WeightTaskFragment;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

public class WeightMeasureController extends
        AbstractMeasureProxy<WeightEntity> {

    /**
     * Null until setWeightType is called, and null again after onReset; createStatFragment only
     * tests for Normal, so null behaves like MaternalAndChild there.
     */
    private WeightType weightType;

    /**
     * Extra keys for the two flags that createListFragment reads.
     */
    public static final String KEY_SUPLLEMENT = "key:supple";
    public static final String KEY_INPUT = "key:input";

    public WeightMeasureController(MeasureType type) {
        super(type);
    }

    @Override
    public BaseFragment createListFragment(Bundle args) {

        BaseFragment fragment;
        // Supplement wins when both flags are set: supplement=true with input=true still gives
        // WeightSupplementFragment.
        if (isSupplement()) {
            fragment = createFragment2(args);
        } else if (isInput()) {
            fragment = createMonthlyDetailFragment(args);
        } else {
            fragment = new WeightConnectFragment();
        }

        // Only the connect screen relies on this step for its arguments, because the other two
        // branches already passed args on; null args are skipped.
        if (args != null)
            fragment.setArguments(args);

        return fragment;
    }

    @Override
    public BaseFragment createDataDetailFragment(Bundle args) {
        BaseFragment<WeightMeasureController> fragment = new WeightConnectFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * @return 创建请输入阶段的Fragment,基于用户资料是否完善，
     * 用户资料未完善 {@link WeightInputFragment}<br>
     * 用户资料完善 {@link WeightInputFragment2}
     */
    @Override
    public BaseFragment createMonthlyDetailFragment(Bundle args) {
        BaseFragment fragment;
        // Strict mode only requires a positive height, so a contact with a height but no gender
        // still gets WeightInputFragment2.
        if (checkProfileIncomplete(true)) {
            fragment = WeightInputFragment.newInstance(args, true);
        } else {
            fragment = new WeightInputFragment2();
            fragment.setArguments(args);
        }
        return fragment;
    }


    /**
     * @return 创建测量结果阶段的Fragment
     */
    @Override
    public BaseFragment createRecentlyDetailFragment(Bundle args) {
        BaseFragment<WeightMeasureController> fragment = new WeightMeasureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public BaseFragment createMeasureFragment() {
        // Passes null args and false, whereas createMonthlyDetailFragment passes its own args and
        // true.
        return WeightInputFragment.newInstance(null, false);
    }

    /**
     * 围绕用户资料是否完善这一个功能，提供给外部的接口
     */
    public boolean isProfileIncomplete() {
        // Non-strict check: height, athlete type, gender and birthday must all be present.
        return checkProfileIncomplete(false);
    }

    /**
     * Returns true when the contact's height is empty, not positive, or cannot be parsed; when
     * strict is false it also returns true for a missing or non-positive athlete type, a null
     * gender or an empty birthday. A null contact yields false. Example: height "170" with
     * athleteType 0 gives false in strict mode and true otherwise, while height "abc" throws in
     * Float.valueOf and the catch turns that into true.
     */
    public boolean checkProfileIncomplete(boolean strict) {
        boolean profileIncomplete = false;
        ContactPerson contactPerson = getContact();
        try {
            if (null != contactPerson) {
                float height = 0.0f;
                // Height is stored as text and parsed here; an empty value leaves height at 0,
                // which the next check treats as incomplete.
                if (!TextUtils.isEmpty(contactPerson.getHeight())) {
                    height = Float.valueOf(contactPerson.getHeight());
                }
                if (TextUtils.isEmpty(contactPerson.getHeight()) || (height <= 0)) {
                    profileIncomplete = true;
                } else if (strict) {
                    // Strict mode stops after the height check and returns false.
                    return profileIncomplete;
                } else {
                    // 第一步：检测体育人群有没有
                    if ((contactPerson.getAthleteType() == null)
                            || contactPerson.getAthleteType() <= 0) {
                        profileIncomplete = true;
                        return profileIncomplete;
                    }
                    // 第二步：检测性别
                    if (contactPerson.getGender() == null) {
                        profileIncomplete = true;
                        return profileIncomplete;
                    }
                    // 第三步：检测生日
                    if (TextUtils.isEmpty(contactPerson.getBirthday())) {
                        profileIncomplete = true;
                        return profileIncomplete;
                    }
                }

            }
        } catch (Exception e) {
            // 很遗憾，资料遗失或者崩溃 时只能回退至：资料不完善状态
            profileIncomplete = true;
        }
        return profileIncomplete;
    }

    @Override
    public BaseFragment createStatFragment(Bundle args) {
        BaseFragment fragment = null;

        // Any value other than Normal, including null, selects the mother-and-baby screen.
        if (weightType == WeightType.Normal) {
            fragment = new WeightMeasureFragment2();
        } else {
            fragment = new WeightMombabyFragment();
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 体重确认页面
     */
    @Override
    public BaseFragment createFragment2(Bundle args) {
        BaseFragment<WeightMeasureController> fragment;
        fragment = new WeightSupplementFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getPictureUrlPath() {
        return "/wx-page/help/weight/index.html";
    }

    @Override
    protected String getVideoUrlPath() {
        return "/knowledge/help/weight/video.html";
    }

    @Override
    public Fragment createFragment(Bundle args) {
        WeightTaskFragment fragment = new WeightTaskFragment();
        fragment.setArguments(args);
        // The task fragment is given getPregnantState() once, at creation time.
        fragment.setPregnantState(getPregnantState());
        return fragment;
    }

    public WeightMeasureController setWeightType(WeightType type) {
        this.weightType = type;
        return this;
    }

    public WeightType getWeightType() {
        return weightType;
    }

    public void setSupplement(boolean isSupplement) {
        putExtra(KEY_SUPLLEMENT, isSupplement);
    }

    public boolean isSupplement() {
        // Returns false when the extra was never put.
        return (boolean) getExtra(KEY_SUPLLEMENT, false);
    }

    public void setInput(boolean isInput) {
        putExtra(KEY_INPUT, isInput);
    }

    public boolean isInput() {
        return (boolean) getExtra(KEY_INPUT, false);
    }

    @Override
    public void onReset() {
        // After the base reset, weightType, supplement and input are each cleared on this instance
        // and again on the module's measure-fragment proxy; that proxy must be a
        // WeightMeasureController or the casts fail.
        super.onReset();
        // 释放掉WeightType
        this.weightType = null;
        ((WeightMeasureController) getModule().getMeasureFragmentProxy())
                .setWeightType(null);
        setSupplement(false);
        ((WeightMeasureController) getModule().getMeasureFragmentProxy())
                .setSupplement(false);

        setInput(false);
        ((WeightMeasureController) getModule().getMeasureFragmentProxy())
                .setInput(false);
    }
}
