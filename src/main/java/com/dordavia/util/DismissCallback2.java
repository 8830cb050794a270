package com.dordavia.util;

/**
 * Called after all loading dialogs have been dismissed.
 */
public interface DismissCallback2 {
    void onDismissed();
}
