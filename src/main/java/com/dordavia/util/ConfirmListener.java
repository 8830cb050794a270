/*
 * Click listener for the enter button built by MessageDialog.showTipWithCancel. It dismisses the
 * current dialog first, then calls onConfirm when a callback is set.
 */
package com.dordavia.util;

import android.view.View;

final class ConfirmListener implements View.OnClickListener {
    final ActionCallback confirmCallback;

    ConfirmListener(ActionCallback actionCallback) {
        this.confirmCallback = actionCallback;
    }

    @Override
    public final void onClick(View v) {
        MessageDialog.currentDialog.dismiss();
        if (this.confirmCallback != null) {
            this.confirmCallback.onConfirm();
        }
    }
}
