/*
 * Dismiss listener for a dialog on the MI remoter fragment. Every dismissal clears the fragment's
 * isLongPressing flag.
 */
package com.dordavia.iface.fragment;

import android.content.DialogInterface;

final class MiDialogDismissListener implements DialogInterface.OnDismissListener {

    final DeviceDetailMIRemoterFragment fragment;

    MiDialogDismissListener(DeviceDetailMIRemoterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.fragment.isLongPressing = false;
    }
}
