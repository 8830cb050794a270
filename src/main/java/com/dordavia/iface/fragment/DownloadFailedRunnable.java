/*
 * Posted half a second after a download failure message; it only dismisses the progress dialog,
 * when one exists.
 */
package com.dordavia.iface.fragment;

final class DownloadFailedRunnable implements Runnable {
    final DownloadProgressHandler handler;

    DownloadFailedRunnable(DownloadProgressHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        if (handler.fragment.progressDialog != null) {
            handler.fragment.progressDialog.dismiss();
        }
    }
}
