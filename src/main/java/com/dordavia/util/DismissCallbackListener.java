/*
 * Dialog dismiss listener that forwards each dismissal to an optional DismissCallback; with a null
 * callback, dismissing does nothing further here.
 */
package com.dordavia.util;

import android.content.DialogInterface;

final class DismissCallbackListener implements DialogInterface.OnDismissListener {
    final DismissCallback callback;

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (this.callback != null)
            this.callback.onDismissed();
    }

    DismissCallbackListener(DismissCallback callback) {
        this.callback = callback;
    }
}
