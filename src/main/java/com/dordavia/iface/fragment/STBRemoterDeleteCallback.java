package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;

final class STBRemoterDeleteCallback implements ActionCallback {
    STBRemoterDeleteCallback(DeviceDetailSTBRemoterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        // Unlike the retry callback, confirming here also clears isBusy.
        fragment.onDialogConfirmed();
        fragment.isBusy = false;
    }

    final DeviceDetailSTBRemoterFragment fragment;
}
