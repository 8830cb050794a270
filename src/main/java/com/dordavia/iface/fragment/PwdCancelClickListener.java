package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.util.CommonUtil;

/**
 * Hides the keyboard for all three password fields before going back, whichever held focus.
 */
final class PwdCancelClickListener implements View.OnClickListener {
    final EditDeviceGatePWDFragment fragment;

    PwdCancelClickListener(EditDeviceGatePWDFragment pwdFragment) {
        this.fragment = pwdFragment;
    }

    @Override
    public final void onClick(View view) {
        CommonUtil.hideSoftInput(this.fragment.oldPswEdit);
        CommonUtil.hideSoftInput(this.fragment.newPswEdit);
        CommonUtil.hideSoftInput(this.fragment.newPswAgainEdit);
        this.fragment.mActivity.onBackPressed();
    }
}
