/*
 * Turns the text chosen in the TV remote's popup into an action. Entry 0 opens
 * EditDeviceRemoteFragment and entry 1 opens SelectDeviceRelayFragment, each through
 * targetFragment and openTargetFragment; entry 2 calls openNfcActivity.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.StringSelectCallback;

final class CusTvPopupItemListener implements StringSelectCallback {

    final CusTvPopupClickListener clickListener;

    final String[] items;

    CusTvPopupItemListener(CusTvPopupClickListener clickListener, String[] items) {
        this.clickListener = clickListener;
        this.items = items;
    }

    @Override
    public final void onTextSelected(String selected) {
        // Text is compared with the array the popup was built from; a string that matches none
        // does nothing.
        if (items[0].equals(selected)) {
            clickListener.fragment.targetFragment = new EditDeviceRemoteFragment();
            clickListener.fragment.openTargetFragment();
        } else if (items[1].equals(selected)) {
            clickListener.fragment.targetFragment = new SelectDeviceRelayFragment();
            clickListener.fragment.openTargetFragment();
        } else if (items[2].equals(selected)) {
            clickListener.fragment.openNfcActivity();
        }
    }

}
