/*
 * Confirm button of the update dialog: it starts the APK download and then enters the app through
 * the parent's Welcome activity.
 */
package com.dordavia.common;

import com.dordavia.util.ActionCallback;

/**
 * 升级确认按钮
 */
final class UpdateConfirmListener implements ActionCallback {

    final AppUpdateResponseListener parent;

    UpdateConfirmListener(AppUpdateResponseListener parent) {

        this.parent = parent;
    }

    @Override
    public final void onConfirm() {
        parent.activity.startApkDownload();
        parent.activity.enterApp();
    }
}
