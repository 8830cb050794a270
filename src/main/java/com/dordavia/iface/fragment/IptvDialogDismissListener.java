/*
 * Dismiss listener for a dialog on the IPTV remoter fragment. Every dismissal clears the
 * fragment's isLongPressing flag, whatever closed the dialog.
 */
package com.dordavia.iface.fragment;

import android.content.DialogInterface;

final class IptvDialogDismissListener implements DialogInterface.OnDismissListener {

    final DeviceDetailIPTVRemoterFragment fragment;

    IptvDialogDismissListener(DeviceDetailIPTVRemoterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.fragment.isLongPressing = false;
    }
}
