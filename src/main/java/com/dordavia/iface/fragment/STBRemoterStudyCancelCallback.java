/*
 * Cancel action for the STB learning dialog: it clears diyLearning, so STBRemoterMessageHandler
 * ignores later learning packets, then sends the cancel-learn command through socketClient.
 */
package com.dordavia.iface.fragment;

import com.dordavia.common.DeviceHelper;
import com.dordavia.util.ActionCallback;

/**
 * 点击取消学习回调
 */
final class STBRemoterStudyCancelCallback implements ActionCallback {
    STBRemoterStudyCancelCallback(STBRemoterMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onConfirm() {
        handler.fragment.diyLearning = false;
        DeviceHelper.sendCancelLearnCommand(handler.fragment.mActivity, handler.fragment.socketClient);
    }

    final STBRemoterMessageHandler handler;
}
