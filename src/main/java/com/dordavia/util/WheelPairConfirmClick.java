/*
 * Confirm listener for a two-wheel dialog that dismisses MessageDialog.currentDialog, then reports
 * both wheels' current positions, first then second, with no offset applied.
 */
package com.dordavia.util;

import android.view.View;

import com.dordavia.view.WheelView;

final class WheelPairConfirmClick implements View.OnClickListener {
    final TwoValueCallback callback;
    final WheelView firstWheel;
    final WheelView secondWheel;

    WheelPairConfirmClick(TwoValueCallback callback, WheelView firstWheel, WheelView secondWheel) {
        this.callback = callback;
        this.firstWheel = firstWheel;
        this.secondWheel = secondWheel;
    }

    @Override
    public final void onClick(View v) {
        // Dismissed unchecked before the callback, so currentDialog must be set; the callback is
        // not given the dialog.
        MessageDialog.currentDialog.dismiss();
        if (this.callback != null)
            this.callback.onValuesSelected(this.firstWheel.getCurrentItem(), this.secondWheel.getCurrentItem());
    }
}
