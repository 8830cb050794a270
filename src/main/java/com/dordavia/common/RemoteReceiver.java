/*
 * Packet listener for remote reads. Unless the owner is paused, it packs each reply that has a
 * sender address as "payloadHex%senderAddress" into Message.obj and the port into arg1, then posts
 * it to owner.replyHandler.
 */
package com.dordavia.common;

import android.os.Message;

import com.dordavia.net.PacketListener;
import com.dordavia.util.ByteUtils;

import java.net.InetAddress;

final class RemoteReceiver implements PacketListener {
	final UdpAutoSwitchUtils owner;

	RemoteReceiver(UdpAutoSwitchUtils owner) {
		this.owner = owner;
	}

	@Override
	public final void onPacket(byte[] data, InetAddress inetAddress, int port) {
		if (!owner.isPaused()) {
			new StringBuilder("UDPAutoSwitchUtils 类 的 udp，接收了数据：").append(ByteUtils.bytesToHex(data));
			// Packets that arrive without a sender address are dropped.
			if (inetAddress != null) {
				Message obMessage = owner.replyHandler.obtainMessage();// 获取Message
				new StringBuilder("远程读主机ID返回:").append(ByteUtils.bytesToHex(data));
				obMessage.obj = ByteUtils.bytesToHex(data) + "%" + inetAddress.getHostAddress();
				obMessage.arg1 = port;
				owner.replyHandler.sendMessage(obMessage);
			}
		}
	}
}
