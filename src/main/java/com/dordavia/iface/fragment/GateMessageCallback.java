/*
 * Turns events from the gate connection into Messages for the gate fragment's handler. Status
 * text, raw data and error text are tagged with the statusMessage, dataMessage and errorMessage
 * codes, so one handler can tell them apart.
 */
package com.dordavia.iface.fragment;

import android.os.Message;

import com.dordavia.net.MessageListener;

final class GateMessageCallback implements MessageListener {
   final DeviceDetailGateFragment fragment;

   GateMessageCallback(DeviceDetailGateFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onStatus(String msg) {
      Message tipMsg = new Message();
      tipMsg.obj = msg;
      tipMsg.what = DeviceDetailGateFragment.statusMessage;
      // An event that arrives while the fragment has no handler is dropped.
      if(this.fragment.handler != null) {
         this.fragment.handler.sendMessage(tipMsg);
      }

   }

   @Override
   public final void onData(byte[] data) {
      Message hintMsg = new Message();
      hintMsg.obj = data;
      hintMsg.what = DeviceDetailGateFragment.dataMessage;
      if(this.fragment.handler != null) {
         this.fragment.handler.sendMessage(hintMsg);
      }

   }

   @Override
   public final void onError(String error) {
      Message hintMsg = new Message();
      hintMsg.obj = error;
      hintMsg.what = DeviceDetailGateFragment.errorMessage;
      if(this.fragment.handler != null) {
         this.fragment.handler.sendMessage(hintMsg);
      }

   }
}
