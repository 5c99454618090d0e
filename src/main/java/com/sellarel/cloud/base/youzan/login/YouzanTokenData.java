/*
 * Reads the access token, cookie key and cookie value from a JSON object into a holder, then
 * copies them into a YouzanToken. fillFromJson reads each key, and fromJson builds the token from
 * a fresh holder, so any key left unread is null on the token.
 */
package com.sellarel.cloud.base.youzan.login;

import com.google.gson.annotations.SerializedName;
import com.sellarel.framework.Logger;
import com.youzan.androidsdk.YouzanToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to receive Json data and convert to {@link YouzanToken}.
 */
public class YouzanTokenData {

    @SerializedName(value = "access_token")
    private String accessToken;

    @SerializedName(value = "cookie_key")
    private String cookieKey;

    @SerializedName(value = "cookie_value")
    private String cookieValue;
    
    /**
     * Each key is copied only when it is present and not JSON null, so a missing key leaves its
     * field unchanged. A JSONException is logged, and fields read before it keep their values; a
     * null holder or data object throws an exception that is not caught here.
     */
    public static void fillFromJson(YouzanTokenData youzanTokenData, JSONObject data) {
        try {

            if (data.has("access_token") && !data.isNull("access_token")) {
                youzanTokenData.accessToken = data.getString("access_token");
            }
            if (data.has("cookie_key") && !data.isNull("cookie_key")) {
                youzanTokenData.cookieKey = data.getString("cookie_key");
            }
            if (data.has("cookie_value") && !data.isNull("cookie_value")) {
                youzanTokenData.cookieValue = data.getString("cookie_value");
            }

        } catch (JSONException e) {
            Logger.error("Youzan", "infomation");
        }

    }
    
    /**
     * Convert JSON object to YouzanToken.
     */
    public static YouzanToken fromJson(JSONObject data) {
    	YouzanTokenData youzanTokenData = new YouzanTokenData();
        YouzanTokenData.fillFromJson(youzanTokenData, data);
        
        // For example, {"access_token":"a"} gives a token whose access token is "a" and whose
        // cookie key and cookie value are null.
        YouzanToken token = new YouzanToken();
        token.setAccessToken(youzanTokenData.accessToken);
        token.setCookieKey(youzanTokenData.cookieKey);
        token.setCookieValue(youzanTokenData.cookieValue);
        
        return token;
    }

}
