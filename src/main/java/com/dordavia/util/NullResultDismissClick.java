/*
 * Dismisses MessageDialog.currentDialog only, since the completion callback is fixed to null and
 * never invoked.
 */
package com.dordavia.util;

import android.view.View;

final class NullResultDismissClick implements View.OnClickListener {
    final CompleteCallback callback = null;

    @Override
    public final void onClick(View v) {
        MessageDialog.currentDialog.dismiss();
        if (this.callback != null)
            this.callback.onComplete();
    }
}
