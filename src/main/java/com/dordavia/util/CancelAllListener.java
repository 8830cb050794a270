/*
 * Dismiss callback that HttpRequestHelper.sendRequest hands to LoadingDialog: when the loading
 * dialog is dismissed it cancels every queued request tagged with this method path, because
 * sendRequest tags each request with its path.
 */
package com.dordavia.util;

import com.android.volley.RequestQueue;

final class CancelAllListener implements LoadingDismissCallback {
    final HttpRequestHelper helper;
    final String tag;

    CancelAllListener(HttpRequestHelper helper, String tag) {
        this.helper = helper;
        this.tag = tag;
    }

    @Override
    public final void onDismissed() {
        HttpRequestHelper fHelper = this.helper;
        String fRequest = this.tag;
        if (fHelper.requestQueue != null) {
            RequestQueue fQueue = fHelper.requestQueue;
            if (fRequest == null)
                throw new IllegalArgumentException("Cannot cancelAll with a null tag");
            fQueue.cancelAll((Object) fRequest);
        }
    }
}
