/*
 * Turns the text chosen in the set-top-box remote's popup into an action. The first entry opens
 * EditDeviceRemoteFragment and the second opens SelectDeviceRelayFragment, each through
 * nextFragment and openNextFragment; the third calls openNfcActivity.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.StringSelectCallback;

final class CusStbPopupItemListener implements StringSelectCallback {

    final CusStbPopupClickListener clickListener;

    final String[] items;

    CusStbPopupItemListener(CusStbPopupClickListener clickListener, String[] items) {
        this.clickListener = clickListener;
        this.items = items;
    }

    @Override
    public final void onTextSelected(String selected) {
        // Matching is by equal text against the array the popup was built from, so slot 1 may hold
        // slot 3's text. A string that matches none does nothing.
        if (items[0].equals(selected)) {
            clickListener.fragment.nextFragment = new EditDeviceRemoteFragment();
            DeviceDetailCusSTBRemoterFragment.openNextFragment(clickListener.fragment);
        } else if (items[1].equals(selected)) {
            clickListener.fragment.nextFragment = new SelectDeviceRelayFragment();
            DeviceDetailCusSTBRemoterFragment.openNextFragment(clickListener.fragment);
        } else if (items[2].equals(selected)) {
            DeviceDetailCusSTBRemoterFragment.openNfcActivity(clickListener.fragment);
        }
    }

}
