/*
 * Acts on a pick from the door lock edit popup. Only a text equal to items[0] does anything: it
 * sets a new EditDevicePlugAndSwitchFragment as the fragment's shareFragment and then opens it.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.StringSelectCallback;

final class DoorLockEditChoiceListener implements StringSelectCallback {
   final DoorLockEditClickListener parent;
   final String[] items;

   DoorLockEditChoiceListener(DoorLockEditClickListener clickListener, String[] items) {
      this.parent = clickListener;
      this.items = items;
   }

   @Override
   public final void onTextSelected(String name) {
      if(this.items[0].equals(name)) {
         this.parent.fragment.shareFragment = new EditDevicePlugAndSwitchFragment();
         DeviceDetailDoorLockdetailFragment.openFragment(this.parent.fragment);
      }

   }
}
