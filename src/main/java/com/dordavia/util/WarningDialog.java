/*
 * Builds a one-button reminder box and keeps it in the shared static field, so a newer warning
 * replaces an older one instead of stacking on top of it.
 */
package com.dordavia.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dordavia.iface.R;

/**
 * Warning box with one button; only one is kept, in dialog, which the caller shows.
 */
public class WarningDialog {
    public static Dialog dialog;

    public WarningDialog(Context context, String message) {
        // An older box still on screen is dismissed before the new one is built.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        final Dialog created = new AlertDialog.Builder(context).setTitle(R.string.kindlyReminder).setMessage(message)
                .setPositiveButton(R.string.enter, null).create();
        created.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The field is cleared only if it still holds this box, so the dismiss of an older
                // box cannot drop the newer one.
                if (dialog == d) {
                    dialog = null;
                }
            }
        });
        dialog = created;
    }
}
