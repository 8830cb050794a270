/*
 * Cancel handler for the gate password form: it closes the soft keyboard for the old, new and
 * repeated password fields, then goes back.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.util.AppUtils;

final class PwdCancelClickListener implements View.OnClickListener {
    final EditDeviceGatePWDFragment fragment;

    PwdCancelClickListener(EditDeviceGatePWDFragment pwdFragment) {
        this.fragment = pwdFragment;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.hideSoftInput(this.fragment.oldPswEdit);
        AppUtils.hideSoftInput(this.fragment.newPswEdit);
        AppUtils.hideSoftInput(this.fragment.newPswAgainEdit);
        this.fragment.mActivity.onBackPressed();
    }
}
