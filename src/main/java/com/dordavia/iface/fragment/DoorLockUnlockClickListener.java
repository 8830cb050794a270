/*
 * Handles the unlock button. It rejects fast repeat clicks, clicks while switchModel.status is
 * set, and Bluetooth mode with a missing or unready helper. It then builds the checksummed A3
 * command and sends it over the network worker, Bluetooth, or both, depending on isBusy,
 * scanWorker and bleFlag.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.DevicePrefs;

/** 开锁按钮点击 */
final class DoorLockUnlockClickListener implements View.OnClickListener {

	final DeviceDetailDoorLockFragment fragment;

	DoorLockUnlockClickListener(DeviceDetailDoorLockFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {

		if (AppUtils.isFastClick(500)) {
			fragment.hideAnimWarp();
			fragment.hideAnimWarp();
			return;
		}

		if (fragment.switchModel.status) {
			AppUtils.showMessage(fragment.mActivity, "操作过于频繁，请稍后再试");
			return;
		}

		// This test must stay before the next one, which dereferences bleHelper.
		if (fragment.bleFlag && fragment.bleHelper == null) {
			fragment.showBleUnsupportedDialog();
			return;
		}

		if (fragment.bleFlag && !fragment.bleHelper.initAdapter()) {
			fragment.showBleEnableDialog();
			return;
		}

		fragment.tempText = DevicePrefs.getMasterMacUpper(fragment.mActivity)
				+ fragment.switchModel.mac;
		fragment.payloadBytes = ByteUtils
				.hexToBytes("A3" + fragment.tempText
						+ fragment.defaultPassword);
		fragment.payloadBytes = ByteUtils
				.appendChecksum(fragment.payloadBytes);
		fragment.doorLockCheckBox.setChecked(false);
		// The last command is saved as A3; DoorLockMessageHandler reads this key on a 0xFF reply.
		AppUtils.setPrefString(fragment.mActivity,
				"DoorLock_Last_sendCMD", "A3");

		if (!fragment.isBusy && fragment.scanWorker != null) {
			fragment.scanWorker.sendData(fragment.payloadBytes);
			fragment.showAnimWarp();
		}

		// Both paths can run on one click when the worker is idle and Bluetooth mode is on.
		if (fragment.bleHelper != null && fragment.bleFlag) {
			if (!DevicePrefs.isFacePermissionEnabled(fragment.mActivity)) {
				AppUtils.showWarning(fragment.mActivity,
						R.string.string_ifaceHostReset);
			} else {
				fragment.bleHelper.sendData(fragment.payloadBytes);
			}
		}
	}
}
