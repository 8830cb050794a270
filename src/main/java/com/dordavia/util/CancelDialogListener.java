/*
 * Click listener for the cancel button built by MessageDialog.showTipDialog. It dismisses the
 * current dialog, then runs the completion callback if one was given.
 */
package com.dordavia.util;

import android.view.View;

final class CancelDialogListener implements View.OnClickListener {
    final CompleteCallback cancellationCallback;

    CancelDialogListener(CompleteCallback completeCallback) {
        this.cancellationCallback = completeCallback;
    }

    @Override
    public final void onClick(View v) {
        MessageDialog.currentDialog.dismiss();
        if (this.cancellationCallback != null) {
            this.cancellationCallback.onComplete();
        }
    }
}
