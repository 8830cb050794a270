/*
 * Forwards each received UDP packet to the gate edit fragment's handler as a message. The message
 * carries the bytes and the sender's IP under the key IP, which GateUdpResponseHandler reads.
 * Packets are dropped while the handler or the address is null.
 */
package com.dordavia.iface.fragment;

import android.os.Bundle;
import android.os.Message;

import com.dordavia.net.PacketListener;

import java.net.InetAddress;

final class GateUdpListener implements PacketListener {

    final EditDeviceGateFragment fragment;

    GateUdpListener(EditDeviceGateFragment editFragment) {
        this.fragment = editFragment;
    }

    @Override
    public final void onPacket(byte[] data, InetAddress address, int port) {
        if (this.fragment.handler != null && address != null) {
            Message msg = this.fragment.handler.obtainMessage();
            msg.obj = data;
            Bundle b = new Bundle();
            b.putString("IP", address.getHostAddress());
            msg.setData(b);
            this.fragment.handler.sendMessage(msg);
        }
    }
}
