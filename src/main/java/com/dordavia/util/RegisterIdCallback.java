/*
 * SuccessListener that sets the hasUpRegistrationID preference to true on every success callback,
 * without looking at result.enabled.
 */
package com.dordavia.util;

import android.content.Context;

final class RegisterIdCallback implements SuccessListener {
    final Context context;

    RegisterIdCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void onSucceeded(String method, ErrorTip result) {
        AppUtils.setBooleanPref(this.context, "hasUpRegistrationID", true);
    }
}
