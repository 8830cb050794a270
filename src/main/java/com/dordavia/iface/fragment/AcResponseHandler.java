/*
 * Hands each packet's bytes to the fragment's handler, so AcMessageHandler processes them on that
 * handler's looper rather than inside onPacket.
 */
package com.dordavia.iface.fragment;

import android.os.Message;

import com.dordavia.net.PacketListener;

import java.net.InetAddress;

final class AcResponseHandler implements PacketListener {
    final DeviceDetailACRemoterFragment fragment;

    AcResponseHandler(DeviceDetailACRemoterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPacket(byte[] data, InetAddress source, int length) {
        Message message = new Message();
        message.obj = data;
        this.fragment.handler.sendMessage(message);
    }
}
