/*
 * Volley success listener for requests sent by HttpRequestHelper.sendRequest: it turns the JSON
 * reply into an ErrorTip, closes loading dialogs when the helper uses progress, then either opens
 * the re-login prompt or shows the tip and forwards it to the helper's SuccessListener.
 */
package com.dordavia.util;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class ApiResponseListener implements Response.Listener {
    final HttpRequestHelper helper;
    final String apiName;
    final boolean showError;

    ApiResponseListener(HttpRequestHelper helper, String apiName, boolean showError) {
        this.helper = helper;
        this.apiName = apiName;
        this.showError = showError;
    }

    @Override
    public final void onResponse(Object object) {
        JSONObject fResp = (JSONObject) object;
        // With a null context nothing runs: no dialog is dismissed and no listener is called.
        if (this.helper.context == null) return;
        new StringBuilder("请求方法：").append(this.apiName).append(" 成功返回：")
                .append(fResp.toString());
        ErrorTip fTip = new ErrorTip();
        try {
            fTip.enabled = fResp.getBoolean("flag");
            fTip.tipText = fResp.getString("msg");

            fTip.tipTitle = fResp.getString("data");
            fTip.errorCode = fResp.getInt("type");
            fTip.tipDefaultText = fResp.getString("url");
        } catch (JSONException e) {
            fTip.enabled = false;
            fTip.tipText = "很抱歉！数据解析失败，请稍后再试！";
        }

        if (this.helper.useProgress) LoadingDialog.dismissAll();

        // A failed reply of type -3 opens at most one re-login dialog at a time; in this branch
        // the SuccessListener is not called.
        if ((!fTip.enabled) && (fTip.errorCode == -3) && (!this.helper.isRelogining)) {
            try {
                this.helper.isRelogining = true;
                DevicePrefs.setFacePermissionFlag(this.helper.context, "0");
                MessageDialog.showTipWithMessage(this.helper.context, fTip.tipText, false,
                        new ReloginSuccessCallback(this),
                        new ReloginFailureCallback(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if ((this.showError) && (!fTip.enabled))
                fTip.showTip(this.helper.context);
            if (this.helper.listener != null)
                this.helper.listener.onSucceeded(this.apiName, fTip);
        }
    }
}
