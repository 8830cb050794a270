/*
 * Opens the door lock edit popup on a click. The popup offers only the first entry of the
 * doorlock_edit array, and the full array goes to a DoorLockEditChoiceListener that acts on the
 * pick.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.PopupMenus;

final class DoorLockEditClickListener implements View.OnClickListener {
   final DeviceDetailDoorLockdetailFragment fragment;

   DoorLockEditClickListener(DeviceDetailDoorLockdetailFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      // Clicks that AppUtils.isFastClick(300) reports as fast are ignored, so no popup opens for
      // them.
      if(!AppUtils.isFastClick(300)) {
         String[] items = this.fragment.getResources().getStringArray(R.array.doorlock_edit);
         PopupMenus.showPopupMenu(this.fragment.mActivity, this.fragment.rootView, new int[]{0}, new String[]{items[0]}, new DoorLockEditChoiceListener(this, items));
      }

   }
}
