/*
 * Wraps each received packet's bytes in a Message for the adapter's handler; address and port are
 * ignored, and packets are dropped while the handler is null.
 */
package com.dordavia.adapter;

import android.os.Message;

import com.dordavia.net.PacketListener;

import java.net.InetAddress;

final class DataResponseListener implements PacketListener {

	DataResponseListener(SceneExeListAdapter adapter) {
		this.owner = adapter;
	}

	@Override
	public final void onPacket(byte[] data, InetAddress address, int port) {
		Message message = new Message();
		message.obj = data;
		if (this.owner.handler != null) {
			this.owner.handler.sendMessage(message);
		}
	}

	final SceneExeListAdapter owner;
}
