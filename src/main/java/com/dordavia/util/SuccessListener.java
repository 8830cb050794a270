package com.dordavia.util;

public interface SuccessListener {

	/**
	 * 请求成功
	 * 
	 * @param method 请求API
	 * @param tip 返回提示
	 */
	void onSucceeded(String method, ErrorTip tip);
}
