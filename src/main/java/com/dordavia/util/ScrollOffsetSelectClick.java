/*
 * Confirm listener for a single-wheel dialog. It reports the wheel position minus 20, so position
 * 20 gives 0 and position 5 gives -15. It also passes the still-open currentDialog, which it
 * leaves undismissed for the callback.
 */
package com.dordavia.util;

import android.view.View;

import com.dordavia.view.WheelView;

final class ScrollOffsetSelectClick implements View.OnClickListener {
    ScrollOffsetSelectClick(DialogSelectCallback callback, WheelView wheel) {
        this.callback = callback;
        this.wheel = wheel;
    }

    final DialogSelectCallback callback;
    final WheelView wheel;

    @Override
    public final void onClick(View v) {
        // wheel positions are shifted by 20 relative to the reported value
        if (this.callback != null)
            this.callback.onItemSelected(this.wheel.getCurrentItem() - 20, MessageDialog.currentDialog);
    }
}
