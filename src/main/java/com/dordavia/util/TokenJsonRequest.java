/*
 * A Volley JSON object request that adds a "token" header when the token is not empty.
 */
package com.dordavia.util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 携带token的JSON请求
 */

final class TokenJsonRequest extends com.android.volley.toolbox.JsonObjectRequest {
	final HttpRequestHelper apiClient;

	final String token;

	TokenJsonRequest(HttpRequestHelper apiClient, int method, String url, JSONObject jsonRequest, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener, String token) {
		super(method, url, jsonRequest, listener, errorListener);
		this.apiClient = apiClient;
		this.token = token;
	}

	/**
	 * 返回请求的键值对，token不为空时添加token
	 */
    @Override
    public final Map getHeaders() {
		// A fresh map holds only the token header, so nothing else is added to this request's
		// headers here.
		Map map = new HashMap();
		if (!AppUtils.isEmpty(this.token)) {
			map.put("token", this.token);
		}
		return map;
    }
}
