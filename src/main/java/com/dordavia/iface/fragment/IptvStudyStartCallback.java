/*
 * On confirmation, it marks the IPTV fragment as in DIY study and clears isLongPressing, then
 * starts the study. Both flags are set before startDiyStudy runs.
 */
package com.dordavia.iface.fragment;

import com.dordavia.util.ActionCallback;

final class IptvStudyStartCallback implements ActionCallback {

    final DeviceDetailIPTVRemoterFragment fragment;

    IptvStudyStartCallback(DeviceDetailIPTVRemoterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        this.fragment.isDiyStudy = true;
        this.fragment.isLongPressing = false;
        DeviceDetailIPTVRemoterFragment.startDiyStudy(this.fragment);
    }
}
