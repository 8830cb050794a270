/*
 * Builds an FC command from the master MAC, the switch MAC and a 0000 tail, and keeps the
 * unchecked bytes in fragment.rawData. It then posts the checksummed copy to the fragment's
 * handler.
 */
package com.dordavia.iface.fragment;

import android.os.Message;

import com.dordavia.util.ByteUtils;

/** 向处理器投递FC消息 */
final class DoorLockCommandTask implements Runnable {

	final DeviceDetailDoorLockFragment fragment;

	DoorLockCommandTask(DeviceDetailDoorLockFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		Message msg = fragment.handler.obtainMessage();
		fragment.rawData = ByteUtils.hexToBytes("FC"
				+ fragment.masterModel.mac + fragment.switchModel.mac + "0000");
		msg.obj = ByteUtils.appendChecksum(fragment.rawData);
		if (fragment.handler != null) {
			fragment.handler.sendMessage(msg);
		}
	}
}
