/*
 * Tracks a decode state per thread in a lazily created singleton, so callers can cancel
 * in-progress bitmap decodes on chosen threads.
 */
package com.dordavia.picturecrop;

import java.util.WeakHashMap;

public final class BitmapManager {

	private static BitmapManager instance = null;

	private final WeakHashMap states = new WeakHashMap();

	private BitmapManager() {
	}

	public synchronized static BitmapManager getInstance() {
		if (instance == null)
			instance = new BitmapManager();
		return instance;
	}

	/**
	 * Weak keys let a thread's state drop out once the thread is collected; a missing entry is
	 * created on first lookup.
	 */
	private synchronized DecodeState getThreadState(Thread thread) {
		DecodeState state = (DecodeState) states.get(thread);
		if (state == null) {
			state = new DecodeState();
			states.put(thread, state);
		}
		return state;
	}

	private synchronized void cancelThread(Thread thread) {
		DecodeState state = getThreadState(thread);
		state.status = State.CANCEL;
		if (state.options != null) {
			state.options.requestCancelDecode();
		}
		// Wakes any threads waiting on this manager's monitor so they can see the cancel status.
		this.notifyAll();
	}

	// Cancels decoding on every thread in the given list
	public final synchronized void cancelAll(ThreadList threads) {
		for (Thread t : threads) {
			cancelThread(t);
		}
	}

	//A simple stateMachine for saving the state of the decoding thread
	enum State {
		CANCEL, ALLOW
	}
}
