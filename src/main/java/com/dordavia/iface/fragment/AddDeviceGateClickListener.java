package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.util.AppUtils;

/**
 * Submit button. Rapid repeat clicks are ignored. Otherwise both keyboards are hidden before
 * startQRCodeScan runs.
 */
final class AddDeviceGateClickListener implements View.OnClickListener {

	final AddDeviceGateFragment owner;

	AddDeviceGateClickListener(final AddDeviceGateFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onClick(final View view) {
		if (!AppUtils.isFastClick()) {
			AppUtils.hideKeyboard(owner.mActivity, owner.snInput);
			AppUtils.hideKeyboard(owner.mActivity, owner.pwdInput);
			owner.startQRCodeScan();
		}
	}
}
