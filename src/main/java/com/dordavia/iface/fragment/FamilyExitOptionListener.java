/*
 * Handles the option chosen from the member menu of the family view. Only the first entry of the
 * items array leads anywhere: it opens a confirmation dialog whose confirm action,
 * FamilyExitConfirmCallback, reaches the fragment back through this listener.
 */
package com.dordavia.iface.fragment;

import android.content.Context;
import android.content.DialogInterface;

import com.dordavia.iface.R;
import com.dordavia.util.ActionCallback;
import com.dordavia.util.MessageDialog;
import com.dordavia.util.StringSelectCallback;

final class FamilyExitOptionListener implements StringSelectCallback {
    FamilyExitOptionListener(PersonalFamilyViewFragment fragment, String[] items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public final void onTextSelected(String selectedText) {
        // items must hold at least one entry; any other selected text is ignored.
        if (items[0].equals(selectedText)) {
            MessageDialog.showSingTip((Context) fragment.mActivity, R.string.kindlyReminder, R.string.string_exitfamilytip, R.string.cancel, R.string.enter, false, (ActionCallback) new FamilyExitConfirmCallback(this), (DialogInterface.OnDismissListener) null);
        }
    }

    final PersonalFamilyViewFragment fragment;
    final String[] items;
}
