/*
 * Posted one second after DownloadProgressHandler sees the finish message; it dismisses the
 * progress dialog if one exists, then starts the firmware update.
 */
package com.dordavia.iface.fragment;

final class DownloadDoneRunnable implements Runnable {
    final DownloadProgressHandler handler;

    DownloadDoneRunnable(DownloadProgressHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        if (handler.fragment.progressDialog != null) {
            handler.fragment.progressDialog.dismiss();
        }
        MasterInfoFragment.startFirmwareUpdate(handler.fragment);
    }
}
