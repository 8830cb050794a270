/*
 * When the loading dialog shown during backup polling is dismissed, removes pending 0x64 messages
 * from the fragment's handler, which ends that loop in SyncMessageHandler.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.LoadingDismissCallback;

final class BackupCancelCallback implements LoadingDismissCallback {

	final SyncMessageHandler syncHandler;

	BackupCancelCallback(SyncMessageHandler syncHandler) {
		this.syncHandler = syncHandler;
	}

	@Override
	public final void onDismissed() {
		syncHandler.fragment.handler.removeMessages(0x64);
	}
}
