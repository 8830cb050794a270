/*
 * No-argument hook run after a dialog reports its dismissal.
 */
package com.dordavia.util;

public interface DismissCallback {
    public abstract void onDismissed();
}
