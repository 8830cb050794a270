package com.dordavia.util;

import android.view.View;

final class PlainDismissClickB implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        // Dismisses the current dialog only; currentDialog must be set.
        MessageDialog.currentDialog.dismiss();
    }
}
