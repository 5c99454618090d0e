/*
 * Listener with a start hook and a hook that receives a JSON result.
 */
package com.sellarel.framework.network;

import org.json.JSONObject;

public interface Callback {

    void onStart();

    void onSuccess(JSONObject json);

}
