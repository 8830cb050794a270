/*
 * Handles a pick from the fan remoter popup by comparing the chosen text with the first three
 * array entries. The first opens an EditDeviceRemoteFragment, the second a
 * SelectDeviceRelayFragment, and the third starts the NFC activity through the fragment.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.StringSelectCallback;

final class FanRemoterMenuChoiceListener implements StringSelectCallback {
   final FanRemoterMenuClickListener parent;
   final String[] items;

   FanRemoterMenuChoiceListener(FanRemoterMenuClickListener menuClickListener, String[] items) {
      this.parent = menuClickListener;
      this.items = items;
   }

   @Override
   public final void onTextSelected(String name) {
      if(this.items[0].equals(name)) {
         this.parent.fragment.nextFragment = new EditDeviceRemoteFragment();
         DeviceDetailFANRemoterFragment.openNextFragment(this.parent.fragment);
      } else if(this.items[1].equals(name)) {
         this.parent.fragment.nextFragment = new SelectDeviceRelayFragment();
         DeviceDetailFANRemoterFragment.openNextFragment(this.parent.fragment);
      } else if(this.items[2].equals(name)) {
         DeviceDetailFANRemoterFragment.startNfcActivity(this.parent.fragment);
      }

   }
}
