/*
 * Runs when a Bluetooth step is cancelled and shows the string_ble_cancel_tip hint through the
 * fragment's activity; it changes no state.
 */
package com.dordavia.iface.fragment;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.CompleteCallback;

/** 蓝牙取消回调 */
final class DoorLockBleCancelCallback implements CompleteCallback {

	final DeviceDetailDoorLockFragment fragment;

	DoorLockBleCancelCallback(DeviceDetailDoorLockFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onComplete() {
		AppUtils.showHint(
				fragment.mActivity,
				fragment.mActivity.getString(R.string.string_ble_cancel_tip));
	}
}
