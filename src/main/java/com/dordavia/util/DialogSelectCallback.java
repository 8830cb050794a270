/*
 * Receives a selected index together with the dialog it came from.
 */
package com.dordavia.util;

import android.app.Dialog;

public interface DialogSelectCallback {
    public abstract void onItemSelected(int selectedItem, Dialog dialog);
}
