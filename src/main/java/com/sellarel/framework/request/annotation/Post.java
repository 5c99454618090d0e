/*
 * Marks a method as a POST request; a non-empty value sets its URL path, an empty one keeps the
 * URL from Url.
 */
package com.sellarel.framework.request.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解一个具体的 url，表明这是一个 Post 请求
 *
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Post {
    String value() default "";
}
