/*
 * Confirm callback of the SSID-error dialog. It reaches the fragment through the error handler's
 * owner and calls onBackPressed to leave the page.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;

/** 确认后返回上一页 */
final class GetSsidErrorBackListener implements ActionCallback {
	final ConfigConnectWifiErrorHandler owner;

	GetSsidErrorBackListener(final ConfigConnectWifiErrorHandler handler) {
		owner = handler;
	}

	@Override
	public final void onConfirm() {
		this.owner.owner.mActivity.onBackPressed();
	}
}
