/*
 * Confirm action that restarts DIY learning on the STB remoter fragment; powerLongPressed is
 * cleared only after startDiyLearning returns, so that call still sees the flag's earlier value.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;

final class STBRemoterDeleteCallback implements ActionCallback {
    STBRemoterDeleteCallback(DeviceDetailSTBRemoterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        // Unlike the retry callback, confirming here also clears powerLongPressed.
        fragment.startDiyLearning();
        fragment.powerLongPressed = false;
    }

    final DeviceDetailSTBRemoterFragment fragment;
}
