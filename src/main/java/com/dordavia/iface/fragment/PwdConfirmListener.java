/*
 * Confirmation callback that starts the password change by having the fragment connect. Replies
 * then arrive through PwdSocketListener.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;

final class PwdConfirmListener implements ActionCallback {
    final EditDeviceGatePWDFragment fragment;

    PwdConfirmListener(EditDeviceGatePWDFragment pwdFragment) {
        this.fragment = pwdFragment;
    }

    @Override
    public final void onConfirm() {
        this.fragment.connect();
    }
}
