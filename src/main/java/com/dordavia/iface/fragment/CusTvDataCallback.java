/*
 * Forwards each received network packet, unparsed, to the fragment's handler by wrapping the byte
 * array in a Message, so it is handled on that handler's thread; the sender address and port are
 * dropped.
 */
package com.dordavia.iface.fragment;

import android.os.Message;

import java.net.InetAddress;

import com.dordavia.net.PacketListener;

/** 数据接收回调 */
final class CusTvDataCallback implements PacketListener {

	final DeviceDetailCusTVRemoterFragment fragment;

	CusTvDataCallback(DeviceDetailCusTVRemoterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPacket(byte[] data, InetAddress remoteAddr, int remotePort) {
		Message msg = new Message();
		msg.obj = data;
		fragment.handler.sendMessage(msg);
	}
}
