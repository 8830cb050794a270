/*
 * Stores the checked state of a switch on the door lock detail screen through AppUtils.putBoolean
 * under the key "belCheck", once on every toggle, using the fragment's activity as context.
 */
package com.dordavia.iface.fragment;

import android.widget.CompoundButton;

import com.dordavia.util.AppUtils;

final class DoorLockBelCheckListener implements CompoundButton.OnCheckedChangeListener {
   final DeviceDetailDoorLockdetailFragment fragment;

   DoorLockBelCheckListener(DeviceDetailDoorLockdetailFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      AppUtils.putBoolean(this.fragment.mActivity, "belCheck", isChecked);
   }
}
