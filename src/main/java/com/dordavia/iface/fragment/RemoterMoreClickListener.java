/*
 * Overflow button of the TV remote screen: a new remote goes straight to model search, and
 * otherwise a three-entry popup is shown.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.iface.R;
import com.dordavia.util.PopupMenus;

final class RemoterMoreClickListener implements View.OnClickListener {
    final DeviceDetailTVRemoterFragment fragment;

    RemoterMoreClickListener(DeviceDetailTVRemoterFragment remoterFragment) {
        this.fragment = remoterFragment;
    }

    @Override
    public final void onClick(View view) {
        if (this.fragment.isNew) {
            this.fragment.nextFragment = new DeviceRemoterSearchModelFragment();
            DeviceDetailTVRemoterFragment.openNextFragment(this.fragment);
            return;
        }
        String[] options = this.fragment.getResources().getStringArray(R.array.edit_infrared_popup);
        // When a relay MAC is set, the second entry shows options[3] instead. The same modified
        // array is passed to RemoterMoreOptionListener, so its options[1] check matches that text.
        // The array needs at least four entries.
        if (!(this.fragment.remoter.ralayMac == null || this.fragment.remoter.ralayMac.isEmpty())) {
            options[1] = options[3];
        }
        PopupMenus.showPopupMenuWithClear(this.fragment.mActivity, this.fragment.rootView, new int[] {0, 0, 0}, new String[] {options[0], options[1], options[2]}, new RemoterMoreOptionListener(this, options), true);
    }
}
