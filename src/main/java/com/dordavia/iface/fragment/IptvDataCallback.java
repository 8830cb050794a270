/*
 * Wraps each raw packet from the device in a Message and sends it to the IPTV remote fragment's
 * Handler, so it is processed on that Handler's thread; the sender address and port are dropped.
 */
package com.dordavia.iface.fragment;

import android.os.Message;

import com.dordavia.net.PacketListener;

import java.net.InetAddress;

/**
 * 设备数据返回接口，转交给页面的 Handler 处理
 */

final class IptvDataCallback implements PacketListener{
	final DeviceDetailCusIPTVRemoterFragment fragment;

    IptvDataCallback(DeviceDetailCusIPTVRemoterFragment fragment) {
        this.fragment = fragment;
    }
    
	@Override
	public final void onPacket(byte[] data, InetAddress addr, int port) {
		Message msg = new Message();
		msg.obj = data;
		fragment.handler.sendMessage(msg);
	}
}
