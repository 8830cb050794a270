/*
 * Confirm action for the IPTV waiting dialog from IptvMessageHandler. studying is cleared first,
 * so later learned-code packets are neither shown nor saved; then the cancel-learn command is sent
 * through sender.
 */
package com.dordavia.iface.fragment;

import com.dordavia.common.DeviceHelper;
import com.dordavia.util.ActionCallback;

/**
 * 等待学卡时候的弹框的确定按钮的接口事件
 */
final class IptvStudyConfirmCallback implements ActionCallback {

    final IptvMessageHandler handler;

    IptvStudyConfirmCallback(IptvMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onConfirm() {
        handler.fragment.studying = false;
        DeviceHelper.sendCancelLearnCommand(handler.fragment.mActivity, handler.fragment.sender);
    }

}
