/*
 * Sends JSON requests through a Volley RequestQueue and routes the results to caller-supplied
 * listeners. sendRequest builds the URL from a base and the method path, wraps the body in a
 * TokenJsonRequest with an ApiResponseListener and a RequestErrorListener, optionally shows a
 * LoadingDialog whose dismissal cancels requests tagged with that path, and queues the request.
 * The listener classes read this object's context, useProgress, listener and isRelogining fields,
 * so those fields are state shared between the helper and its callbacks. setProgressOptions has to
 * run before sendRequest for a loading dialog to appear.
 */
package com.dordavia.util;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dordavia.iface.R;

import org.json.JSONObject;

public final class HttpRequestHelper {
    /**
     * Per-attempt timeout handed to DefaultRetryPolicy: 20 seconds.
     */
    private static final int timeoutMs = 20000;
    private final int maxRetries = 1;
    public boolean progressCancelable;
    public String progressMessage;
    public boolean progressShown;
    /**
     * Once setProgressOptions sets this true with a non-empty message, a later call with an empty
     * message does not reset it.
     */
    public boolean useProgress;
    public Context context;
    public RequestQueue requestQueue;
    private String logTag;
    SuccessListener listener;
    FailureCallback errorListener;
    /**
     * Set by ApiResponseListener when it opens the re-login dialog and cleared by either re-login
     * callback, so only one such dialog is open at a time.
     */
    boolean isRelogining;

    /**
     * With this constructor errorListener stays null.
     */
    public HttpRequestHelper(Context context, RequestQueue requestQueue,
                             SuccessListener listener) {
        this.logTag = "VolleyRequest";
        this.listener = null;
        this.errorListener = null;
        this.isRelogining = false;
        this.context = context;
        this.requestQueue = requestQueue;
        this.listener = listener;
    }

    public HttpRequestHelper(Context context, RequestQueue requestQueue,
                             SuccessListener successListener,
                             FailureCallback failureCallback) {
        this.logTag = "VolleyRequest";
        this.listener = null;
        this.errorListener = null;
        this.isRelogining = false;
        this.context = context;
        this.requestQueue = requestQueue;
        this.listener = successListener;
        this.errorListener = failureCallback;
    }

    /**
     * Checks the error's type in the order below and returns the matching string resource id; a
     * server error maps to the same resource whatever its status code, and any other type,
     * including a plain VolleyError, gets string_networdException.
     */
    static int getErrorStringRes(VolleyError volleyError) {
        int data;
        if ((volleyError instanceof TimeoutError))
            data = R.string.string_connectServiceTimeOut;
        else if ((volleyError instanceof NetworkError))
            data = R.string.string_NetWorderror;
        else if ((volleyError instanceof NoConnectionError))
            data = R.string.string_noNetWord;
        else if ((volleyError instanceof ServerError)) {
            NetworkResponse fResp = volleyError.networkResponse;
            if (fResp != null)
                new StringBuilder("服务器响应错误码").append(String.valueOf(fResp.statusCode));
            data = R.string.string_innerServiceFailed;
        } else if ((volleyError instanceof AuthFailureError))
            data = R.string.string_authServiceFailed;
        else data = R.string.string_networdException;

        return data;
    }

    /**
     * A new policy is built per request because DefaultRetryPolicy keeps its current timeout and
     * retry count as mutable state; it uses Volley's default retry count and backoff multiplier.
     */
    public static com.android.volley.RetryPolicy createRetryPolicy() {
        return new com.android.volley.DefaultRetryPolicy(timeoutMs, com.android.volley.DefaultRetryPolicy.DEFAULT_MAX_RETRIES, com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }

    /**
     * Sends with error tips shown on a failed reply.
     */
    public final void request(String methodPath, String token,
                              JSONObject requestParams) {
        sendRequest(methodPath, token, requestParams, true);
    }

    public final void sendRequest(final String methodPath, String token,
                                  JSONObject requestParams, final boolean showErrorTip) {
        // The base comes from the iface.api.url system property when it is set, otherwise from a
        // built-in default, and methodPath is appended directly with no separator added.
        String apiUrl = System.getProperty("iface.api.url", "https://api.example/api_V2/") + methodPath;
        // i is 1 when there is a body and 0 without one, matching Volley's Request.Method.POST and
        // GET values.
        int i = 1;
        if (requestParams == null) i = 0;
        try {
            if (requestParams == null)
                new StringBuilder("请求Url：").append(apiUrl).append("\n请求参数：")
                        .append(requestParams).toString();
            else new StringBuilder("请求Url：").append(apiUrl).append("\n请求参数：")
                    .append(requestParams.toString()).toString();
        } catch (Exception exception) {
        }
        // New response and error listeners are created per call, each carrying methodPath so the
        // callbacks can report which API answered.
        Request tokenRequest = new TokenJsonRequest(this, i, apiUrl, requestParams,
                new ApiResponseListener(this, methodPath, showErrorTip),
                new RequestErrorListener(this, showErrorTip, methodPath),
                token);
        // The dialog's dismissal cancels by the tag set just below, so dismissing it cancels this
        // request together with any other pending request for the same methodPath.
        if (useProgress) LoadingDialog.showWithCallback(this.context, this.progressShown,
                this.progressCancelable,
                new CancelAllListener(this, methodPath));
        tokenRequest.setTag(methodPath);
        tokenRequest.setRetryPolicy(createRetryPolicy());
        this.requestQueue.add(tokenRequest);
        this.requestQueue.start();
    }

    /**
     * Sends with a null token; the request is still tagged with methodPath inside sendRequest.
     */
    public final void requestNoTag(String methodPath, JSONObject requestParams,
                                   boolean showErrorTip) {
        sendRequest(methodPath, null, requestParams, showErrorTip);
    }

    public final void setProgressOptions(String message, boolean cancelable) {
        if (!AppUtils.isEmpty(message)) this.useProgress = true;
        this.progressMessage = message;
        this.progressShown = false;
        this.progressCancelable = cancelable;
    }

}
