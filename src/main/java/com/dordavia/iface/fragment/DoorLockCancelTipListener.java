/*
 * When its completion callback fires, shows the string_ble_cancel_tip text as a tip over the door
 * lock fragment's activity, which supplies both the context and the string.
 */
package com.dordavia.iface.fragment;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.CompleteCallback;

final class DoorLockCancelTipListener implements CompleteCallback {
   final DeviceDetailDoorLockFragment doorLockFragment;

   DoorLockCancelTipListener(DeviceDetailDoorLockFragment fragment) {
      this.doorLockFragment = fragment;
   }

   @Override
   public final void onComplete() {
      AppUtils.showTipText(this.doorLockFragment.mActivity, this.doorLockFragment.mActivity.getString(R.string.string_ble_cancel_tip));
   }
}
