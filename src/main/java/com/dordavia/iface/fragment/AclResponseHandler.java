/*
 * Forwards each packet's bytes unchanged in Message.obj to the DIY fragment's handler.
 * AclMessageHandler then reads them on that handler's thread.
 */
package com.dordavia.iface.fragment;

import android.os.Message;

import com.dordavia.net.PacketListener;

import java.net.InetAddress;

/**
 * 遥控器DIY界面中有些功能需要监听设备的响应信息，
 */
 final class AclResponseHandler implements PacketListener {
    final DeviceDetailACLRemoterFragment fragment;

    AclResponseHandler(DeviceDetailACLRemoterFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onPacket(byte[] data, InetAddress source, int length) {
        Message message = new Message();
        message.obj = data;
        this.fragment.handler.sendMessage(message);
    }
}
