/*
 * Opens the gate edit popup with every entry of the gate_edit array and three zeros in the int
 * array. The array is therefore expected to hold the three entries that GateEditChoiceListener
 * indexes.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.iface.R;
import com.dordavia.util.PopupMenus;

final class GateEditClickListener implements View.OnClickListener {
   final DeviceDetailGateFragment fragment;

   GateEditClickListener(DeviceDetailGateFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      String[] items = this.fragment.getResources().getStringArray(R.array.gate_edit);
      PopupMenus.showPopupMenu(this.fragment.mActivity, this.fragment.rootView, new int[]{0, 0, 0}, items, new GateEditChoiceListener(this, items));
   }
}
