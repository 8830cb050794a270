/*
 * Receives UDP datagrams for the firmware upload and posts each one as a Message to the helper's
 * messageHandler, where FirmwareMessageHandler processes it. Nothing is posted once stopUpdate has
 * cleared the handler or the send-completed state has set sendCompleted.
 */
package com.dordavia.common;

import android.os.Handler;
import android.os.Message;

import com.dordavia.net.PacketListener;
import com.dordavia.util.ByteUtils;

import java.net.InetAddress;

final class FirmwareUdpReceiver implements PacketListener {

	final FirmwareUpdateHelper helper;

	FirmwareUdpReceiver(FirmwareUpdateHelper helper) {

		this.helper = helper;
	}

	@Override
	public final void onPacket(byte[] b, InetAddress ip, int port) {
		new StringBuilder().append("iFaceFrimWareUpdateHelper 类，接收了数据：")
				.append(ByteUtils.bytesToHex(b));

		Handler handler = helper.messageHandler;
		if ((handler != null) && (!helper.sendCompleted)) {
			Message msg = handler.obtainMessage();
			msg.obj = b;
			handler.sendMessage(msg);
		}
	}
}
