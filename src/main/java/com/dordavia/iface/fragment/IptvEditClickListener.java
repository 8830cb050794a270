/*
 * Edit-button handler for the IPTV remoter fragment. A remoter not yet saved is saved at once;
 * otherwise a three-item popup is shown and the chosen item goes to IptvEditPopupCallback.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.iface.R;
import com.dordavia.util.PopupMenus;

final class IptvEditClickListener implements View.OnClickListener {

    final DeviceDetailIPTVRemoterFragment fragment;

    IptvEditClickListener(DeviceDetailIPTVRemoterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (this.fragment.isNewRemoter) {
            DeviceDetailIPTVRemoterFragment.saveRemoter(this.fragment);
            return;
        }
        String[] labels = fragment.getResources().getStringArray(R.array.edit_infrared_popup);

        // When a relay MAC is set, the second item shows the label at index 3, so the array needs
        // at least four entries. The callback receives this changed array.
        if ((this.fragment.remoterModel.ralayMac != null) && (!this.fragment.remoterModel.ralayMac.isEmpty())) {
            labels[1] = labels[3];
        }
        PopupMenus.showPopupMenuWithClear(this.fragment.mActivity, this.fragment.rootView, new int[]{0, 0, 0}, new String[]{labels[0], labels[1], labels[2]}, new IptvEditPopupCallback(this, labels), true);
    }
}
