/*
 * Volley success listener that does no field parsing: it puts the whole JSON reply's text into an
 * ErrorTip's tipTitle, marks it enabled, and passes it with the API name to the helper's
 * SuccessListener when one is set.
 */
package com.dordavia.util;

import com.android.volley.Response;

import org.json.JSONObject;

public final class JsonResponseListener implements Response.Listener {
    final HttpRequestHelper helper;
    final String apiName;

    public JsonResponseListener(HttpRequestHelper helper, String apiName) {
        this.helper = helper;
        this.apiName = apiName;
    }

    @Override
    public final void onResponse(Object object) {
        JSONObject fResponse = (JSONObject) object;
        ErrorTip fTip = new ErrorTip();
        fTip.enabled = true;
        fTip.tipTitle = fResponse.toString();
        if (helper.listener != null) helper.listener.onSucceeded(apiName, fTip);
    }
}
