/*
 * Click listener that dismisses MessageDialog.currentDialog without a null check, then runs the
 * optional completion callback, so currentDialog must be set.
 */
package com.dordavia.util;

import android.view.View;

final class DismissResultClick implements View.OnClickListener {
    final CompleteCallback callback;

    @Override
    public final void onClick(View v) {
        MessageDialog.currentDialog.dismiss();
        if (this.callback != null)
            this.callback.onComplete();
    }

    DismissResultClick(CompleteCallback callback) {
        this.callback = callback;
    }
}
