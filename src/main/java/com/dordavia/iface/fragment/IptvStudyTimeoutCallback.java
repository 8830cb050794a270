/*
 * Confirmation callback reached through IptvRemoterMessageHandler. It clears the fragment's
 * isDiyStudy flag, then sends a cancel-learn command through the fragment's irSender.
 */
package com.dordavia.iface.fragment;

import com.dordavia.common.DeviceHelper;
import com.dordavia.util.ActionCallback;

final class IptvStudyTimeoutCallback implements ActionCallback {

    final IptvRemoterMessageHandler owner;

    IptvStudyTimeoutCallback(IptvRemoterMessageHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onConfirm() {
        this.owner.fragment.isDiyStudy = false;
        DeviceHelper.sendCancelLearnCommand(this.owner.fragment.mActivity, this.owner.fragment.irSender);
    }
}
