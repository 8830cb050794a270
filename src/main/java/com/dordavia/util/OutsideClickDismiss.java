/*
 * Click listener on FloatPopup's content view that dismisses the popup only if closeOnClick was
 * true when the window was built.
 */
package com.dordavia.util;

import android.view.View;

final class OutsideClickDismiss implements View.OnClickListener {
    final FloatPopup owner;
    final boolean closeOnClick;

    OutsideClickDismiss(FloatPopup owner, boolean closeOnClick) {
        this.owner = owner;
        this.closeOnClick = closeOnClick;
    }

    @Override
    public final void onClick(View v) {
        if (this.closeOnClick)
            this.owner.dismiss();
    }
}
