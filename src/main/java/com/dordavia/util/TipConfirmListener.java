/*
 * Click listener for the enter button built by MessageDialog.showPlainTipDialog. It dismisses the
 * current dialog, then calls onConfirm if a callback was given.
 */
package com.dordavia.util;

import android.view.View;

final class TipConfirmListener implements View.OnClickListener {
    final ActionCallback confirmationCallback;

    TipConfirmListener(ActionCallback actionCallback) {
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
