/*
 * Dismisses MessageDialog.currentDialog; because the callback field is fixed to null, only the
 * dismissal ever happens.
 */
package com.dordavia.util;

import android.view.View;

final class NullCallbackDismissClick implements View.OnClickListener {
    final ActionCallback callback = null;

    @Override
    public final void onClick(View v) {
        MessageDialog.currentDialog.dismiss();
        if (this.callback != null)
            this.callback.onConfirm();
    }
}
