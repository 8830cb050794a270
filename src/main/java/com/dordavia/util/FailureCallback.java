package com.dordavia.util;

public interface FailureCallback {

	/**
	 * 请求失败
	 * 
	 * @param method 请求API
	 */
	void onFailed(String method);
}
