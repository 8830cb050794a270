package com.dordavia.iface.fragment;

import android.content.DialogInterface;

final class CusTvDismissListener implements DialogInterface.OnDismissListener {
    final DeviceDetailCusTVRemoterFragment fragment;

    CusTvDismissListener(DeviceDetailCusTVRemoterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Runs whenever the dialog closes, however it was dismissed, and clears the
        // long-press flag.
        fragment.clearLongPressing();
    }
}
