/*
 * Acts on a pick from the gate edit popup. The first entry sets EditDeviceGateControlFragment and
 * calls showTcpList. The second pushes a recent-open record fragment for the controlled gates. The
 * third disconnects the gates and puts the screen into share mode.
 */
package com.dordavia.iface.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;
import com.dordavia.util.StringSelectCallback;

final class GateEditChoiceListener implements StringSelectCallback {
   final GateEditClickListener parent;
   final String[] items;

   GateEditChoiceListener(GateEditClickListener parent, String[] items) {
      this.parent = parent;
      this.items = items;
   }

   @Override
   public final void onTextSelected(String name) {
      if(this.items[0].equals(name)) {
         this.parent.fragment.detailFragment = new EditDeviceGateControlFragment();
         this.parent.fragment.showTcpList();
      } else if(this.items[1].equals(name)) {
         this.parent.fragment.detailFragment = new DeviceDetailDoorLockRecentlyOpenRecordFragment();
         // These arguments are replaced below by a bundle that holds only snList, so the record
         // fragment receives just the gate list.
         this.parent.fragment.detailFragment.setArguments(this.parent.fragment.mArguments);
         FragmentTransaction ft = this.parent.fragment.manager.beginTransaction();
         // The new fragment slides in from the right, and the reverse pair of animations plays
         // when it is popped.
         ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
         ft.add(R.id.main_content, this.parent.fragment.detailFragment);
         Bundle args = new Bundle();
         args.putSerializable("snList", this.parent.fragment.controlGates);
         this.parent.fragment.detailFragment.setArguments(args);
         // Putting the transaction on the back stack lets Back return to the gate screen.
         ft.addToBackStack(null);
         ft.commit();
      } else if(this.items[2].equals(name)) {
         this.parent.fragment.disconnectGates();
         // The gates are disconnected first. After the toast, shareMode is turned on and
         // skipRefresh is cleared.
         this.parent.fragment.skipRefresh = false;
         AppUtils.showToast(this.parent.fragment.mActivity, R.string.string_selceTheShareDoor);
         this.parent.fragment.shareMode = true;
      }

   }
}
