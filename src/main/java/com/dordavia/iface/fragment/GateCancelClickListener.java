package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.util.CommonUtil;

/**
 * Hides the soft keyboard for each of the four inputs before going back, whichever one held focus.
 */
final class GateCancelClickListener implements View.OnClickListener {
    final EditDeviceGateFragment fragment;

    GateCancelClickListener(EditDeviceGateFragment editFragment) {
        this.fragment = editFragment;
    }

    @Override
    public final void onClick(View view) {
        CommonUtil.hideSoftInput(this.fragment.nameInput);
        CommonUtil.hideSoftInput(this.fragment.ipInput);
        CommonUtil.hideSoftInput(this.fragment.portInput);
        CommonUtil.hideSoftInput(this.fragment.passwordInput);
        this.fragment.mActivity.onBackPressed();
    }
}
