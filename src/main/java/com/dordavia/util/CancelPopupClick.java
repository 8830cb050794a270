/*
 * Cancel-button listener for PicturePopup that dismisses the owner's popup window if one has been
 * created.
 */
package com.dordavia.util;

import android.view.View;

final class CancelPopupClick implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        if (this.owner.popupWindow != null)
            this.owner.popupWindow.dismiss();
    }

    CancelPopupClick(PicturePopup owner) {
        this.owner = owner;
    }

    final PicturePopup owner;
}
