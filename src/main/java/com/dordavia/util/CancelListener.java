/*
 * Click listener for the cancel button built by MessageDialog.showTipWithCancel. It dismisses the
 * current dialog, then runs the completion callback when one is set.
 */
package com.dordavia.util;

import android.view.View;

final class CancelListener implements View.OnClickListener {
    final CompleteCallback cancelCallback;

    CancelListener(CompleteCallback completeCallback) {
        this.cancelCallback = completeCallback;
    }

    @Override
    public final void onClick(View v) {
        MessageDialog.currentDialog.dismiss();
        if (this.cancelCallback != null) {
            this.cancelCallback.onComplete();
        }
    }
}
