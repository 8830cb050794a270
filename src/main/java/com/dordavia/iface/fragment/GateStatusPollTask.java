/*
 * Polls door sensor status for the gate fragment on whatever thread runs it. For each gate in
 * controlGates it builds one request packet and queues it on the SocketClient at the same index in
 * connections. The two lists must stay aligned, and connections must be at least as long as
 * controlGates.
 */
package com.dordavia.iface.fragment;

import com.dordavia.iface.model.GateModel;
import com.dordavia.net.SocketClient;
import com.dordavia.util.AppConstants;
import com.dordavia.util.AppUtils;
import com.dordavia.util.ByteUtils;
import com.dordavia.util.DevicePrefs;

final class GateStatusPollTask implements Runnable {
   final DeviceDetailGateFragment fragment;

   GateStatusPollTask(DeviceDetailGateFragment fragment) {
      this.fragment = fragment;
   }

   // Sends a door sensor status request to each gate, one per second.
   @Override
   public final void run() {
      try {
         for(int i = 0; i < this.fragment.controlGates.size(); ++i) {
            byte[] _hdrBytes = ByteUtils.hexToBytes("1C2B3DC5");
            // A gate with no stored key uses the fragment's defaultKeyBytes. Otherwise its stored
            // hex key is decoded into bytes.
            byte[] keyBytes = AppUtils.isEmpty(AppUtils.getGateKey(this.fragment.mActivity, ((GateModel)this.fragment.controlGates.get(i)).sn))?this.fragment.defaultKeyBytes:ByteUtils.hexToBytes(AppUtils.getGateKey(this.fragment.mActivity, ((GateModel)this.fragment.controlGates.get(i)).sn));
            // The serial number is hex-encoded and then decoded back, so the packet carries its
            // raw characters.
            byte[] buf = ByteUtils.buildPacket(ByteUtils.hexToBytes(ByteUtils.stringToHex(((GateModel)this.fragment.controlGates.get(i)).sn)), keyBytes, _hdrBytes, AppConstants.secondCode, AppConstants.secondFlag, AppConstants.secondLength, AppConstants.secondTail, new byte[0]);
            ((SocketClient)this.fragment.connections.get(i)).enqueue(buf);
            (new StringBuilder("读门磁状态指令：")).append(ByteUtils.bytesToHex(buf));

            try {
               Thread.sleep(1000L);
            } catch (InterruptedException e) {
               e.printStackTrace();
               return;
            }
         }

      } catch (Exception e) {
         // Any other failure, such as an index missing from connections, also ends the pass after
         // the stack trace is printed.
         e.printStackTrace();
      }
   }
}
