/*
 * Opens the gate edit screen's overflow popup, showing only the first entry of the editGate_more
 * array. The full array goes to GateMoreOptionListener so it can match the chosen text.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.iface.R;
import com.dordavia.util.PopupMenus;

final class GateMoreClickListener implements View.OnClickListener {
    final EditDeviceGateFragment fragment;

    GateMoreClickListener(EditDeviceGateFragment editFragment) {
        this.fragment = editFragment;
    }

    @Override
    public final void onClick(View view) {
        String[] options = this.fragment.getResources().getStringArray(R.array.editGate_more);
        PopupMenus.showPopupMenu(this.fragment.mActivity, this.fragment.rootView, new int[] {0}, new String[] {options[0]}, new GateMoreOptionListener(this, options));
    }
}
