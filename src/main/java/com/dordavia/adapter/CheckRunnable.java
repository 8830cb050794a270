package com.dordavia.adapter;

/**
 * Posted 1.5 seconds after the last item finishes to end the execution.
 */
final class CheckRunnable implements Runnable {
	CheckRunnable(ReplyHandler replyHandler) {
		handler = replyHandler;
	}

	@Override
	public final void run() {
		handler.owner.finishExecution();
	}

	final ReplyHandler handler;
}
