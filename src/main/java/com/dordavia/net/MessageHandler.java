package com.dordavia.net;

import com.dordavia.util.ByteUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;

/**
 * Sends a UdpSocketClient's queued data to its host and hands replies to its PacketListener.
 */
public final class MessageHandler {

	final UdpSocketClient client;
	/**
	 * When set, data goes out only while DevicePrefs.checkDevice(deviceId) passes.
	 */
	boolean tagged = false;
	String deviceId;
	/**
	 * 最后发送的数据
	 */
	byte[] lastSent;
	InetAddress target;
	/**
	 * 回复的来源
	 */
	InetAddress address;
	int port;

	MessageHandler(UdpSocketClient client) {
		this.client = client;
	}

	/**
	 * 发送数据到客户端的主机
	 */
	final void deliver(byte[] data) throws IOException {
		target = InetAddress.getByName(client.ip);
		lastSent = data;
		DatagramPacket packet = new DatagramPacket(data, data.length, target, client.port);
		client.state = 1;
		client.socket.send(packet);
	}

	/**
	 * 不发送，把数据的指令换成flag并重填校验码后作为主机的回复交给监听
	 */
	final void deliverWithFlag(byte[] data, byte flag) {
		byte[] reply = data.clone();
		reply[0] = flag;
		reply[reply.length - 2] = 0;
		reply[reply.length - 1] = 0;
		address = target;
		port = client.port;
		new BytesDeliverTask(this, ByteUtils.fillChecksum(reply)).run();
	}

	static void deliverData(MessageHandler handler, byte[] data) {
		PacketListener listener = handler.client.listener;
		if (listener != null && handler.client.receiving)
			listener.onPacket(data, handler.address, handler.port);
	}
}
