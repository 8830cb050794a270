/*
 * Confirm action for the host-offline dialog that HostPollRunnable shows. It only closes whichever
 * MessageDialog is currently active.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;
import com.dordavia.util.MessageDialog;

final class DialogOkCallback implements ActionCallback {

    final HostPollRunnable pollRunnable;

    DialogOkCallback(HostPollRunnable pollRunnable) {
        this.pollRunnable = pollRunnable;
    }

    @Override
    public final void onConfirm() {
        MessageDialog.dismissActive();
    }
}
