package com.dordavia.util;

import android.view.View;

final class DismissCallbackClick implements View.OnClickListener {
    DismissCallbackClick(ActionCallback callback) {
        this.callback = callback;
    }

    final ActionCallback callback;

    @Override
    public final void onClick(View v) {
        // Dismisses first, then calls onConfirm. currentDialog must be non-null when clicked.
        MessageDialog.currentDialog.dismiss();
        if (this.callback != null)
            this.callback.onConfirm();
    }
}
