/*
 * Handles a shake while actionLocked is set. It pauses the connection monitor, then, in Bluetooth
 * mode, either warns when face permission is off or sends a checksummed A3 unlock command over
 * Bluetooth. A DoorLockDelayedTask registers the monitor again 5 seconds later.
 */
package com.dordavia.iface.fragment;

import android.os.Handler;

import com.dordavia.common.OnShakeListener;
import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.DevicePrefs;

/** 开锁触发回调：蓝牙已连接时发送开锁指令 */
final class DoorLockConnectCallback implements OnShakeListener {

	final DeviceDetailDoorLockFragment fragment;

	DoorLockConnectCallback(DeviceDetailDoorLockFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onShake() {
		if (fragment.actionLocked) {
			// The monitor stays unregistered until a DoorLockDelayedTask runs register.
			fragment.connectionMonitor.unregister();

			if (fragment.bleHelper != null && fragment.bleFlag) {
				if (!DevicePrefs.isFacePermissionEnabled(fragment.mActivity)) {
					AppUtils.showWarning(fragment.mActivity,
							R.string.string_ifaceHostReset);
					// This early return skips the shared delayed restart below, so this branch
					// schedules its own.
					new Handler().postDelayed(new DoorLockDelayedTask(this), 5000L);
					return;
				} else {
					fragment.vibrateShort();

					fragment.tempText = DevicePrefs
							.getMasterMacUpper(fragment.mActivity)
							+ fragment.switchModel.mac;
					// The payload is A3, then the upper-case master MAC, the switch MAC and
					// defaultPassword, joined as one hex string.
					fragment.payloadBytes = ByteUtils.hexToBytes("A3"
							+ fragment.tempText
							+ fragment.defaultPassword);
					fragment.payloadBytes = ByteUtils
							.appendChecksum(fragment.payloadBytes);

					fragment.bleHelper.sendData(fragment.payloadBytes);
					AppUtils.showMessage(fragment.mActivity,
							"已发送蓝牙开锁指令!");

					fragment.scheduleDelayedTask();
				}
			}

			// The monitor restarts 5 seconds later.
			Handler delayHandler = new Handler();
			delayHandler.postDelayed(new DoorLockDelayedTask(this), 5000L);
		}
	}
}
