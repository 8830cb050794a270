/*
 * Confirms restudying a custom IPTV key. In that order, it sets sendNow, clears the pending
 * long-click state, and then restudies, with all of this state held on the fragment.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;

final class CusIptvConfirmCallback implements ActionCallback {
    final DeviceDetailCusIPTVRemoterFragment fragment;

    CusIptvConfirmCallback(DeviceDetailCusIPTVRemoterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        this.fragment.sendNow = true;
        DeviceDetailCusIPTVRemoterFragment.clearLongClickPending(this.fragment);
        DeviceDetailCusIPTVRemoterFragment.restudy(this.fragment);
    }
}
