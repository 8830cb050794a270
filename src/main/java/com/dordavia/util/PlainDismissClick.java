/*
 * Dismisses MessageDialog.currentDialog unchecked, so that dialog must be set when clicked.
 */
package com.dordavia.util;

import android.view.View;

final class PlainDismissClick implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        MessageDialog.currentDialog.dismiss();
    }
}
