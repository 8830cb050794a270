/*
 * A Volley GET request that decodes the response body as UTF-8 and parses it into a JSONObject.
 * Decoding or parse failures go to the error listener as a ParseError.
 */
package com.dordavia.util;

import com.android.volley.ParseError;
import com.android.volley.Request;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动解析json
 */
public final class JsonParseRequest extends com.android.volley.toolbox.JsonRequest {
	final HttpRequestHelper apiClient;

	/**
	 * 构造方法
	 */
	public JsonParseRequest(HttpRequestHelper apiClient, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
		// The null argument means the request sends no body.
		super(Request.Method.GET, url, null, listener, errorListener);
		this.apiClient = apiClient;
	}

	/**
	 * 解析网络返回的json，解析失败时返回ParseError
	 */
	@Override
	protected final com.android.volley.Response parseNetworkResponse(com.android.volley.NetworkResponse response) {
		try {
			String jsonString = new String(response.data, "UTF-8");
			// The cache entry is derived from the response headers, so Volley caching follows the
			// server's headers.
			return com.android.volley.Response.success(new JSONObject(jsonString), com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return com.android.volley.Response.error(new ParseError(e));
		} catch (JSONException je) {
			return com.android.volley.Response.error(new ParseError(je));
		}
	}
}
