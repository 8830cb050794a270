/*
 * Checks each reply posted to the door-lock fragment's handler and updates the lock UI from it. A
 * reply passes only with a valid checksum, a master MAC that is all F or the fragment's master
 * MAC, and a slave MAC that is all F or the switch MAC. Its first byte then picks the action.
 */
package com.dordavia.iface.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.dordavia.iface.R;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;

/** 消息处理器 */
final class DoorLockMessageHandler implements Handler.Callback {

	final DeviceDetailDoorLockFragment fragment;

	DoorLockMessageHandler(DeviceDetailDoorLockFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean handleMessage(Message msg) {
		fragment.hideAnimWarp();
		fragment.hideAnimWarp();
		byte[] response = (byte[]) msg.obj;

		if (!ByteUtils.verifyChecksum(response)) {
			return false;
		}

		// Each byte takes two hex chars, so chars 2 to 14 are bytes 1 to 6 and chars 14 to 22 are
		// bytes 7 to 10; a reply shorter than 11 bytes makes substring throw.
		String returnedMacAddress = ByteUtils.bytesToHex(response).substring(2,
				14);
		String returnedSlaveMac = ByteUtils.bytesToHex(response).substring(14,
				22);

		if (!returnedMacAddress.equalsIgnoreCase("FFFFFFFFFFFF")
				&& !fragment.masterModel.mac
						.equalsIgnoreCase(returnedMacAddress)) {
			return false;
		}

		if (!(returnedSlaveMac.equalsIgnoreCase("FFFFFFFF") || fragment.switchModel.mac
				.equalsIgnoreCase(returnedSlaveMac))) {
			return false;
		}

		switch (response[0]) {
		// 0xD3 marks the lock off and shows the disconnected icon, but only when
		// isMasterOrSalaverOnline accepts the reply.
		case (byte) 0xD3:
			if (MasterModel
					.isMasterOrSalaverOnline(fragment.mActivity, response)) {
				AppUtils.showMessage(fragment.mActivity, fragment.switchModel.name
						+ fragment.mActivity.getResources().getString(
								R.string.string_opendoorlockFailed));
				fragment.doorLockCheckBox.setChecked(false);
				fragment.switchModel.status = false;
				fragment.doorLockCheckBox.setButtonDrawable(fragment.mActivity
						.getResources()
						.getDrawable(R.drawable.device_doorlock_off));
				fragment.wifiStatusView
						.setImageResource(R.drawable.ble_model_disconnect);
			}
			break;

		case (byte) 0xE3:
			fragment.onDoorOpened(response);
			break;

		case (byte) 0xF0:

			AppUtils.showWarning(fragment.mActivity, R.string.string_ifaceHostReset);
			break;

		// 0xFC unchecks the lock and clears switchModel.status. It also refreshes the open/closed
		// label when the detail page is the current content fragment; a failed cast or lookup is
		// swallowed.
		case (byte) 0xFC:
			if (fragment.switchModel != null) {
				fragment.doorLockCheckBox.setChecked(false);
				fragment.switchModel.status = false;
				try {
					fragment.doorLockCheckBox.setButtonDrawable(fragment.mActivity
							.getResources().getDrawable(
									R.drawable.checkbox_doorlock));
				} catch (Exception e) {
				}
			}
			try {
				DeviceDetailDoorLockdetailFragment lockFragment = (DeviceDetailDoorLockdetailFragment) fragment.contentFragment;
				((TextView) lockFragment.mActivity
						.findViewById(R.id.txtdoorlockstatus))
						.setText(lockFragment.deviceModel.status ? "开" : "关");
			} catch (Exception e) {
			}
			break;

		case (byte) 0xFF:

			AppUtils.showToast(fragment.mActivity,
					R.string.string_connecttimeout_retry);
			String lastCommand = AppUtils.getPrefString(fragment.mActivity,
					"DoorLock_Last_sendCMD");
			if (!AppUtils.isBlank(lastCommand)) {
				lastCommand.equalsIgnoreCase("A4");
			}
			break;
		}
		// Returns false in every case, so the Handler's own handleMessage still runs after this
		// callback.
		return false;
	}
}
