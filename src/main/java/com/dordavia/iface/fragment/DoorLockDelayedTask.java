/*
 * Re-registers the door-lock fragment's connectionMonitor when run; DoorLockConnectCallback posts
 * it 5 seconds after unregistering.
 */
package com.dordavia.iface.fragment;

/** 延迟任务 */
final class DoorLockDelayedTask implements Runnable {

	final DoorLockConnectCallback parent;

	DoorLockDelayedTask(DoorLockConnectCallback parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.fragment.connectionMonitor.register();
	}
}
