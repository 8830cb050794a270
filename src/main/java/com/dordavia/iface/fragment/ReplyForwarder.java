/*
 * Forwards each received packet to MainDeviceFragment.handler as a fresh Message whose obj is the
 * raw bytes; sender address and port are dropped and nothing is filtered.
 */
package com.dordavia.iface.fragment;

import android.os.Message;

import com.dordavia.net.PacketListener;

import java.net.InetAddress;

final class ReplyForwarder implements PacketListener {
    final MainDeviceFragment fragment;

    ReplyForwarder(MainDeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPacket(byte[] data, InetAddress address, int port) {
        Message msg = new Message();
        msg.obj = data;
        fragment.handler.sendMessage(msg);
    }
}
