/*
 * On confirmation, stores true under showLowVersionTipKey in preferences through the fragment's
 * activity; no other state changes.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;
import com.dordavia.util.AppConstants;
import com.dordavia.util.AppUtils;

/** 提示确认回调 */
final class DoorLockTipCallback implements ActionCallback {

	final DeviceDetailDoorLockFragment fragment;

	DoorLockTipCallback(DeviceDetailDoorLockFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onConfirm() {
		AppUtils.setPrefBoolean(fragment.mActivity,
				AppConstants.showLowVersionTipKey, true);
	}
}
