/*
 * Dismisses MessageDialog.currentDialog without a null check, then runs the optional confirm
 * callback.
 */
package com.dordavia.util;

import android.view.View;

final class PopupDismissClick implements View.OnClickListener {
    PopupDismissClick(ActionCallback callback) {
        this.callback = callback;
    }

    final ActionCallback callback;

    @Override
    public final void onClick(View v) {
        MessageDialog.currentDialog.dismiss();
        if (this.callback != null)
            this.callback.onConfirm();
    }
}
