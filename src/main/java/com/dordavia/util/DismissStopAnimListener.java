/*
 * Closes MessageDialog.currentDialog, which must be non-null, then calls onConfirm on the callback
 * if present. After that it stops the AnimationDrawable if one was given.
 */
package com.dordavia.util;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

final class DismissStopAnimListener implements View.OnClickListener {
    final ActionCallback callback;
    final AnimationDrawable drawable;

    DismissStopAnimListener(ActionCallback callback, AnimationDrawable drawable) {
        this.callback = callback;
        this.drawable = drawable;
    }

    @Override
    public final void onClick(View v) {
        MessageDialog.currentDialog.dismiss();
        if (this.callback != null)
            this.callback.onConfirm();
        // The drawable is stopped only after the callback returns, so the frames are still
        // animating during onConfirm.
        if (this.drawable != null)
            this.drawable.stop();
    }

}
