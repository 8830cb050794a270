/*
 * Dismiss listener for the image dialog: closing it also closes every other LoadingDialog through
 * dismissAll, then runs the caller's callback if one was given.
 */
package com.dordavia.util;

import android.content.DialogInterface;

final class CallbackDismissListener implements DialogInterface.OnDismissListener {
    final LoadingDismissCallback callback;

    CallbackDismissListener(LoadingDismissCallback callback) {
        this.callback = callback;
    }

    public final void onDismiss(DialogInterface dialog) {
        LoadingDialog.dismissAll();
        if (this.callback != null)
            this.callback.onDismissed();
    }
}
