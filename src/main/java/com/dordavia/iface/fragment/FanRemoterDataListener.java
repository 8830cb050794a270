/*
 * Forwards every received packet's bytes to the fan remoter fragment's handler as a Message whose
 * what is left at 0.
 */
package com.dordavia.iface.fragment;

import android.os.Message;

import com.dordavia.net.PacketListener;

import java.net.InetAddress;

final class FanRemoterDataListener implements PacketListener {
   final DeviceDetailFANRemoterFragment fragment;

   FanRemoterDataListener(DeviceDetailFANRemoterFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onPacket(byte[] data, InetAddress address, int port) {
      Message msg = new Message();
      msg.obj = data;
      // There is no null check here, so the handler must exist before any packet arrives.
      this.fragment.handler.sendMessage(msg);
   }
}
