package com.dordavia.util;

import com.android.volley.ParseError;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动解析json
 */
public final class JsonParseRequest extends com.android.volley.a.m {
	final HttpRequestHelper apiClient;

	/**
	 * 构造方法
	 */
	public JsonParseRequest(HttpRequestHelper apiClient, String url, com.android.volley.r listener, com.android.volley.q errorListener) {
		super(0, url, null, listener, errorListener);
		this.apiClient = apiClient;
	}

	/**
	 * 解析网络返回的json，解析失败时返回ParseError
	 */
	@Override
	protected final com.android.volley.p a(com.android.volley.k response) {
		try {
			String jsonString = new String(response.b, "UTF-8");
			return com.android.volley.p.a(new JSONObject(jsonString), com.android.volley.a.h.a(response));
		} catch (UnsupportedEncodingException e) {
			return com.android.volley.p.a(new ParseError(e));
		} catch (JSONException je) {
			return com.android.volley.p.a(new ParseError(je));
		}
	}
}
