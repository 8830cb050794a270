/*
 * Receives packets from the network layer for the add-remoter list fragment. It closes every
 * loading dialog first, then posts the raw bytes as a Message to the fragment's handler, and skips
 * the post when the handler is null.
 */
package com.dordavia.iface.fragment;

import android.os.Message;

import com.dordavia.net.PacketListener;
import com.dordavia.util.LoadingDialog;

import java.net.InetAddress;

final class AddRemoterPacketListener implements PacketListener {

    final AddDeviceRemoterListFragment fragment;

    AddRemoterPacketListener(AddDeviceRemoterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPacket(byte[] data, InetAddress address, int port) {
        LoadingDialog.dismissAll();
        Message message = new Message();
        message.obj = data;
        if (this.fragment.handler != null) {
            this.fragment.handler.sendMessage(message);
        }
    }
}
