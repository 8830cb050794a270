/*
 * One-shot sender of the checksummed broadcast read-status frame, run only while the owner is not
 * paused and its UDP client exists and reports isRunning.
 */
package com.dordavia.common;

import com.dordavia.util.ByteUtils;

final class BroadcastReadTask implements Runnable {
	final UdpAutoSwitchUtils owner;

	BroadcastReadTask(UdpAutoSwitchUtils owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// If the client is not running yet, this call sends nothing, and the next search round
		// sends the frame again.
		if (!owner.isPaused()) {
			if (null != owner.udpClient)
				if (owner.udpClient.isRunning) {
					byte[] buffer = ByteUtils.hexToBytes("A6FFFFFFFFFFFF000000000000");
					// 末尾添上校验码
					buffer = ByteUtils.appendChecksum(buffer);
					new StringBuilder("发送广播读取主机状态指令：").append(ByteUtils.bytesToHex(buffer));
					owner.udpClient.send(buffer);
				}
		}
	}
}
