package com.dordavia.iface.fragment;

import android.os.Message;

import com.dordavia.net.PacketListener;

import java.net.InetAddress;

/**
 * 开关Fragment数据包响应监听器
 * 接收设备返回的数据并转交给Handler处理
 */
final class SwitchTagUdpResponseListener implements PacketListener {
    /**
     * 启动监听器的开关Fragment
     */
    final DeviceDetailSwitchwithTagFragment fragment;

    /**
     * 构造函数
     * @param fragment 启动监听器的开关Fragment
     */
    SwitchTagUdpResponseListener(DeviceDetailSwitchwithTagFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 数据包接收事件处理
     * @param packetData 设备响应数据的字节数组
     * @param senderAddress 发送方地址
     * @param senderPort 发送方端口号
     */
    @Override
    public final void onPacket(byte[] packetData, InetAddress senderAddress, int senderPort) {
        // 创建带有收到的数据包的消息
        Message receivedMessage = new Message();
        // The sender address and port are dropped, so the handler sees only the bytes. When
        // handler is null, the packet is discarded.
        receivedMessage.obj = packetData;
        // 通过Handler将数据包转发处理
        if (fragment.handler != null) {
            fragment.handler.sendMessage(receivedMessage);
        }
    }
}
