/*
 * Listener on PicturePopup's content view that dismisses the owner's window, if created, on taps
 * no button consumed.
 */
package com.dordavia.util;

import android.view.View;

final class PopupDismissClickB implements View.OnClickListener {
    PopupDismissClickB(PicturePopup owner) {
        this.owner = owner;
    }

    final PicturePopup owner;

    @Override
    public final void onClick(View v) {
        if (this.owner.popupWindow != null)
            this.owner.popupWindow.dismiss();
    }
}
