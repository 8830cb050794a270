/*
 * On click, closes currentDialog if it exists and swallows any exception raised by the dismiss
 * call.
 */
package com.dordavia.util;

import android.view.View;

final class TryDismissClick implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        try {
            if (MessageDialog.currentDialog != null)
                MessageDialog.currentDialog.dismiss();
        } catch (Exception ex) {
        }
    }
}
