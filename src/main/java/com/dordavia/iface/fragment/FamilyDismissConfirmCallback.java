/*
 * Runs after the user confirms dissolving the family group from the admin menu: it gives the
 * fragment a new HTTP helper that reports to the fragment, shows a progress message, and sends
 * DismissFamily with the login token.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;
import com.dordavia.util.AppUtils;
import com.dordavia.util.HttpRequestHelper;

final class FamilyDismissConfirmCallback implements ActionCallback {
    FamilyDismissConfirmCallback(FamilyOptionSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onConfirm() {
        // A fresh helper is built for each request and stored on the fragment, replacing any
        // earlier one.
        listener.fragment.requestHelper = new HttpRequestHelper(listener.fragment.mActivity, listener.fragment.requestQueue, listener.fragment);
        listener.fragment.requestHelper.setProgressOptions("正在解散家庭组...", true);
        listener.fragment.requestHelper.sendRequest("DismissFamily", AppUtils.getToken(listener.fragment.mActivity), null, false);
    }

    final FamilyOptionSelectListener listener;
}
