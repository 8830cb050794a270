/*
 * When the loading dialog for the scene-image polling loop is dismissed, removes pending 0x66
 * messages from the fragment's handler, ending that loop in SyncMessageHandler.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.LoadingDismissCallback;

final class RestoreCancelCallback implements LoadingDismissCallback {

	final SyncMessageHandler syncHandler;

	RestoreCancelCallback(SyncMessageHandler syncHandler) {
		this.syncHandler = syncHandler;
	}

	@Override
	public final void onDismissed() {
		syncHandler.fragment.handler.removeMessages(0x66);
	}
}
