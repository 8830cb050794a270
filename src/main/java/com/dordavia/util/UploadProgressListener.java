/*
 * Turns the entity's byte ticks into a percent and posts it as code 4 to the upload handler.
 */
package com.dordavia.util;

import android.os.Message;

/**
 * 更新上传进度
 */
final class UploadProgressListener implements TickListener {
	final AsyncUploadTask uploader;

	UploadProgressListener(AsyncUploadTask uploader) {
		this.uploader = uploader;
	}

	@Override
	public final void onTick(long numBytes) {
		Message msg = this.uploader.messageHandler.obtainMessage();
		msg.what = 4;// 上传进度
		// Float division: 512 of 2048 bytes gives 25. A zero contentLength gives Integer.MAX_VALUE
		// (or 0 at zero bytes), and -1 gives a negative value.
		msg.arg1 = (int) (((float) numBytes / (float) uploader.contentLength) * 100);
		this.uploader.messageHandler.sendMessage(msg);
	}
}
