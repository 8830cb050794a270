/*
 * After a confirmed delete, broadcasts the device-list update action so lists can refresh, then
 * leaves the gate screen through the activity's back handling.
 */
package com.dordavia.iface.fragment;

import android.content.Intent;

import com.dordavia.util.ActionCallback;

final class GateDeleteConfirmListener implements ActionCallback {
   final DeviceDetailGateFragment fragment;

   GateDeleteConfirmListener(DeviceDetailGateFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onConfirm() {
      this.fragment.mActivity.sendBroadcast(new Intent("com.caidan.ACTION_UPDATE_DEVICELIST"));
      this.fragment.mActivity.onBackPressed();
   }
}
