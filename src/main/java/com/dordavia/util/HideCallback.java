/*
 * Notified after a FloatPopup dismisses a window it had created.
 */
package com.dordavia.util;

public interface HideCallback {
    public abstract void onHidden();
}
