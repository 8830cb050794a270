/*
 * Click listener that dismisses MessageDialog's static downloadDialog when one is set, then runs
 * the optional confirm callback; each step is null-checked, so either may be skipped.
 */
package com.dordavia.util;

import android.view.View;

final class DismissOtherPopupClick implements View.OnClickListener {
    DismissOtherPopupClick(ActionCallback callback) {
        this.callback = callback;
    }

    final ActionCallback callback;

    @Override
    public final void onClick(View v) {
        if (MessageDialog.downloadDialog != null)
            MessageDialog.downloadDialog.dismiss();
        if (this.callback != null)
            this.callback.onConfirm();
    }
}
