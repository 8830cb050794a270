/*
 * Confirm handler for the host-mismatch dialog: saves the newly received master device through the
 * fragment reached via the receiver, with the flag set to true.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;

final class HostMismatchCallback implements ActionCallback {
    HostMismatchCallback(FamilyHostReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onConfirm() {
        receiver.fragment.saveMasterDevice(true);
    }

    final FamilyHostReceiver receiver;
}
