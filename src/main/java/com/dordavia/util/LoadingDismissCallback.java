/*
 * Called after a loading dialog closes and dismissAll has run.
 */
package com.dordavia.util;

public interface LoadingDismissCallback {
    void onDismissed();
}
