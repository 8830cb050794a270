/*
 * Passes each received packet's bytes to the door lock fragment's handler as a Message with what
 * left at 0, so the packet is handled on that handler's thread.
 */
package com.dordavia.iface.fragment;

import android.os.Message;

import com.dordavia.net.PacketListener;

import java.net.InetAddress;

final class DoorLockDataListener implements PacketListener {
   final DeviceDetailDoorLockFragment doorLockFragment;

   DoorLockDataListener(DeviceDetailDoorLockFragment fragment) {
      this.doorLockFragment = fragment;
   }

   @Override
   public final void onPacket(byte[] data, InetAddress address, int port) {
      Message msg = new Message();
      msg.obj = data;
      // Packets that arrive while the fragment has no handler are dropped.
      if(this.doorLockFragment.handler != null) {
         this.doorLockFragment.handler.sendMessage(msg);
      }

   }
}
