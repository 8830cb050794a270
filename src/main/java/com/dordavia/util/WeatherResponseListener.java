/*
 * Volley success listener that reads the weatherinfo field into tipTitle, parses that text again
 * as JSON to copy temp into tipText, and always calls the helper's SuccessListener when one is
 * set.
 */
package com.dordavia.util;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class WeatherResponseListener implements Response.Listener {
    final HttpRequestHelper helper;
    final String apiName;

    public WeatherResponseListener(HttpRequestHelper helper, String apiName) {
        this.helper = helper;
        this.apiName = apiName;
    }

    @Override
    public final void onResponse(Object object) {
        JSONObject fResponse = (JSONObject) object;
        ErrorTip fTip = new ErrorTip();
        try {
            fTip.tipTitle = fResponse.getString("weatherinfo");
            JSONObject fWeather = new JSONObject(fTip.tipTitle);
            fTip.tipText = fWeather.getString("temp");
        } catch (JSONException fE) {
        }
        if (this.helper.listener != null)
            this.helper.listener.onSucceeded(this.apiName, fTip);
    }
}
