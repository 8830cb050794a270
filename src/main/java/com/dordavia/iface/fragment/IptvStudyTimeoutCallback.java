package com.dordavia.iface.fragment;

import com.dordavia.common.DeviceHelper;
import com.dordavia.util.ActionCallback;

final class IptvStudyTimeoutCallback implements ActionCallback {

    final IptvMessageHandler2 owner;

    IptvStudyTimeoutCallback(IptvMessageHandler2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onConfirm() {
        this.owner.fragment.isDiyStudy = false;
        DeviceHelper.sendCancelLearnCommand(this.owner.fragment.mActivity, this.owner.fragment.irSender);
    }
}
