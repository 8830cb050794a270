/*
 * Message dispatcher for the scanner. It keeps auto-focus repeating during preview, hands each
 * preview frame to a background decode loop and asks for another frame after a failed decode. It
 * passes a decoded string to the fragment at most once.
 */
package com.dordavia.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dordavia.iface.R;
import com.zbar.lib.camera.CameraManager;

final class DecodeHandlerCallback implements Handler.Callback {
	//由其他线程发送消息至此，进行具体的处理
	final QRCodeFragment fragment;

	DecodeHandlerCallback(QRCodeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean handleMessage(Message message) {
		switch (message.what) {
		case R.id.auto_focus:
			// Focus is re-requested only in PREVIEW, so the focus cycle stops once a result has
			// moved the state on.
			if (fragment.state == QRCodeFragment.State.PREVIEW)
				CameraManager.get().requestAutoFocus(
						fragment.handler,
						R.id.auto_focus);
			break;
		case R.id.decode_succeeded:// 解码成功
			if (!fragment.decodeFinished) {
				fragment.state = QRCodeFragment.State.SUCCESS;
				fragment.handleResult((String) message.obj);
			}
			break;
		case R.id.decode_failed:// 解码失败
			fragment.state = QRCodeFragment.State.PREVIEW;
			// The next frame goes to the decode thread's handler, and waitForHandler blocks until
			// that thread's looper is prepared.
			CameraManager.get().requestPreviewFrame(
					fragment.decodeThread.waitForHandler(),
					R.id.decode);
			break;
		case R.id.decode:
			fragment.previewData = (byte[]) message.obj;// 扫码获得的字节数组
			fragment.previewWidth = message.arg1;// 宽
			fragment.previewHeight = message.arg2;// 高
			// The frame is stored every time, but it is flagged for decoding only while the loop
			// is not inside decode.
			if (!fragment.paused)
				fragment.scanned = true;
			// At most one decode loop thread is started, and later frames reach it through the
			// shared fragment fields.
			if (null == fragment.pendingThread) {
				fragment.pendingThread = new Thread(new DecodeLoop(this));
				fragment.pendingThread.start();
			}
			break;
		case R.id.quit:
			Looper.myLooper().quit();
			break;
		case R.id.restart_preview:
			fragment.restartCameraPreview();
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}
}
