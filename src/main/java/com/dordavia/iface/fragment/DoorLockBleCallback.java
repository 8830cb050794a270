/*
 * Reacts to Bluetooth events for the door-lock fragment. Signal strength picks one of three icons.
 * Connection changes set the fragment's actionLocked flag and start or stop its timeoutRunnable on
 * the fragment's handler. Incoming data whose first byte is 0xE3 goes to onDoorOpened.
 */
package com.dordavia.iface.fragment;

import android.content.Context;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.BLEManager;
import com.dordavia.util.ByteUtils;

/** 蓝牙门锁回调：信号强度、连接状态与数据接收 */
final class DoorLockBleCallback extends BLEManager {

	final DeviceDetailDoorLockFragment fragment;

	DoorLockBleCallback(DeviceDetailDoorLockFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	/**
	 * Chooses the signal icon: above -60 is high, above -80 up to -60 is centre, -80 and below
	 * is low; for example, -75 shows centre.
	 */
	@Override
	public void onStateChanged(int rssiValue) {
		if (rssiValue > -60) {
			fragment.wifiStatusView
					.setImageResource(R.drawable.icon_ble_high);
		} else if (rssiValue > -80) {
			fragment.wifiStatusView
					.setImageResource(R.drawable.icon_ble_centre);
		} else {
			fragment.wifiStatusView
					.setImageResource(R.drawable.icon_ble_low);
		}
	}

	@Override
	public void onConnectionChanged(boolean connected) {
		// actionLocked mirrors the link state, and DoorLockConnectCallback acts only while it is
		// true.
		fragment.actionLocked = connected;
		if (connected) {
			fragment.handler.post(fragment.timeoutRunnable);
			fragment.wifiStatusView
					.setImageResource(R.drawable.icon_ble_low);
		} else {
			// Removing the runnable on disconnect keeps it from running while there is no link.
			fragment.handler.removeCallbacks(fragment.timeoutRunnable);
			fragment.wifiStatusView
					.setImageResource(R.drawable.ble_model_disconnect);
		}
	}

	@Override
	public void onDataReceived(byte[] data, String fromAddress) {
		if (AppUtils.isBlank(fromAddress)) {
			ByteUtils.bytesToHex(data);
		}

		// Only the first byte picks the action, so data must hold at least one byte.
		switch (data[0]) {

		case (byte) 0xE3:
			fragment.onDoorOpened(data);
			break;

		default:
			break;
		}
	}
}
