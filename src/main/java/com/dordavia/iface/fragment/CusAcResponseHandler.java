/*
 * Forwards each packet's bytes to the custom air-conditioner fragment's handler, so
 * CusAcMessageHandler runs on that handler's looper rather than inside onPacket.
 */
package com.dordavia.iface.fragment;

import android.os.Message;

import com.dordavia.net.PacketListener;

import java.net.InetAddress;

 final class CusAcResponseHandler implements PacketListener {
    final DeviceDetailCusACRemoterFragment fragment;

    CusAcResponseHandler(DeviceDetailCusACRemoterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPacket(byte[] data, InetAddress source, int length) {
        Message message = new Message();
        message.obj = data;
        this.fragment.handler.sendMessage(message);
    }
}
