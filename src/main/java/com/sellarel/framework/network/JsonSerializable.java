/*
 * Contract for objects that can build their own JSONObject representation.
 */
package com.sellarel.framework.network;

import org.json.JSONObject;

public interface JsonSerializable <K,V>{

	JSONObject assembleJson();

}
