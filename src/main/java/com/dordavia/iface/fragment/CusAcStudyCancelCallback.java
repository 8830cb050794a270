/*
 * Cancels learning from the tip. studyStarted is cleared before the cancel command is sent through
 * fragment.sender, so CusAcMessageHandler ignores any learned code that still arrives.
 */
package com.dordavia.iface.fragment;

import com.dordavia.common.DeviceHelper;
import com.dordavia.util.ActionCallback;

final class CusAcStudyCancelCallback implements ActionCallback {
    final CusAcMessageHandler handler;

    CusAcStudyCancelCallback(CusAcMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onConfirm() {
        this.handler.fragment.studyStarted = false;
        DeviceHelper.sendCancelLearnCommand(this.handler.fragment.mActivity, this.handler.fragment.sender);
    }
}
