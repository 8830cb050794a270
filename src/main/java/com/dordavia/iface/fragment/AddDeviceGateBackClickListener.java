/*
 * Back button for the gate-adding page. The tap is routed to the activity's onBackPressed, so it
 * takes the same path as the activity's back handling.
 */
package com.dordavia.iface.fragment;

import android.view.View;

final class AddDeviceGateBackClickListener implements View.OnClickListener {
    final AddDeviceGateFragment fragment;

    AddDeviceGateBackClickListener(AddDeviceGateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.mActivity.onBackPressed();
    }
}
