/*
 * Cancel handler for the gate edit form: it closes the soft keyboard for the name, IP, port and
 * password inputs, then goes back.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.util.AppUtils;

final class GateCancelClickListener implements View.OnClickListener {
    final EditDeviceGateFragment fragment;

    GateCancelClickListener(EditDeviceGateFragment editFragment) {
        this.fragment = editFragment;
    }

    @Override
    public final void onClick(View view) {
        // The keyboard is hidden before going back so it does not stay open over the previous
        // screen.
        AppUtils.hideSoftInput(this.fragment.nameInput);
        AppUtils.hideSoftInput(this.fragment.ipInput);
        AppUtils.hideSoftInput(this.fragment.portInput);
        AppUtils.hideSoftInput(this.fragment.passwordInput);
        this.fragment.mActivity.onBackPressed();
    }
}
