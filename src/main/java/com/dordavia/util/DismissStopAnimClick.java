/*
 * Click listener that dismisses MessageDialog.currentDialog, runs the optional confirm callback,
 * then stops the optional frame animation. The callback and the drawable are null-checked, but the
 * dialog is not, so currentDialog must be set.
 */
package com.dordavia.util;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

final class DismissStopAnimClick implements View.OnClickListener {
    final ActionCallback callback;
    final AnimationDrawable drawable;

    DismissStopAnimClick(ActionCallback callback, AnimationDrawable drawable) {
        this.callback = callback;
        this.drawable = drawable;
    }

    @Override
    public final void onClick(View v) {
        MessageDialog.currentDialog.dismiss();
        if (this.callback != null)
            this.callback.onConfirm();
        // Stopped last, so the animation keeps running while the callback executes.
        if (this.drawable != null)
            this.drawable.stop();
    }

}
