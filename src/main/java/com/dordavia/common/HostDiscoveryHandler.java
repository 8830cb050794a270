/*
 * Processes master discovery replies, given as hex data, a '%' and the sender's IP. Messages are
 * consumed untouched while the "isUpdating" flag is set or the owner is paused. Otherwise the data
 * must pass its checksum and must not come from this device's own IP. An E6 reply whose bytes 1 to
 * 6 match the stored master MAC pauses the owner, records the master's numbers and LAN address,
 * and broadcasts ACTION_UpdateIfaceMasterStatus.
 */
package com.dordavia.common;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.DevicePrefs;

import java.util.Locale;

final class HostDiscoveryHandler implements Handler.Callback {

	final UdpAutoSwitchUtils  owner;

	HostDiscoveryHandler(UdpAutoSwitchUtils owner) {

		this.owner = owner;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		if (owner.context == null || msg == null || msg.obj == null)
			return false;

		if (AppUtils.getBoolean(owner.context, "isUpdating"))
			return true;

		if (owner.isPaused())
			return true;

		String str = msg.obj.toString();

		if (str.indexOf('%') == -1)
			return false;

		byte[] data = ByteUtils.hexToBytes(str.split("%")[0]);

		if (!ByteUtils.verifyChecksum(data)) {
			new StringBuilder().append("校验数据失败，返回的数据：").append(str.split("%")[0]);
			return false;
		}

		String _cmdId = str.substring(2, 14).toUpperCase(Locale.getDefault());
		String _ip = "";
		try {
			// With nothing after the '%', split returns one element and the index throws, leaving
			// _ip empty.
			_ip = str.split("%")[1];
		} catch (Exception ex) {
		}

		if (_ip.equals(AppUtils.getLocalIpAddress()))
			return false;

		switch(str.substring(0,2))
		{
		case "E6":
			if (_cmdId.equalsIgnoreCase(DevicePrefs.getMasterMacUpper(owner.context))) {
				owner.setPaused(true);
				// enabled is false when the sender's IP equals the iface.relay.host system
				// property. In that case the stored LAN IP and port are cleared rather than set to
				// the sender and 8003.
				owner.enabled = !_ip.equals(System.getProperty("iface.relay.host", "203.0.113.10"));
				
				// Four 2-byte fields at byte offsets 7, 9, 11 and 13, so the reply needs at least
				// 15 bytes.
				int _masterNo = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 7, 2));
				int _masterVersion = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 9, 2));
				int _masterViewVersion = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 11, 2));
				int _masterRunTime = ByteUtils.bytesToInt(ByteUtils.subBytes(data, 13, 2));
				
				DevicePrefs.setMasterVersion(owner.context, _masterVersion);
				DevicePrefs.setMasterViewVersion(owner.context, _masterViewVersion);
				DevicePrefs.setMasterRunTime(owner.context, _masterRunTime);
				DevicePrefs.setMasterNameByNumber(owner.context, _masterNo);
							
				if (owner.enabled) {
					DevicePrefs.setMasterLanIp(owner.context, _ip);
					DevicePrefs.setMasterLanPort(owner.context, 8003);
				}
				else{
					DevicePrefs.setMasterLanIp(owner.context, "");
					DevicePrefs.setMasterLanPort(owner.context, 0);			
				}
				
				AppUtils.putBoolean(owner.context,"iFaceLastRunStatus", AppUtils.getBoolean(owner.context, "iFaceCurrentRunStatus"));
				AppUtils.putBoolean(owner.context,"iFaceCurrentRunStatus", true);

				Intent intent = new Intent("ACTION_UpdateIfaceMasterStatus");
				owner.context.sendBroadcast(intent);
			}
			break;
		}

		return false;
	}
}
