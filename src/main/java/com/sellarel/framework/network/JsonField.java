/*
 * Runtime-retained field annotation holding an optional JSON key name, empty by default, and an
 * ignore-empty flag, false by default.
 */
package com.sellarel.framework.network;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface JsonField {
	String name() default "";

	boolean ignoreEmpty() default false;
}
