/*
 * While connected, asks the GATT link for the remote signal strength, and reposts itself every
 * 1000 ms. The loop ends when bleHelper is null at a run.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.BLEManager;

/** RSSI轮询任务 */
final class DoorLockRssiPoller implements Runnable {

	final DeviceDetailDoorLockFragment fragment;

	DoorLockRssiPoller(DeviceDetailDoorLockFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.bleHelper != null) {
			BLEManager ble = fragment.bleHelper;
			// 已连接时读取信号强度
			if (ble.connected && ble.bleService != null
					&& ble.bleService.gatt != null) {
				ble.bleService.gatt.readRemoteRssi();
			}
			fragment.handler.postDelayed(this, 1000L);
		}
	}
}
