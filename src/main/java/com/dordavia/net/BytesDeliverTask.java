/*
 * A Runnable that hands one byte array to a MessageHandler through deliverData.
 */
package com.dordavia.net;

final class BytesDeliverTask implements Runnable {

	final byte[] data;
	final MessageHandler handler;

	BytesDeliverTask(MessageHandler handler, byte[] data) {
		this.handler = handler;
		this.data = data;
	}

	public final void run() {
		MessageHandler.deliverData(handler, data);
	}
}
