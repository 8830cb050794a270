/*
 * Forwards each received packet to the fragment's handler as a new Message whose obj is the raw
 * byte array, so packet handling runs on that Handler's looper thread.
 */
package com.dordavia.iface.fragment;

import android.os.Message;

import com.dordavia.net.PacketListener;

import java.net.InetAddress;

final class STBRemoterDataListener implements PacketListener {
    STBRemoterDataListener(DeviceDetailSTBRemoterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPacket(byte[] receivePacket, InetAddress senderAddress, int senderPort) {
        Message receiveMessage = new Message();
        receiveMessage.obj = receivePacket;
        fragment.handler.sendMessage(receiveMessage);
    }

    final DeviceDetailSTBRemoterFragment fragment;
}
