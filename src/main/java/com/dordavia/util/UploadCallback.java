package com.dordavia.util;

/**
 * 上传结果回调方法
 */

public interface UploadCallback {

	/**
	 * 上传开始
	 */
	void onStarted();

	/**
	 * 上传进度
	 */
	void onProgress();

	/**
	 * 上传取消
	 */
	void onFinished();

	/**
	 * 上传成功
	 */
	void onSuccess(ErrorTip result);

	/**
	 * 上传失败
	 */
	void onError();

}
