package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;

final class STBRemoterRetryCallback implements ActionCallback {
    STBRemoterRetryCallback(DeviceDetailSTBRemoterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        // Runs the same confirm action as delete, but leaves powerLongPressed unchanged.
        fragment.startDiyLearning();
    }

    final DeviceDetailSTBRemoterFragment fragment;
}
