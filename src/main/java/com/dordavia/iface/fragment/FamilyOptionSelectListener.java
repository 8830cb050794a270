/*
 * Handles the admin option menu of the family view by matching the selected text against the items
 * array. The first entry opens the family edit screen; the second opens a confirmation dialog
 * whose confirm action, FamilyDismissConfirmCallback, sends the dismiss request.
 */
package com.dordavia.iface.fragment;

import android.content.Context;
import android.content.DialogInterface;

import com.dordavia.iface.R;
import com.dordavia.util.ActionCallback;
import com.dordavia.util.MessageDialog;
import com.dordavia.util.StringSelectCallback;

final class FamilyOptionSelectListener implements StringSelectCallback {
    FamilyOptionSelectListener(PersonalFamilyViewFragment fragment, String[] items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public final void onTextSelected(String selectedText) {
        // items needs at least two entries; text matching neither is ignored.
        if (items[0].equals(selectedText)) {
            fragment.openFamilyEdit();
        } else if (items[1].equals(selectedText)) {
            MessageDialog.showSingTip((Context) fragment.mActivity, R.string.kindlyReminder, R.string.string_Removefamilytip, R.string.cancel, R.string.enter, false, (ActionCallback) new FamilyDismissConfirmCallback(this), (DialogInterface.OnDismissListener) null);
        }
    }

    final PersonalFamilyViewFragment fragment;
    final String[] items;
}
