/*
 * Confirm action for the waiting dialog from CusStbMessageHandler. Clearing isSendingDiy first
 * means later learned-code packets are neither reported nor saved; then the cancel-learn command
 * is sent over socketClient.
 */
package com.dordavia.iface.fragment;

import com.dordavia.common.DeviceHelper;
import com.dordavia.util.ActionCallback;

/**
 * 等待学卡时候的弹框的确定按钮的接口事件
 */
final class CusStbStudyConfirmCallback implements ActionCallback {
    final CusStbMessageHandler handler;

    CusStbStudyConfirmCallback(CusStbMessageHandler handler) {
        this.handler = handler;
    }
	
	@Override
	public final void onConfirm() {
        handler.fragment.isSendingDiy = false;
        DeviceHelper.sendCancelLearnCommand(handler.fragment.mActivity, handler.fragment.socketClient);
	}

}
