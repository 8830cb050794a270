package com.dordavia.iface.fragment;

import android.content.DialogInterface;

final class TempViewDismissListener implements DialogInterface.OnDismissListener {
    TempViewDismissListener(DeviceDetailRemoterTempViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Any dismissal lets item clicks through again, not only a confirmed delete.
        fragment.ignoreClicks = false;
    }

    final DeviceDetailRemoterTempViewFragment fragment;
}
