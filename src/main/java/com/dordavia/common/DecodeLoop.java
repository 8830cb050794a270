/*
 * Busy loop, run on its own thread, that decodes the latest preview frame stored on the fragment
 * until decodeFinished is set. It raises paused around each decode call.
 */
package com.dordavia.common;

final class DecodeLoop implements Runnable {

	final DecodeHandlerCallback callback;

	DecodeLoop(DecodeHandlerCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		while (!callback.fragment.decodeFinished) {
			if (callback.fragment.scanned) {
				callback.fragment.paused = true;
				callback.fragment.decode(
						callback.fragment.previewData,
						callback.fragment.previewWidth,
						callback.fragment.previewHeight);
				callback.fragment.paused = false;
			}
		}
	}
}
