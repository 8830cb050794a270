/*
 * Handles the reply to reading the master's ID. It stops the flag animation, rejects data that
 * fails the checksum, and sets the master flag image only for replies whose first byte is -26. An
 * offline reply shows the offline flag. A MAC equal to the stored master shows online and shifts
 * the stored run status, and any other MAC restores the image from the last run status.
 */
package com.dordavia.iface.fragment;

import android.os.Handler;
import android.os.Message;

import com.dordavia.iface.R;
import com.dordavia.iface.model.MasterModel;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;

final class MainDeviceMasterStatusCallback implements Handler.Callback {
	final MainDeviceFragment fragment;
	
	MainDeviceMasterStatusCallback(MainDeviceFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
    public boolean handleMessage(Message msg) {
		// The animation stops before any check, so even a rejected or null reply ends it.
		if (fragment.flagAnimation.isRunning())
			fragment.flagAnimation.stop();
		byte[] data = (byte[])msg.obj;
		if (fragment.mActivity == null || data == null)
			return false;
		if (!ByteUtils.verifyChecksum(data)) {
			new StringBuilder("校验数据失败，返回的数据：").append(ByteUtils.bytesToHex(data));
			return false;
		}
		new StringBuilder("读主机ID返回").append(ByteUtils.bytesToHex(data));
		// Hex characters 2 to 13 are bytes 1 to 6, a six-byte MAC, so data needs at least seven
		// bytes here.
		String mac = ByteUtils.bytesToHex(data).substring(2, 14);
		switch (data[0]) {
		case -26:
			if (!MasterModel.isMasterOnline(fragment.mActivity, data)) {
				fragment.masterModeFlag.setImageResource(R.drawable.flag_master_offline);
				return false;
			}
			// An all-F MAC leaves the flag image unchanged.
			if (!mac.equalsIgnoreCase("FFFFFFFFFFFF")) {
				if (fragment.masterModel.mac.equalsIgnoreCase(mac)) {
					// The previous current status is copied to iFaceLastRunStatus before the
					// current one is set true.
					AppUtils.putBoolean(fragment.mActivity, "iFaceLastRunStatus", 
							AppUtils.getBoolean(fragment.mActivity, "iFaceCurrentRunStatus"));
					AppUtils.putBoolean(fragment.mActivity, "iFaceCurrentRunStatus", true);
					fragment.masterModeFlag.setImageResource(R.drawable.flag_master_online);
				} else {
					fragment.masterModeFlag.setImageResource(
							AppUtils.getBoolean(fragment.mActivity, "iFaceLastRunStatus") 
							? R.drawable.flag_master_online : R.drawable.flag_master_offline);
				}
			}
			break;
		}
		// Returns false in every case, so the message is never reported as handled.
		return false;
	}
}
