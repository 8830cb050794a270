/*
 * Passes received UDP packets to MainDeviceFragment.handler, so the bytes are handled on that
 * handler's thread; address and port are not forwarded.
 */
package com.dordavia.iface.fragment;

import android.os.Message;

import com.dordavia.net.PacketListener;

import java.net.InetAddress;

final class ReplyListener implements PacketListener {
    final MainDeviceFragment fragment;

    ReplyListener(MainDeviceFragment fragment) {
        this.fragment = fragment;
    }

    // 监听UDP数据发送回来的具体数据
    @Override
    public final void onPacket(byte[] data, InetAddress ip, int port) {
        // Packets with no sender address, or arriving while the fragment has no activity, are
        // dropped.
        if (ip != null && fragment.mActivity != null) {
            Message msg = fragment.handler.obtainMessage();
            msg.obj = data;
            fragment.handler.sendMessage(msg);
        }
    }
}
