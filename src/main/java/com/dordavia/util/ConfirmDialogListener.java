/*
 * Click listener for the enter button built by MessageDialog.showTipDialog. It dismisses the
 * current dialog, then calls onConfirm on the callback if one was given.
 */
package com.dordavia.util;

import android.view.View;

final class ConfirmDialogListener implements View.OnClickListener {
    final ActionCallback confirmationCallback;

    ConfirmDialogListener(ActionCallback actionCallback) {
        this.confirmationCallback = actionCallback;
    }

    @Override
    public final void onClick(View v) {
        MessageDialog.currentDialog.dismiss();
        if (this.confirmationCallback != null) {
            this.confirmationCallback.onConfirm();
        }
    }
}
