/*
 * Cancel action for the MI learning dialog: it clears isDiyLearning, so MIRemoterMessageHandler
 * ignores later learning packets, then sends the cancel-learn command through the fragment's
 * sender.
 */
package com.dordavia.iface.fragment;

import com.dordavia.common.DeviceHelper;
import com.dordavia.util.ActionCallback;

/**
 * 点击取消学习回调
 */
final class MIRemoterStudyCancelCallback implements ActionCallback {
    MIRemoterStudyCancelCallback(MIRemoterMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onConfirm() {
        handler.fragment.isDiyLearning = false;
        DeviceHelper.sendCancelLearnCommand(handler.fragment.mActivity, handler.fragment.sender);
    }

    final MIRemoterMessageHandler handler;
}
