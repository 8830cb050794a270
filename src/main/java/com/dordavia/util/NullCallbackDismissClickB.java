package com.dordavia.util;

import android.view.View;

final class NullCallbackDismissClickB implements View.OnClickListener {
    /**
     * Final and null, so onConfirm is never called from here.
     */
    final ActionCallback callback = null;

    @Override
    public final void onClick(View v) {
        MessageDialog.currentDialog.dismiss();
        if (this.callback != null)
            this.callback.onConfirm();
    }
}
