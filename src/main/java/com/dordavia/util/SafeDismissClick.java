/*
 * Dismisses MessageDialog.currentDialog when one is set; with none set, a click does nothing.
 */
package com.dordavia.util;

import android.view.View;

final class SafeDismissClick implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        if (MessageDialog.currentDialog != null)
            MessageDialog.currentDialog.dismiss();
    }
}
