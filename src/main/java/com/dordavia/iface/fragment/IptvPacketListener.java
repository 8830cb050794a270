/*
 * Forwards each received packet's bytes to the IPTV fragment's handler as a Message whose what
 * stays at its default of 0. The address and port are not passed on.
 */
package com.dordavia.iface.fragment;

import android.os.Message;

import com.dordavia.net.PacketListener;

import java.net.InetAddress;

final class IptvPacketListener implements PacketListener {

    final DeviceDetailIPTVRemoterFragment fragment;

    IptvPacketListener(DeviceDetailIPTVRemoterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPacket(byte[] data, InetAddress address, int port) {
        Message message = new Message();
        message.obj = data;
        this.fragment.handler.sendMessage(message);
    }
}
