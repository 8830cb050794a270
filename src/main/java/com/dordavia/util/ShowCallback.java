/*
 * Told after FloatPopup shows, with the popup, anchor and inflated content view.
 */
package com.dordavia.util;

import android.view.View;

public interface ShowCallback {
    public abstract void onShown(FloatPopup popup, View parentView, View contentView);
}
