/*
 * One-shot sender for the first remote read round, posted 100 ms after RemoteReadTask starts the
 * client thread; it sends one checksummed read frame only if not paused, the client is running and
 * context is set.
 */
package com.dordavia.common;

import com.dordavia.util.ByteUtils;
import com.dordavia.util.DevicePrefs;

final class RemoteReadDelayTask implements Runnable {
	final UdpAutoSwitchUtils owner;

	RemoteReadDelayTask(UdpAutoSwitchUtils owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if ((!owner.isPaused()) && (null != owner.udpClient))
			if (owner.udpClient.isRunning)
				if (null != owner.context) {
					// The frame has the same layout as the broadcast frame, but the stored master
					// MAC takes the place of the all-F address.
					byte[] buffer = ByteUtils.hexToBytes("A6" + DevicePrefs.getMasterMacUpper(owner.context) + "000000000000");
					// 末尾添上校验码
					buffer = ByteUtils.appendChecksum(buffer);
					new StringBuilder("发送远程读取主机状态指令：").append(ByteUtils.bytesToHex(buffer));
					owner.udpClient.send(buffer);
				}
	}
}
