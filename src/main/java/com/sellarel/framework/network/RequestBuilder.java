/*
 * Fluent collector of request settings that build turns into a RequestConfig. The body comes from
 * whichever of setParams or setBody ran last: setParams converts a JSONObject into a form body and
 * captures an access_token value, while setBody swaps in raw bytes. buildBody falls back to an
 * empty JSON body when neither was called.
 */
package com.sellarel.framework.network;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBuilder {

	private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

	private RequestBody body;
	HttpMethod method = HttpMethod.POST;
	JSONObject params;
	String accessToken;
	/**
	 * These defaults match those of the Timeouts annotation; RequestFactory2 replaces them only
	 * when that annotation is present.
	 */
	int connectTimeout = 3000;
	int readTimeout = 10000;
	int writeTimeout = 10000;
	String url;

	public RequestBuilder setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
		return this;
	}

	public RequestBuilder setMethod(HttpMethod method) {
		this.method = method;
		return this;
	}

	public RequestBuilder setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
		return this;
	}

	public RequestBuilder setWriteTimeout(int writeTimeout) {
		this.writeTimeout = writeTimeout;
		return this;
	}

    public RequestBuilder setParams(JSONObject params) {
        this.params = params;
        // Must follow the assignment above, since the extraction reads the params field.
        extractAccessToken();
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null){
            Iterator<String> iterator = params.keys();
            while (iterator.hasNext()){
                String key = iterator.next();
                try {
                    // Each value becomes a string form field; a key whose value getString rejects
                    // is printed and left out.
                    builder.add(key,params.getString(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        body = builder.build() ;
        return this;
    }

	public RequestBuilder setBody(final byte[] bytes) {
		// Null bytes leave any earlier body in place.
		if (bytes != null) {
			body = new RequestBody() {
				@Override
				public MediaType contentType() {
					// No content type is declared for raw bytes.
					return null;
				}

				@Override
				public void writeTo(BufferedSink sink) throws IOException {
					sink.write(bytes);
				}
			};
		}
		return this;
	}

	RequestBody buildBody() {
		return body == null ? RequestBody.create(JSON_MEDIA_TYPE, "") : body;
	}

	RequestBuilder setUrl(String url) {
		this.url = url;
		return this;
	}

	private void extractAccessToken() {
		if (params != null) {
			try {
				// accessToken changes only for a present, non-null, non-empty value; otherwise an
				// earlier token is kept.
				if (params.has("access_token") && !params.isNull("access_token")
						&& !TextUtils.isEmpty(params.getString("access_token"))) {
					accessToken = params.getString("access_token");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public RequestConfig build() {
		return new RequestConfig(this);
	}
}
