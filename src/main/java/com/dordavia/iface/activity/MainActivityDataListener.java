/*
 * Hands each received network packet to MainActivity's handler as a message whose obj is the raw
 * bytes and whose data holds the sender's IP under "IP".
 */
package com.dordavia.iface.activity;

import android.os.Bundle;
import android.os.Message;

import com.dordavia.net.PacketListener;

import java.net.InetAddress;

final class MainActivityDataListener implements PacketListener {
	final MainActivity activity;
	MainActivityDataListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onPacket(byte[] bytes, InetAddress fromAddress,
			int fromPort) {
		// Packets with no sender address, or that arrive while the handler is null, are dropped,
		// and the port is not passed on.
		if (fromAddress != null&&activity.handler!=null) {
			Message msg = activity.handler.obtainMessage();
			msg.obj = bytes;
			Bundle b = new Bundle();
			b.putString("IP", fromAddress.getHostAddress());
			msg.setData(b);
			activity.handler.sendMessage(msg);
		}
	}
}
