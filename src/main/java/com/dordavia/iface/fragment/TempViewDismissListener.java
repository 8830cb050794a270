package com.dordavia.iface.fragment;

import android.content.DialogInterface;

final class TempViewDismissListener implements DialogInterface.OnDismissListener {
    TempViewDismissListener(DeviceDetailRemoterTempViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Any dismissal clears the dialog reference, not only a confirmed delete.
        fragment.clearDeleteDialog();
    }

    final DeviceDetailRemoterTempViewFragment fragment;
}
