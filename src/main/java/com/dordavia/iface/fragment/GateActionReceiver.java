/*
 * Reacts to gate broadcasts. "ACTION_Disconnect_Gate" only disconnects the gates.
 * "ACTION_ReConnect_Gate" disconnects, rebuilds the share popup and calls onResume so the
 * connections are set up again.
 */
package com.dordavia.iface.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class GateActionReceiver extends BroadcastReceiver {
   final DeviceDetailGateFragment fragment;

   GateActionReceiver(DeviceDetailGateFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // The intent must have an action, because equals is called on it.
      if(action.equals("ACTION_Disconnect_Gate")) {
         this.fragment.disconnectGates();
      } else if(action.equals("ACTION_ReConnect_Gate")) {
         this.fragment.disconnectGates();
         this.fragment.setupSharePopup();
         this.fragment.onResume();
      }

   }
}
