/*
 * Forwards each received network packet to the waiting fragment's main handler, so the reply is
 * handled on that handler's thread.
 */
package com.dordavia.iface.fragment;

import android.os.Message;

import com.dordavia.net.PacketListener;

import java.net.InetAddress;

final class ByteReplyListener implements PacketListener {

    final WaitingMarterFragment fragment;

    ByteReplyListener(WaitingMarterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPacket(byte[] packet, InetAddress from, int port) {
        Message message = new Message();
        message.obj = packet;
        // Code 20 is the value ConfigHandlerCallback checks to read msg.obj as the reply bytes.
        message.what = 20;
        this.fragment.mainHandler.sendMessage(message);
    }
}
