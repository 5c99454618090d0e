/*
 * Base class for beans that move between Java fields and JSON objects, maps and query strings by
 * reflection. Each method walks the declared fields of the runtime class, then those of each
 * superclass up to Object. Subclass fields are therefore seen first, and a superclass field with
 * the same key overwrites them in the output. A JsonField annotation with a non-empty name sets
 * the key; otherwise the field name is used. When unpacking, setFieldValue converts each incoming
 * value to its field's type.
 */
package com.sellarel.framework.network;

import android.text.TextUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AnnotatedBean implements JsonSerializable<String, Object>,
		Serializable {

	/**
	 * Only fields annotated with JsonField are written, and null values are always dropped here,
	 * whatever ignoreEmpty says.
	 */
	public HashMap<String, Object> assembleMap() {
		HashMap<String, Object> parms = new HashMap<String, Object>();
		Class<?> clz = this.getClass();
		while (clz != Object.class) {
			Field[] fs = clz.getDeclaredFields();

			if (fs == null || fs.length == 0) {
				clz = clz.getSuperclass();
				continue;
			}

			for (Field f : fs) {
				f.setAccessible(true);
				try {
					JsonField jsonField = f.getAnnotation(JsonField.class);
					if (jsonField != null) {
						Object fieldValue = f.get(this);
						// True when ignoreEmpty is false, or when it is true and the value is
						// non-null.
						boolean next = jsonField.ignoreEmpty() && fieldValue != null
								|| !jsonField.ignoreEmpty();
						if (next && fieldValue != null) {
							String key = jsonField.name() != null && jsonField.name().length()>0 ? jsonField.name():f.getName();
							parms.put(key, fieldValue);
						}
					}
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			clz = clz.getSuperclass();
		}
		return parms;
	}

	@Override
	public JSONObject assembleJson() {
		JSONObject parms = new JSONObject();
		Class<?> clz = this.getClass();
		while (clz != Object.class) {
			Field[] fs = clz.getDeclaredFields();

			if (fs == null || fs.length == 0) {
				clz = clz.getSuperclass();
				continue;
			}

			for (Field f : fs) {
				f.setAccessible(true);
				try {
					JsonField jsonField = f.getAnnotation(JsonField.class);
					if (jsonField != null) {
						Object fieldValue = f.get(this);
						boolean next = jsonField.ignoreEmpty() && fieldValue != null
								|| !jsonField.ignoreEmpty();
						if (next) {
							String key = jsonField.name() != null && jsonField.name().length()>0 ? jsonField.name():f.getName();
							parms.put(key, fieldValue);
						}
					}
				} catch (IllegalAccessException | JSONException e) {
					e.printStackTrace();
				}
			}
			clz = clz.getSuperclass();
		}
		return parms;
	}



	/**
	 * Fills every declared field, annotated or not: an unannotated field matches a JSON key equal
	 * to its name. Keys that are absent leave the field unchanged.
	 */
	public void unPack(JSONObject jo) {

		// A null or empty object leaves all fields as they are.
		if (null == jo || jo.length() == 0)
			return;

		Class<?> clz = this.getClass();
		while (clz != Object.class) {
			Field[] fs = clz.getDeclaredFields();

			if (fs == null || fs.length == 0) {
				clz = clz.getSuperclass();
				continue;
			}

			for (Field f : fs) {
				f.setAccessible(true);
				try {
					String key;
					JsonField jsonField = f.getAnnotation(JsonField.class);
					if (jsonField != null && jsonField.name()!=null && jsonField.name().length()>0){
						key = jsonField.name();
					}else{
						key = f.getName();
					}
					if (jo.has(key)) {
						Object v = jo.get(key);
						setFieldValue(f, v);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			clz = clz.getSuperclass();
		}
	}
	
	/**
	 * Matches keys the same way as the JSONObject overload, but a key present with a null value
	 * reaches setFieldValue with null.
	 */
	public void unPack(HashMap<String, Object> map) {

		if (null == map || map.size() == 0)
			return;

		Class<?> clz = this.getClass();
		while (clz != Object.class) {
			Field[] fs = clz.getDeclaredFields();

			if (fs == null || fs.length == 0) {
				clz = clz.getSuperclass();
				continue;
			}

			for (Field f : fs) {
				f.setAccessible(true);
				try {
					String key;
					JsonField jsonField = f.getAnnotation(JsonField.class);
					if (jsonField != null && jsonField.name()!=null && jsonField.name().length()>0){
						key = jsonField.name();
					}else{
						key = f.getName();
					}
					if (map.containsKey(key)) {
						Object v = map.get(key);
						setFieldValue(f, v);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			clz = clz.getSuperclass();
		}
	}

	/**
	 * Builds key=value pairs joined by '&' from every declared field, annotated or not, appending
	 * each value in its string form as is. A null value gives an empty value, such as "name=".
	 */
	public String assembleParams() {
		String params = "";

		Class<?> clz = this.getClass();
		while (clz != Object.class) {
			Field[] fs = clz.getDeclaredFields();

			if (fs == null || fs.length == 0) {
				clz = clz.getSuperclass();
				continue;
			}

			for (Field f : fs) {
				f.setAccessible(true);
				try {
					JsonField jsonField = f.getAnnotation(JsonField.class);
					Object fieldValue = f.get(this);
					// Same key rule as unPack, so a string built here uses the names unPack reads.
					String key = jsonField != null && !TextUtils.isEmpty(jsonField.name()) ? jsonField
							.name() : f.getName();
					params += key;
					params += "=";
					if (fieldValue == null) {
						params += "";
					} else {
						params += fieldValue;
					}
					params += "&";
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			clz = clz.getSuperclass();
		}
		// Drops the trailing separator, e.g. "a=1&b=&" becomes "a=1&b="; with no fields the result
		// stays empty.
		int len = params.length();
		if (len > 1 && params.charAt(len - 1) == '&')
			params = params.substring(0, len - 1);
		return params;
	}

	/**
	 * A number goes into a float, double, byte, long or short field whichever boxed type the parser
	 * gave it, e.g. an Integer for a long field; an int field needs an Integer. Any other mismatch
	 * throws and unPack logs it and moves on. A null value for a String field also throws.
	 */
	private void setFieldValue(Field f, Object value) throws IllegalAccessException {
		if (f == null)
			return;
		if (f.getType() == String.class) {
			f.set(this, value.toString());
		} else if (f.getType() == Float.class || f.getType() == float.class) {
			f.setFloat(this, ((Number) value).floatValue());
		} else if (f.getType() == Double.class || f.getType() == double.class) {
			f.setDouble(this, ((Number) value).doubleValue());
		} else if (f.getType() == Boolean.class || f.getType() == boolean.class) {
			f.setBoolean(this, (boolean) value);
		} else if (f.getType() == Byte.class || f.getType() == byte.class) {
			f.setByte(this, ((Number) value).byteValue());
		} else if (f.getType() == Character.class || f.getType() == char.class) {
			f.setChar(this, (char) value);
		} else if (f.getType() == Integer.class || f.getType() == int.class) {
			f.setInt(this, (int) value);
		} else if (f.getType() == Long.class || f.getType() == long.class) {
			f.setLong(this, ((Number) value).longValue());
		} else if (f.getType() == Short.class || f.getType() == short.class) {
			f.setShort(this, ((Number) value).shortValue());
		}
	}
}
