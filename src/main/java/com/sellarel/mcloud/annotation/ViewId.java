/*
 * Runtime-retained field annotation holding a view id; BaseActivity sets the field to findViewById
 * of that id after each setContentView.
 */
package com.sellarel.mcloud.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 声明字段对应的视图id：{@link com.sellarel.mcloud.activity.BaseActivity}每次setContentView后以findViewById赋值。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewId {

	int value();

}
