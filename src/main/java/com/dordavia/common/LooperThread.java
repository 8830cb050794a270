/*
 * Decode worker thread that runs an Android message loop. waitForHandler blocks callers until this
 * thread has prepared its Looper, then returns the fragment's handler.
 */
package com.dordavia.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

final class LooperThread extends Thread {
	//解码线程
	final QRCodeFragment fragment;
	private final CountDownLatch readyLatch = new CountDownLatch(1);

	LooperThread(QRCodeFragment fragment) {
		this.fragment = fragment;
	}

	final Handler waitForHandler() {
		try {
			readyLatch.await();
		} catch (InterruptedException e) {
		}
		return fragment.handler;
	}

	@Override
	public final void run() {
		Looper.prepare();
		// The latch is counted down after prepare and before loop, so waiters go on once the
		// Looper exists.
		readyLatch.countDown();
		Looper.loop();
	}
}
