/*
 * Forwards each received network packet, unparsed, to the fragment's messageHandler inside a
 * Message; the sender address and port are dropped.
 */
package com.dordavia.iface.fragment;

import android.os.Message;

import java.net.InetAddress;

import com.dordavia.net.PacketListener;

/** 数据接收回调 */
final class DvdDataCallback implements PacketListener {

	final DeviceDetailDVDRemoterFragment fragment;

	DvdDataCallback(DeviceDetailDVDRemoterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPacket(byte[] data, InetAddress remoteAddr, int remotePort) {
		Message msg = new Message();
		msg.obj = data;
		fragment.messageHandler.sendMessage(msg);
	}
}
