/*
 * Forwards each UDP packet from the master device to the fragment's status handler, so processing
 * happens on that handler's thread. The raw bytes travel as the message object and the sender's IP
 * address as the string extra IP in the message data.
 */
package com.dordavia.iface.fragment;

import android.os.Bundle;
import android.os.Message;

import com.dordavia.net.PacketListener;
import com.dordavia.util.ByteUtils;

import java.net.InetAddress;

final class MasterUdpListener implements PacketListener {
    MasterUdpListener(MasterInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPacket(byte[] data, InetAddress address, int port) {
        new StringBuilder("MasterInfoFragment 类 的 udp，接收了数据：").append(ByteUtils.bytesToHex(data));
        // Packets without a sender address, or arriving after the fragment has lost its activity,
        // are dropped.
        if (address != null && fragment.mActivity != null) {
            Message message = fragment.statusHandler.obtainMessage();
            message.obj = data;
            Bundle bundle = new Bundle();
            bundle.putString("IP", address.getHostAddress());
            message.setData(bundle);
            fragment.statusHandler.sendMessage(message);
        }
    }

    final MasterInfoFragment fragment;
}
