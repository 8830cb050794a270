/*
 * Self-reposting LAN search that runs on owner.handler every 600 ms. Round 0 replaces any old
 * client with a fresh one aimed at the broadcast host on port 8003, starts its thread and sends
 * the first frame 100 ms later through BroadcastReadTask; each later round sends the frame
 * directly. When searchCount exceeds searchLimit or Wi-Fi is lost, the search stops. If the owner
 * is still unpaused, it then clears the LAN address and starts the remote search, unless remote
 * search is disabled.
 */
package com.dordavia.common;

import android.content.Intent;
import android.os.Handler;

import com.dordavia.net.UdpSocketClient;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.DevicePrefs;
import com.dordavia.util.NetworkChecker;

final class UdpSearchTask implements Runnable {

	final UdpAutoSwitchUtils owner;

	UdpSearchTask(UdpAutoSwitchUtils owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// 未被停用
		if (!owner.paused) {
			// Wi-Fi is checked every round, so losing it ends the search early and falls back at
			// once.
			boolean available = NetworkChecker.isWifiConnected(owner.context);
			// 未达到最大搜索次数并且Wifi是有效地
			if ((owner.searchCount <= owner.searchLimit) && available) {
				if (0 == owner.searchCount) {
					// An old client may still point at the relay after a remote read, so it is
					// always rebuilt for broadcast.
					if (null != owner.udpClient) {
						AppUtils.unbindSocketClient(owner.context, owner.udpClient);
						// 先断开Socket客户端
						owner.udpClient.close();
						owner.udpClient = null;
					}
					owner.udpClient = new UdpSocketClient();
					owner.udpClient.configure(owner.context, System.getProperty("iface.broadcast.host", "255.255.255.255"), 8003, owner.sendRetries);
					owner.udpClient.setPacketListener(new UdpSearchReceiver(owner));
					// 启动一个工作线程
					owner.workerThread = new Thread(owner.udpClient);
					owner.workerThread.start();
					// 延时0.1秒后发送广播包
					new Handler().postDelayed(new BroadcastReadTask(owner), 100);
				} else {
					// 发送广播包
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
				owner.addSearchCount(1);// 递增
				owner.handler.postDelayed(this, 600);
			} else {// 达到最大搜索次数，或者失去无线连接。切换为远程状态查询
				owner.handler.removeCallbacks(this);
				if (owner.context != null) {
					if (owner.context != null) {
						if (owner.isPaused()) {
							owner.context.sendBroadcast(new Intent("ACTION_UpdateIfaceMasterStatus"));
						} else {
							// 清空主机局域网地址
							DevicePrefs.setMasterLanIp(owner.context, "");
							DevicePrefs.setMasterLanPort(owner.context, 0);
							if (!AppUtils.remoteSearchDisabled) {
								owner.startRemoteSearch();
							} else {
								owner.context.sendBroadcast(new Intent("ACTION_UpdateIfaceMasterStatus"));
							}
						}
					}
				}
			}
		}
	}
}
