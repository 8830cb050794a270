/*
 * Runs on AsyncUploadTask's handler thread and turns numeric codes into progress bar visibility
 * and UploadCallback calls. The codes match the task's MSG_ constants.
 */
package com.dordavia.util;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 更新UI状态
 */
final class UploadMessageHandler implements Handler.Callback {
	final AsyncUploadTask uploader;

	UploadMessageHandler(AsyncUploadTask uploader) {
		this.uploader = uploader;
	}

    @Override
    public final boolean handleMessage(Message msg) {
		// Codes with no case are ignored.
		switch (msg.what) {
		case 0:// 开始上传
			if (uploader.progressBar != null)
				uploader.progressBar.setVisibility(View.VISIBLE);
			if (uploader.listener != null) {
				uploader.listener.onStarted();
			}
			break;
		case -1:// 取消上传
			if (uploader.progressBar != null)
				uploader.progressBar.setVisibility(View.INVISIBLE);
			if (uploader.listener != null) {
				uploader.listener.onFinished();
			}
			if (uploader.dismissProgress) {
			}
			break;
		// Code 3 means the upload was skipped for lack of network, and it is reported as onError.
		case 3:// 完成上传
			if (uploader.progressBar != null)
				uploader.progressBar.setVisibility(View.INVISIBLE);
			if (uploader.listener != null) {
				uploader.listener.onError();
			}
			break;
		case 4:// 上传进度
			new StringBuilder().append("UPLOADING===================== ").append(msg.arg1).append("%");
			if (uploader.progressBar != null) {
				if (uploader.progressBar.getVisibility() != View.VISIBLE)
					uploader.progressBar.setVisibility(View.VISIBLE);
				// arg1 is the percent computed by UploadProgressListener.
				uploader.progressBar.setProgress(msg.arg1);
			}
			if (uploader.listener != null) {
				uploader.listener.onProgress();
			}
			break;
		case 1:// 上传成功
			if (uploader.progressBar != null)
				uploader.progressBar.setVisibility(View.INVISIBLE);
			if (uploader.listener != null) {
				// onSuccess means HTTP 200 with valid JSON; the server's flag in the ErrorTip can
				// still be false.
				ErrorTip t = (ErrorTip) msg.obj;
				uploader.listener.onSuccess(t);

			}
			if (uploader.dismissProgress) {
			}
			break;
		case 2:// 上传失败
			if (uploader.progressBar != null)
				uploader.progressBar.setVisibility(View.INVISIBLE);
			// The failure reason stays in msg.obj and is not passed to onError.
			if (uploader.listener != null) {
				uploader.listener.onError();
			}
			if (uploader.dismissProgress) {
			}
			break;
		}
		// Returning true marks the message as handled.
		return true;
	}
}
