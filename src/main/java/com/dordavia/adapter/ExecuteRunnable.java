/*
 * Sends the adapter's pending scene command; CountdownReceiver runs it on a new thread at zero.
 */
package com.dordavia.adapter;

final class ExecuteRunnable implements Runnable {

	final CountdownReceiver receiver;

	ExecuteRunnable(CountdownReceiver countdownReceiver) {
		receiver = countdownReceiver;
	}

	@Override
	public final void run() {
		receiver.owner.sendCommand(receiver.owner.pendingScene);
	}
}
