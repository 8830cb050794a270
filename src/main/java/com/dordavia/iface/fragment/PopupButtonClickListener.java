/*
 * Handles a scene popup button tap. It dismisses the popup, then saves the command at the binder's
 * position with a flag taken from the button's tag.
 */
package com.dordavia.iface.fragment;

import android.view.View;

final class PopupButtonClickListener implements View.OnClickListener {
    final PopupButtonBinder binder;

    PopupButtonClickListener(PopupButtonBinder binder) {
        this.binder = binder;
    }

    @Override
    public final void onClick(View v) {
        if (this.binder.fragment.popupMenu != null) {
            this.binder.fragment.popupMenu.dismiss();
        }
        // Tag "0" saves with true and tag "1" saves with false. Any other tag only closes the
        // popup.
        if (v.getTag().equals("0")) {
            AddDeviceSceneCmdFragment.saveSceneCmd(this.binder.fragment, this.binder.position, true);
        } else if (v.getTag().equals("1")) {
            AddDeviceSceneCmdFragment.saveSceneCmd(this.binder.fragment, this.binder.position, false);
        }
    }
}
