/*
 * Abstract per-argument handler: each subclass writes one call argument into the shared request
 * JSONObject, and getName supplies the query key used when arguments become URL parameters. The
 * two private static helpers copy values found by reflection, from Param-annotated fields or from
 * no-argument annotated methods, into a JSONObject under the annotation's name, skipping nulls.
 */
package com.sellarel.framework.network;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.sellarel.framework.request.annotation.Param;

import org.json.JSONException;
import org.json.JSONObject;

abstract class JsonParam<T> {
    /**
     * The base returns null; NamedJsonParam overrides it with its key, which buildUrl places
     * before each argument.
     */
    String getName(){
        return null;
    }
	abstract void write(JSONObject json, T value);

	private static <T> void putField(T value, JSONObject json, Field field) {
		// Allows private fields to be read; without it field.get throws IllegalAccessException.
		field.setAccessible(true);
		try {
			Param jsonField = field.getAnnotation(Param.class);
			if (jsonField != null) {
				Object object = field.get(value);
				if (object != null) {
					if (jsonField.name() != null) {
						try {
							json.put(jsonField.name(), object);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	private static <T> void putMethod(T value, JSONObject json, Method method) {
		Annotation[] mAnnotation = method.getAnnotations();
		if (mAnnotation != null) {
			for (Annotation annotation : mAnnotation) {
				if (annotation != null && annotation instanceof Param) {

					if (method.getParameterTypes() != null && method.getParameterTypes().length > 0)
						throw new IllegalArgumentException("do not annotation field on method that has parameters");

					try {
						Object object = method.invoke(value);

						if (object == null) {
							// A null result returns from the whole method, so remaining
							// annotations on it are not examined.
							return;
						}
						json.put(((Param) annotation).name(), object);

					} catch (IllegalAccessException | InvocationTargetException | JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
