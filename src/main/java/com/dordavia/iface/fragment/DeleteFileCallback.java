/*
 * Confirm action that stops a firmware download and removes its file: it sets the downloader's
 * cancelled flag, dismisses the progress dialog and deletes the file if present.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;

import java.io.File;

final class DeleteFileCallback implements ActionCallback {
    final String path;
    final MasterInfoFragment fragment;

    DeleteFileCallback(MasterInfoFragment fragment, String path) {
        this.fragment = fragment;
        this.path = path;
    }

    @Override
    public final void onConfirm() {
        if (fragment.firmwareDownloader != null) {
            fragment.firmwareDownloader.cancelled = true;
        }
        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
        }
        // The file is path joined with fragment.firmwareFileName as read at confirm time, not at
        // construction.
        File targetFile = new File(path, fragment.firmwareFileName);
        if (targetFile.exists()) {
            targetFile.delete();
        }
    }
}
