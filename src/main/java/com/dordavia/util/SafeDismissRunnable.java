/*
 * Runnable that dismisses MessageDialog.currentDialog if set, ignoring any exception the dismissal
 * throws.
 */
package com.dordavia.util;

final class SafeDismissRunnable implements Runnable {
    @Override
    public final void run() {
        try {
            if (MessageDialog.currentDialog != null)
                MessageDialog.currentDialog.dismiss();
        } catch (Exception ex) {
        }
    }
}
