package com.dordavia.iface.fragment;

import android.content.DialogInterface;

final class CusStbDismissListener implements DialogInterface.OnDismissListener {
    final DeviceDetailCusSTBRemoterFragment fragment;

    CusStbDismissListener(DeviceDetailCusSTBRemoterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Runs whenever the dialog closes, however it was dismissed, and clears the
        // restudy flag.
        DeviceDetailCusSTBRemoterFragment.clearRestudying(fragment);
    }
}
