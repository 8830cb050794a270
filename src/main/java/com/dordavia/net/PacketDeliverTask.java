/*
 * A Runnable that passes one reply byte array to MessageHandler.deliverData when it is run.
 */
package com.dordavia.net;

final class PacketDeliverTask implements Runnable {

	final byte[] data;
	final MessageHandler handler;

	PacketDeliverTask(MessageHandler handler, byte[] data) {
		this.handler = handler;
		this.data = data;
	}

	public final void run() {
		// 处理回复数据
		MessageHandler.deliverData(handler, data);
	}
}
