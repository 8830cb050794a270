/*
 * OnDismissListener that calls the given DismissCallback whenever the dialog closes, and skips the
 * call if none was supplied.
 */
package com.dordavia.util;

import android.content.DialogInterface;

final class DismissNotifyListener implements DialogInterface.OnDismissListener {
    DismissNotifyListener(DismissCallback callback) {
        this.callback = callback;
    }

    final DismissCallback callback;

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (this.callback != null)
            this.callback.onDismissed();
    }
}
