/*
 * Maps the text chosen in the switch screen's popup to an action. The first option opens the plug
 * and switch edit screen, the second opens relay selection, and the third starts NFC creation.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.StringSelectCallback;

final class SwitchOptionCallback implements StringSelectCallback {
    final String[] options;
    final SwitchTagPopupClickListener owner;

    SwitchOptionCallback(SwitchTagPopupClickListener listener, String[] optionArray) {
        this.owner = listener;
        this.options = optionArray;
    }

    @Override
    public final void onTextSelected(String selectedText) {
        // Each of the first two branches sets nextFragment and then calls openRelaySelection.
        // Unmatched text does nothing.
        if (this.options[0].equals(selectedText)) {
            this.owner.fragment.nextFragment = new EditDevicePlugAndSwitchFragment();
            this.owner.fragment.openRelaySelection();
        } else if (this.options[1].equals(selectedText)) {
            this.owner.fragment.nextFragment = new SelectDeviceRelayFragment();
            this.owner.fragment.openRelaySelection();
        } else if (this.options[2].equals(selectedText)) {
            DeviceDetailSwitchwithTagFragment.openNfcCreate(this.owner.fragment);
        }
    }
}
