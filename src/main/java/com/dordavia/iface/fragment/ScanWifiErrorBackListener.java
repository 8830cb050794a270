/*
 * Confirm callback of the Wi-Fi-scan error dialog. It reaches the fragment through the error
 * handler's owner and calls onBackPressed to leave the page.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;

final class ScanWifiErrorBackListener implements ActionCallback {
	final ConfigConnectWifiErrorHandler owner;

	ScanWifiErrorBackListener(final ConfigConnectWifiErrorHandler handler) {
		this.owner = handler;
	}

	@Override
	public final void onConfirm() {
		this.owner.owner.mActivity.onBackPressed();
	}
}
