/*
 * Runtime-retained class annotation holding a layout resource id, which BaseActivity.onCreate
 * passes to setContentView right after preLoadData.
 */
package com.sellarel.mcloud.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 声明Activity的布局：{@link com.sellarel.mcloud.activity.BaseActivity}在initUI之前以它调用setContentView。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LayoutId {

	int value();

}
