/*
 * Confirm callback for a ConfigConnectWifiFragment dialog that leaves the page by calling the
 * owning fragment's activity onBackPressed.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;

/** 确认后返回上一页 */
final class ConfigConnectWifiBackListener implements ActionCallback {
	final ConfigConnectWifiFragment owner;

	ConfigConnectWifiBackListener(final ConfigConnectWifiFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public final void onConfirm() {
		this.owner.mActivity.onBackPressed();
	}
}
