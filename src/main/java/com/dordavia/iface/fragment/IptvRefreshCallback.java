/*
 * Confirmation callback whose confirm action starts a restudy on the IPTV remoter fragment through
 * its static startRestudy helper.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;

final class IptvRefreshCallback implements ActionCallback {

    final DeviceDetailIPTVRemoterFragment fragment;

    IptvRefreshCallback(DeviceDetailIPTVRemoterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        DeviceDetailIPTVRemoterFragment.startRestudy(this.fragment);
    }
}
