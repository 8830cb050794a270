/*
 * Runnable form of a guarded dismiss: closes currentDialog when present, discarding any exception.
 */
package com.dordavia.util;

final class SafeDismissTask implements Runnable {
    @Override
    public final void run() {
        try {
            if (MessageDialog.currentDialog != null)
                MessageDialog.currentDialog.dismiss();
        } catch (Exception ex) {
        }
    }
}
