/*
 * Click handler for a popup action on the gate detail fragment. It dismisses the popup, sets the
 * fragment's skipRefresh flag, then passes the clicked view to shareKey.
 */
package com.dordavia.iface.fragment;

import android.view.View;

import com.dordavia.util.FloatPopup;

final class GateActionClickListener implements View.OnClickListener {

    final FloatPopup checker;
    final DeviceDetailGateFragment fragment;

    GateActionClickListener(DeviceDetailGateFragment fragment, FloatPopup popup) {
        this.fragment = fragment;
        this.checker = popup;
    }

    @Override
    public final void onClick(View view) {
        this.checker.dismiss();
        fragment.skipRefresh = true;
        this.fragment.shareKey(view);
    }
}
