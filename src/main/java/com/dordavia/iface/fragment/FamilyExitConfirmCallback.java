/*
 * Runs after the user confirms leaving the family group: it installs a new HTTP helper on the
 * fragment that reports results to the fragment itself, shows a progress message, and posts
 * ExitFamily with a token-only request body.
 */
package com.dordavia.iface.fragment;

import com.dordavia.common.RequestBuilder;
import com.dordavia.util.ActionCallback;
import com.dordavia.util.AppUtils;
import com.dordavia.util.HttpRequestHelper;

final class FamilyExitConfirmCallback implements ActionCallback {
    FamilyExitConfirmCallback(FamilyExitOptionListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onConfirm() {
        listener.fragment.requestHelper = new HttpRequestHelper(listener.fragment.mActivity, listener.fragment.requestQueue, listener.fragment);
        listener.fragment.requestHelper.setProgressOptions("正在退出家庭组...", true);
        // Unlike dismissal, which hands the raw token to sendRequest, this wraps the token in a
        // built request object and sends it through requestNoTag.
        listener.fragment.requestHelper.requestNoTag("ExitFamily", RequestBuilder.buildTokenRequest(AppUtils.getToken(listener.fragment.mActivity)), true);
    }

    final FamilyExitOptionListener listener;
}
