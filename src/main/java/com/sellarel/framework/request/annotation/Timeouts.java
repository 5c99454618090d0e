/*
 * Gives one request method its own read, write and connect timeouts; unset values fall back to the
 * same defaults RequestBuilder uses.
 */
package com.sellarel.framework.request.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 为这个请求设置专门的超时时间
 *
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Timeouts {
    int readTimeout() default 10000;
    int writeTimeout() default 10000;
    int connectTimeout() default 3000;
}
