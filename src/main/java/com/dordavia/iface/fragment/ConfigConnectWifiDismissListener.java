/*
 * Dismiss callback that calls the owning fragment's activity onBackPressed, so however the dialog
 * is closed, the Wi-Fi connect page is left as well.
 */
package com.dordavia.iface.fragment;

import android.content.DialogInterface;

/** 对话框关闭后返回上一页 */
final class ConfigConnectWifiDismissListener implements DialogInterface.OnDismissListener {
	final ConfigConnectWifiFragment owner;

	ConfigConnectWifiDismissListener(final ConfigConnectWifiFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public final void onDismiss(final DialogInterface dialog) {
		this.owner.mActivity.onBackPressed();
	}
}
