/*
 * Confirm action of the next-step dialog. It reaches the fragment through the listener that
 * created it and opens the connect-WiFi step.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;

final class NextStepConfirmCallback implements ActionCallback {
    final NextStepClickListener listener;

    NextStepConfirmCallback(NextStepClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onConfirm() {
        ConfigConnectTipFragment.showConnectWifi(this.listener.fragment);
    }
}
