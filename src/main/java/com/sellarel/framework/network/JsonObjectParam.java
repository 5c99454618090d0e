/*
 * Flattens a serializable argument into the request JSON: each key of its assembleJson result is
 * copied to the top level, replacing any same-named key already there; exceptions are printed and
 * end the copy.
 */
package com.sellarel.framework.network;

import java.util.Iterator;

import org.json.JSONObject;

final class JsonObjectParam<T extends JsonSerializable> extends JsonParam<T> {
	@Override
	void write(JSONObject json, T value) {
		if (value != null) {
			try {
				JSONObject object = value.assembleJson();
				Iterator<String> iterator = object.keys();
				String key; 
				while (iterator.hasNext()){
					key = iterator.next();
					if (object.get(key)!=null){
						json.put(key, object.get(key));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
