/*
 * Dismiss listener for the tip dialog; its callback is fixed at null, so dismissing only runs
 * LoadingDialog.dismissAll.
 */
package com.dordavia.util;

import android.content.DialogInterface;

final class DefaultDismissListener implements DialogInterface.OnDismissListener {
    final LoadingDismissCallback callback = null;

    public final void onDismiss(
            DialogInterface dialog) {
        LoadingDialog.dismissAll();
        if (this.callback != null)
            this.callback.onDismissed();
    }
}
