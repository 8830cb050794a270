/*
 * Handles the fan remoter's menu button. A new remoter goes straight to a
 * DeviceRemoterSearchModelFragment. An existing one gets a three-entry popup, and
 * FanRemoterMenuChoiceListener acts on the choice.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.iface.R;
import com.dordavia.util.PopupMenus;

final class FanRemoterMenuClickListener implements View.OnClickListener {
   final DeviceDetailFANRemoterFragment fragment;

   FanRemoterMenuClickListener(DeviceDetailFANRemoterFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      if(this.fragment.isNewRemoter) {
         this.fragment.nextFragment = new DeviceRemoterSearchModelFragment();
         DeviceDetailFANRemoterFragment.openNextFragment(this.fragment);
      } else {
         String[] items = this.fragment.getResources().getStringArray(R.array.edit_infrared_popup);
         // When a relay MAC is stored, items[3] overwrites items[1] in place, so the popup and the
         // choice listener both see it as the second choice. The array must therefore have at
         // least four entries.
         if(this.fragment.remoter.ralayMac != null && !this.fragment.remoter.ralayMac.isEmpty()) {
            items[1] = items[3];
         }

         PopupMenus.showPopupMenuWithClear(this.fragment.mActivity, this.fragment.rootView, new int[]{0, 0, 0}, new String[]{items[0], items[1], items[2]}, new FanRemoterMenuChoiceListener(this, items), true);
      }

   }
}
