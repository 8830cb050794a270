/*
 * Self-reposting remote read loop that runs on owner.handler every 1200 ms. Round 0 points the UDP
 * client at the relay host on port 8001, starts its thread and lets RemoteReadDelayTask send 100
 * ms later; later rounds send the MAC-addressed frame directly. Once searchCount passes
 * maxRemoteCount, the loop stops, clears iFaceCurrentRunStatus and broadcasts
 * ACTION_UpdateIfaceMasterStatus.
 */
package com.dordavia.common;

import android.content.Intent;
import android.os.Handler;

import com.dordavia.net.UdpSocketClient;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.DevicePrefs;

final class RemoteReadTask implements Runnable {
	final UdpAutoSwitchUtils owner;

	RemoteReadTask(UdpAutoSwitchUtils owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (!owner.paused) {
			// 已达到远程读取的最大次数，结束远程读取状态
			if (owner.searchCount > owner.maxRemoteCount) {
				//停止发送
				owner.handler.removeCallbacks(this);
				if (null != owner.context) {
					//停止远程读取状态
					AppUtils.putPrefBoolean(owner.context, "iFaceCurrentRunStatus", false);
					owner.context.sendBroadcast(new Intent("ACTION_UpdateIfaceMasterStatus"));
				}
			} else {
				if (0 == owner.searchCount) {
					// Only a newly created client gets RemoteReceiver set here; an existing
					// client, such as one left over from the LAN search, is reconfigured without a
					// listener being set.
					if (null == owner.udpClient) {
						owner.udpClient = new UdpSocketClient();
						owner.udpClient.configure(owner.context, System.getProperty("iface.relay.host", "203.0.113.10"), 8001, owner.remoteSendRetries);
						owner.udpClient.setPacketListener(new RemoteReceiver(owner));
					} else {
						owner.udpClient.configure(owner.context, System.getProperty("iface.relay.host", "203.0.113.10"), 8001, owner.remoteSendRetries);
					}
					owner.workerThread = new Thread(owner.udpClient);
					owner.workerThread.start();
					// 延时0.1秒后发送读取指令
					new Handler().postDelayed(new RemoteReadDelayTask(owner), 100);
				} else {
					if ((!owner.isPaused()) && (null != owner.udpClient))
						if (owner.udpClient.isRunning)
							if (null != owner.context) {
								byte[] buffer = ByteUtils.hexToBytes("A6" + DevicePrefs.getMasterMacUpper(owner.context) + "000000000000");
								// 末尾添上校验码
								buffer = ByteUtils.appendChecksum(buffer);
								new StringBuilder("发送远程读取主机状态指令：").append(ByteUtils.bytesToHex(buffer));
								owner.udpClient.send(buffer);
							}
				}
				owner.addSearchCount(1);// 递增
				owner.handler.postDelayed(this, 1200);
			}
		}
	}
}
