/*
 * Packet listener for the LAN broadcast search. Unless the owner is paused, it posts each reply
 * that has a sender address to owner.replyHandler, with "payloadHex%senderAddress" in obj and the
 * port in arg1. RemoteReceiver uses the same format, so replyHandler gets LAN and relay replies in
 * one shape.
 */
package com.dordavia.common;

import android.os.Message;

import com.dordavia.net.PacketListener;
import com.dordavia.util.ByteUtils;

import java.net.InetAddress;

final class UdpSearchReceiver implements PacketListener {
	final UdpAutoSwitchUtils owner;

	UdpSearchReceiver(UdpAutoSwitchUtils owner) {
		this.owner = owner;
	}

	@Override
	public final void onPacket(byte[] data, InetAddress inetAddress, int port) {
		if (!owner.isPaused()) {
			new StringBuilder("UDPAutoSwitchUtils 类 的 udp，接收了数据：").append(ByteUtils.bytesToHex(data));
			if (inetAddress != null) {
				Message obMessage = owner.replyHandler.obtainMessage();// 获取Message
				new StringBuilder("[广播]读主机ID返回:").append(ByteUtils.bytesToHex(data));
				obMessage.obj = ByteUtils.bytesToHex(data) + "%" + inetAddress.getHostAddress();
				obMessage.arg1 = port;
				owner.replyHandler.sendMessage(obMessage);
			}
		}
	}
}
