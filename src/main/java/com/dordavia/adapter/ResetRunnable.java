/*
 * Restarts the adapter's execution; ReplyHandler posts it one second after a reset reply.
 */
package com.dordavia.adapter;

final class ResetRunnable implements Runnable {

	final ReplyHandler handler;

	ResetRunnable(ReplyHandler replyHandler) {
		handler = replyHandler;
	}

	@Override
	public final void run() {
		handler.owner.startExecution();
	}
}
