/*
 * Volley error listener for a HttpRequestHelper that passes each error to getErrorStringRes, which
 * maps the error's type to a message string resource id.
 */
package com.dordavia.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class VolleyErrorListener implements Response.ErrorListener {
    final HttpRequestHelper helper;

    public VolleyErrorListener(HttpRequestHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        HttpRequestHelper.getErrorStringRes(volleyError);
    }
}
