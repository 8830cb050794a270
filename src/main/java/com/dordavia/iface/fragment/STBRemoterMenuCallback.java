/*
 * Acts on the text chosen from the STB remoter's popup by comparing it, in order, with the first
 * three menu array entries; the first match wins and unmatched text does nothing.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.StringSelectCallback;

final class STBRemoterMenuCallback implements StringSelectCallback {
    STBRemoterMenuCallback(STBRemoterMenuClickListener listener, String[] menuArray) {
        this.listener = listener;
        this.menuArray = menuArray;
    }

    @Override
    public final void onTextSelected(String text) {
        if (menuArray[0].equals(text)) {
            // 编辑设备
            listener.fragment.searchFragment = new EditDeviceRemoteFragment();
            listener.fragment.openSearchFragment();
        } else if (menuArray[1].equals(text)) {
            // 选择中继
            listener.fragment.searchFragment = new SelectDeviceRelayFragment();
            // menuArray[1] may hold the label copied from index 3 when a relay is set; whichever
            // label sits there opens relay selection.
            listener.fragment.openSearchFragment();
        } else if (menuArray[2].equals(text)) {
            listener.fragment.openNfcActivity();
        }
    }

    final STBRemoterMenuClickListener listener;
    final String[] menuArray;
}
