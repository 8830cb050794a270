/*
 * Resets the STB remoter fragment's shared powerLongPressed flag when its dialog closes;
 * STBRemoterDeleteCallback clears the same flag after a confirm.
 */
package com.dordavia.iface.fragment;

import android.content.DialogInterface;

final class STBRemoterDismissListener implements DialogInterface.OnDismissListener {
    STBRemoterDismissListener(DeviceDetailSTBRemoterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Dismissing the dialog in any way also clears powerLongPressed.
        fragment.powerLongPressed = false;
    }

    final DeviceDetailSTBRemoterFragment fragment;
}
