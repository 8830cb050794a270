/*
 * Passes each UDP packet's bytes to the TV remote fragment's handler in obj. The sender address
 * and port are not passed on.
 */
package com.dordavia.iface.fragment;

import android.os.Message;

import com.dordavia.net.PacketListener;

import java.net.InetAddress;

final class RemoterUdpListener implements PacketListener {
    final DeviceDetailTVRemoterFragment fragment;

    RemoterUdpListener(DeviceDetailTVRemoterFragment remoterFragment) {
        this.fragment = remoterFragment;
    }

    @Override
    public final void onPacket(byte[] data, InetAddress address, int port) {
        Message msg = new Message();
        msg.obj = data;
        this.fragment.handler.sendMessage(msg);
    }
}
