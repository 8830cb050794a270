/*
 * Completion callback for the re-login dialog; clearing isRelogining lets a later -3 reply open
 * the dialog again.
 */
package com.dordavia.util;

final class ReloginFailureCallback implements CompleteCallback {
    final ApiResponseListener owner;

    ReloginFailureCallback(ApiResponseListener adapter) {
        this.owner = adapter;
    }

    @Override
    public final void onComplete() {
        this.owner.helper.isRelogining = false;
    }
}
