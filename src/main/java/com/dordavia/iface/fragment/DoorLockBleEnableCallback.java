/*
 * On confirmation, shows the fragment's busy animation and tries to switch the Bluetooth adapter
 * on when it exists and is off. It connects only if that enable call returned true, then hides the
 * animation.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;
import com.dordavia.util.AppUtils;
import com.dordavia.util.BLEManager;

/** 蓝牙启用确认回调 */
final class DoorLockBleEnableCallback implements ActionCallback {

	final DeviceDetailDoorLockFragment fragment;

	DoorLockBleEnableCallback(DeviceDetailDoorLockFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onConfirm() {
		fragment.showAnimWarp();
		BLEManager ble = fragment.bleHelper;
		boolean enabled;
		// 蓝牙未开启时尝试打开
		if (ble.bluetoothAdapter != null && !ble.bluetoothAdapter.isEnabled()) {
			AppUtils.showHint(ble.context, "正在打开蓝牙设备...");
			enabled = ble.bluetoothAdapter.enable();
		} else {
			// An adapter that is already on, or absent, leaves enabled false, so no connect
			// happens here.
			enabled = false;
		}
		if (enabled) {
			fragment.bleHelper.connect();
		}
		fragment.hideAnimWarp();
	}
}
