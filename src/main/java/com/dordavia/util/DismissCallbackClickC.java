package com.dordavia.util;

import android.view.View;

final class DismissCallbackClickC implements View.OnClickListener {
    DismissCallbackClickC(ActionCallback callback) {
        this.callback = callback;
    }

    final ActionCallback callback;

    @Override
    public final void onClick(View v) {
        // Dismissal comes before the callback. A null callback leaves only the dismissal.
        MessageDialog.currentDialog.dismiss();
        if (this.callback != null)
            this.callback.onConfirm();
    }
}
