/*
 * Maps the chosen popup text to an action by comparing it with the first three option strings. The
 * first opens EditDeviceRemoteFragment, the second opens relay selection, and the third starts the
 * NFC activity.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.StringSelectCallback;

final class RemoterMoreOptionListener implements StringSelectCallback {
    final String[] options;
    final RemoterMoreClickListener owner;

    RemoterMoreOptionListener(RemoterMoreClickListener listener, String[] optionArray) {
        this.owner = listener;
        this.options = optionArray;
    }

    @Override
    public final void onTextSelected(String selectedText) {
        // Text that matches none of the three does nothing.
        if (this.options[0].equals(selectedText)) {
            this.owner.fragment.nextFragment = new EditDeviceRemoteFragment();
            DeviceDetailTVRemoterFragment.openNextFragment(this.owner.fragment);
        } else if (this.options[1].equals(selectedText)) {
            this.owner.fragment.nextFragment = new SelectDeviceRelayFragment();
            DeviceDetailTVRemoterFragment.openNextFragment(this.owner.fragment);
        } else if (this.options[2].equals(selectedText)) {
            DeviceDetailTVRemoterFragment.startNfcActivity(this.owner.fragment);
        }
    }
}
