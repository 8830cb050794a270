/*
 * Runs when the user cancels learning. keyReady is cleared first, so a learned code arriving
 * afterwards is not saved, and then the cancel command goes out through the fragment's
 * commandSender.
 */
package com.dordavia.iface.fragment;

import com.dordavia.common.DeviceHelper;
import com.dordavia.util.ActionCallback;

final class AclStudyCancelCallback implements ActionCallback {
    final AclMessageHandler handler;

    AclStudyCancelCallback(AclMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onConfirm() {
        this.handler.fragment.keyReady = false;
        DeviceHelper.sendCancelLearnCommand(this.handler.fragment.mActivity, this.handler.fragment.commandSender);
    }
}
