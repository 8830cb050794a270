/*
 * Cancel button of the update dialog: a version marked Replace closes the activity, while any
 * other version continues into the app.
 */
package com.dordavia.common;

import com.dordavia.util.CompleteCallback;

/**
 * 取消更新按钮
 */
final class UpdateCancelListener implements CompleteCallback {

    final AppUpdateResponseListener parent;

    UpdateCancelListener(AppUpdateResponseListener parent) {

        this.parent = parent;
    }

    @Override
    public final void onComplete() {
        if (parent.activity.versionInfo.Replace)
            parent.activity.finish();
        else
            parent.activity.enterApp();
    }
}
