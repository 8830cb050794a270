/*
 * Volley error callback for one HttpRequestHelper call. If the helper has a context, it can show
 * the error text, closes loading dialogs when progress is on, and passes the method name to the
 * failure callback. With a null context it does nothing.
 */
package com.dordavia.util;

import com.android.volley.VolleyError;

/**
 * API请求错误监听
 */
final class RequestErrorListener implements com.android.volley.Response.ErrorListener {
	final HttpRequestHelper apiClient;

	final boolean showError;
	final String methodName;
	
	RequestErrorListener(HttpRequestHelper apiClient, boolean showError, String methodName) {
		this.apiClient = apiClient;
		this.showError = showError;
		this.methodName = methodName;
	}
	
	@Override
	public final void onErrorResponse(VolleyError error) {
		if (apiClient.context != null) {
			if (showError) {
				AppUtils.showError(apiClient.context, HttpRequestHelper.getErrorStringRes(error));
			}
			if (apiClient.useProgress) {
				LoadingDialog.dismissAll();
			}
			if (apiClient.errorListener != null) {
				apiClient.errorListener.onFailed(methodName);
			}
		}
	}
}
