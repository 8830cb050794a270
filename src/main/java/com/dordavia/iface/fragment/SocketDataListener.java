/*
 * Posts each received packet, as the obj of a new Message, to the fragment's uiHandler; while
 * uiHandler is null, the packet is dropped.
 */
package com.dordavia.iface.fragment;

import android.os.Message;

import com.dordavia.net.PacketListener;

import java.net.InetAddress;

final class SocketDataListener implements PacketListener {
    SocketDataListener(DeviceDetailSocketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPacket(byte[] receivePacket, InetAddress senderAddress, int senderPort) {
        Message receiveMessage = new Message();
        receiveMessage.obj = receivePacket;

        if (fragment.uiHandler != null) {
            fragment.uiHandler.sendMessage(receiveMessage);
        }
    }

    final DeviceDetailSocketFragment fragment;
}
