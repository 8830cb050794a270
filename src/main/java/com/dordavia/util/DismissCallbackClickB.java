package com.dordavia.util;

import android.view.View;

final class DismissCallbackClickB implements View.OnClickListener {
    DismissCallbackClickB(ActionCallback callback) {
        this.callback = callback;
    }

    final ActionCallback callback;

    @Override
    public final void onClick(View v) {
        // Dismisses the shared dialog before onConfirm runs. currentDialog must be non-null when
        // clicked.
        MessageDialog.currentDialog.dismiss();
        if (this.callback != null)
            this.callback.onConfirm();
    }
}
