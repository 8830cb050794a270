package com.dordavia.util;

import android.view.View;

final class DismissCallbackClickD implements View.OnClickListener {
    DismissCallbackClickD(ActionCallback callback) {
        this.callback = callback;
    }

    final ActionCallback callback;

    @Override
    public final void onClick(View v) {
        // Closes currentDialog, then confirms if a callback was given. currentDialog must be set.
        MessageDialog.currentDialog.dismiss();
        if (this.callback != null)
            this.callback.onConfirm();
    }
}
