package com.dordavia.adapter;

/**
 * Posted 1.5 seconds after the last item finishes to start execution again.
 */
final class CheckRunnable implements Runnable {
	CheckRunnable(ReplyHandler replyHandler) {
		handler = replyHandler;
	}

	@Override
	public final void run() {
		handler.owner.startExecution();
	}

	final ReplyHandler handler;
}
