package com.dordavia.util;

import com.android.volley.Response;

import org.json.JSONObject;

public final class JsonResponseListenerB implements Response.Listener {
    final HttpRequestHelper helper;
    final String apiName;

    public JsonResponseListenerB(HttpRequestHelper helper, String apiName) {
        this.helper = helper;
        this.apiName = apiName;
    }

    /**
     * Passes the whole response text as tipTitle with enabled true. It does no field parsing and
     * never shows an error tip.
     */
    @Override
    public final void onResponse(Object object) {
        JSONObject fResponse = (JSONObject) object;
        ErrorTip fTip = new ErrorTip();
        fTip.enabled = true;
        fTip.tipTitle = fResponse.toString();
        if (this.helper.listener != null)
            this.helper.listener.onSucceeded(this.apiName, fTip);
    }
}
