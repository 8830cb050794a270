/*
 * When the loading dialog for download polling is dismissed, removes pending 0x65 messages from
 * the fragment's handler, ending that loop in SyncMessageHandler.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.LoadingDismissCallback;

final class SyncCancelCallback implements LoadingDismissCallback {

	final SyncMessageHandler syncHandler;

	SyncCancelCallback(SyncMessageHandler syncHandler) {
		this.syncHandler = syncHandler;
	}

	@Override
	public final void onDismissed() {
		syncHandler.fragment.handler.removeMessages(0x65);
	}
}
